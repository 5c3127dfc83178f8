package unnamed;

public final class MenuScreen extends Layer {
    public String title;
    public int level;

    public MenuScreen(Position location, int layer, String title, int level) {
        super(location, 8192, layer);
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
