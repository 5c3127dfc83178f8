package unnamed;

/**
 * The array is public and shared, so replacing an entry changes it for every reader.
 */
public final class Directions {
    // one step offset for each of the eight directions
    public final static Point[] OFFSETS={
        new Point(2,0),
        new Point(2,1),
        new Point(0,2),
        new Point(-2,1),
        new Point(-2,0),
        new Point(-2,-1),
        new Point(0,-2),
        new Point(2,-1)
    };    
}
