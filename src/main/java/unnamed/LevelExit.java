package unnamed;

public final class LevelExit extends Layer {
    public String levelName;
    public int variant;

    public LevelExit(Position location, int layer, String levelName, int variant) {
        super(location, 8192, layer);
        this.levelName = levelName;
        this.variant = variant;
    }

    public final void onShow() {
        GameMechanics.pendingLevel = this;
    }

    public final void onHide() {
        GameMechanics.pendingLevel = null;
    }
}
