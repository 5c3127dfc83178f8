/*
 * Holds a mutable x/y pair as shorts; the constructor, set and translate all narrow to short, so
 * out-of-range values wrap.
 */
package unnamed;

public final class Position
{
    public short x;
    public short y;

    public Position(int x, int y)
    {
        this.x = (short)x;
        this.y = (short)y;
    }

    public final void set(int x, int y)
    {
        this.x = (short)x;
        this.y = (short)y;
    }

    public final void translate(int offsetX, int offsetY)
    {
        x += offsetX;
        y += offsetY;
    }
}
