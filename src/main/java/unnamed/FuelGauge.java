package unnamed;

public final class FuelGauge extends Particle {

    public FuelGauge(String[] sprites, Position pos, int aniType, Point vel) {
        super(sprites, pos, aniType, vel);
        scaleFactor = 130816;
    }

    @Override
     public final void move(long i) {
        super.move(i);
        scaleFactor = (int) ((long) scaleFactor - ((long) (4080 * i) >> 4));
    }
}
