package unnamed;

public final class TileSet {

    public Pair[]    tiles;

    public TileSet(Pair[] tiles) {
        this.tiles = tiles;
    }


}
