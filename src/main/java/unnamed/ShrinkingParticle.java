/*
 * Particle whose scaleFactor starts fixed and falls in proportion to elapsed time after each
 * normal move.
 */
package unnamed;

public final class ShrinkingParticle extends Particle {

    public ShrinkingParticle(String[] sprites, Position pos, int lifetime, Point velocity) {
        super(sprites, pos, lifetime, velocity);
        scaleFactor = 130816;
    }

    @Override
     public final void move(long elapsed) {
        super.move(elapsed);
        // For 50 ms: 4080*50 = 204000, shifted right 4 gives 12750.
        scaleFactor = (int) (scaleFactor - (4080 * elapsed >> 4));
    }
}
