package unnamed;

public final class MenuScreen extends TriggerZone {
    public String title;
    public int level;

    public MenuScreen(Position location, int radiusSquared, String title, int level) {
        super(location, 8192, radiusSquared);
        this.title = title;
        this.level = level;
    }

    public final void onShow() {
        GameMechanics.pendingLevel = this;
    }

    public final void onHide() {
        GameMechanics.pendingLevel = null;
    }
}
