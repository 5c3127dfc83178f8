/*
 * Trigger zone that publishes itself as GameMechanics.pendingLevel when shown and clears that
 * shared slot when hidden, with its flags fixed at 8192.
 */
package unnamed;

public final class LevelExit extends TriggerZone {
    public String levelName;
    public int variant;

    public LevelExit(Position location, int radiusSquared, String levelName, int variant) {
        super(location, 8192, radiusSquared);
        this.levelName = levelName;
        this.variant = variant;
    }

    public final void onShow() {
        GameMechanics.pendingLevel = this;
    }

    public final void onHide() {
        // Clears the slot unconditionally, even if another exit set it since.
        GameMechanics.pendingLevel = null;
    }
}
