package unnamed;

public final class TileInfo {

    public byte kind;
    public byte variant;
    public short param;

    public byte flagsA;
    public byte flagsB;

}
