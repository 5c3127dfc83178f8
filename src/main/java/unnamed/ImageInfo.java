/*
 * Per-image draw offset, squared collision radius and file location.
 */
package unnamed;

public final class ImageInfo {

    public byte offsetX;
    public byte offsetY;
    public short radiusSquared;

    public byte fileIndex;
    public byte archive;

}
