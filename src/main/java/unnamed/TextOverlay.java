package unnamed;

public final class TextOverlay extends Particle {
    public String[] topLines = new String[1];
    public String[] bottomLines = new String[1];

    public TextOverlay(String[] lines, Position location, int lifetime, Point origin) {
        super(lines, location, lifetime, origin);
        this.topLines[0] = lines[0];
        this.bottomLines[0] = lines[0];
    }

    public final void move(long elapsed) {
        super.move(elapsed);
    }

    public final void onExpire() {
        ParticleSystem.spawn(1, this.topLines, this.position, 5, 200, 400, 48, (Point)null, 0, 360, 0);
        ParticleSystem.spawn(1, this.bottomLines, this.position, 5, 200, 400, 16, (Point)null, 0, 360, 0);
    }
}
