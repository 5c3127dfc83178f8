/*
 * Collidable zone with no sprite that stores trigger flags and a squared radius, with empty onShow
 * and onHide hooks for subclasses.
 */
package unnamed;

public class TriggerZone extends CollidableObject {
    public boolean entered;
    public short triggerFlags;

    public TriggerZone(Position location, int triggerFlags, int radiusSquared) {
        super(null, location);
        this.triggerFlags = (short)triggerFlags;
        this.radiusSquared = (short)radiusSquared;
        // Starts outside; entered is left for callers to update.
        this.entered = false;
        this.flags = 2048;
    }

    public void onShow() {
    }

    public void onHide() {
    }
}
