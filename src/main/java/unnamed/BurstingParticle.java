/*
 * When it expires, it spawns two particle bursts at its position through ParticleSystem.spawn.
 * Both use its first sprite and differ only in one argument, 48 against 16.
 */
package unnamed;

public final class BurstingParticle extends Particle {
    public String[] outerRingSprites = new String[1];
    public String[] innerRingSprites = new String[1];

    public BurstingParticle(String[] sprites, Position location, int lifetime, Point velocity) {
        super(sprites, location, lifetime, velocity);
        // Both ring arrays start with the same sprite name.
        this.outerRingSprites[0] = sprites[0];
        this.innerRingSprites[0] = sprites[0];
    }

    public final void move(long elapsed) {
        super.move(elapsed);
    }

    public final void onExpire() {
        ParticleSystem.spawn(1, this.outerRingSprites, this.position, 5, 200, 400, 48, null, 0, 360, 0);
        ParticleSystem.spawn(1, this.innerRingSprites, this.position, 5, 200, 400, 16, null, 0, 360, 0);
    }
}
