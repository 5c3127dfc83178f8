package unnamed;

/**
 * Plain rectangle record holding x, y, width and height as shorts.
 */
public final class Rect
{
	public short x;
	public short y;
	public short width;
	public short height;
}
