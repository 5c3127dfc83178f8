/*
 * Wall segments, as point pairs, that Collision tests movers against.
 */
package unnamed;

public final class CollisionOutline {

    public Pair[]    segments;

    public CollisionOutline(Pair[] segments) {
        this.segments = segments;
    }


}
