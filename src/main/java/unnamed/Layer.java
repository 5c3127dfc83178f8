package unnamed;

public class Layer extends CollidableObject {
    public boolean active;
    public short depth;

    public Layer(Position location, int depth, int layer) {
        super((String)null, location);
        this.depth = (short)depth;
        this.layer = (short)layer;
        this.active = false;
        this.flags = 2048;
    }

    public void onShow() {
    }

    public void onHide() {
    }
}
