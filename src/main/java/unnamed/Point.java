package unnamed;

/** A 2D vector of shorts: velocities, screen coordinates, tile indices and sizes. */
public final class Point
{
    public short x;
    public short y;

    public Point()
    {
    }

    public Point(int x, int y)
    {
        this.x = (short)x;
        this.y = (short)y;
    }

    public final void set(int x, int y)
    {
        this.x = (short)x;
        this.y = (short)y;
    }
}
