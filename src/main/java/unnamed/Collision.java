package unnamed;

/** Contact tests of movers against walls, void tiles, solid objects and level-exit zones. */
public final class Collision {

    // stands for a wall or the void in onCollide (flag 4: obstacle)
    private static final GameObject OBSTACLE = new GameObject();

    static {
        OBSTACLE.flags = 4;
    }

    // per-frame contact at the mover's next position: calls onCollide on both sides,
    // keeps a solid mover out of walls and solid objects, shows and hides the exit zones
    public static boolean check(DynamicObject obj) {
        return test(obj, obj.getCollisionBox(), true);
    }

    // placement test where the object stands, without side effects
    public static boolean collides(DynamicObject obj) {
        return test(obj, new Point(obj.position.x, obj.position.y), false);
    }

    /**
     * Returns true for a wall, the void or a solid object. Trigger zones and non-solid objects
     * never count.
     */
    private static boolean test(DynamicObject obj, Point p, boolean act) {
        TileMap map = GameMechanics.level;
        boolean hit = false;
        Tile tile = map.getTile(p.x, p.y);
        // pixelToTile clamps to the map, so a point off the map lies outside its tile's diamond
        Point t = map.pixelToTile(p.x, p.y);
        Position c = TileMap.tileToPixel(t.x, t.y);
        // Diamond test about the tile centre c + sizeSmall, with 4 pixels of slack. With
        // sizeSmall.x 32, a point 10 across and 12 down gives 10 + 24 = 34, within 36.
        boolean wall = tile == null || tile.typeIndex == -1
                || Math.abs(p.x - c.x - TileSet.sizeSmall.x) + 2 * Math.abs(p.y - c.y - TileSet.sizeSmall.y) > TileSet.sizeSmall.x + 4;
        // A solid mover outside its tile's diamond or on a void tile loses all velocity before the
        // wall segments are tried.
        if (wall && act && obj.solid) {
            obj.velocity.x = 0;
            obj.velocity.y = 0;
        }

        // the tiles around p: one column and two rows (isometric) each way
        for (int y = t.y - 2; y <= t.y + 2; y++) {
            for (int x = t.x - 1; x <= t.x + 1; x++) {
                // Neighbours off the map or without a tile are skipped.
                if (x < 0 || y < 0 || x >= map.columns || y >= map.rows || (tile = map.tiles[x][y]) == null)
                    continue;

                // wall segments, relative to the wall image's top left corner
                for (int side = 0; tile.walls != null && side < 2; side++) {
                    WallObject w = tile.walls[side];
                    if (w == null || w.imageIndex == -1)
                        continue;
                    String name = TileSet.imageNames[w.imageIndex];
                    // An outline for the wall's side is preferred, falling back to the one stored
                    // under the plain image name.
                    CollisionOutline outline = (CollisionOutline) TileSet.collisionObjects.get(name + (side == 0 ? " left" : " right"));
                    if (outline == null)
                        outline = (CollisionOutline) TileSet.collisionObjects.get(name);
                    for (int i = 0; outline != null && i < outline.segments.length; i++) {
                        Point a = new Point(w.position.x + outline.segments[i].first.x, w.position.y + outline.segments[i].first.y);
                        Point b = new Point(w.position.x + outline.segments[i].second.x, w.position.y + outline.segments[i].second.y);
                        Point near = nearest(p, a, b);
                        // Distances are squared throughout, so radiusSquared is compared without a
                        // square root.
                        if (VectorMath.distanceSquared(p, near) < obj.radiusSquared) {
                            wall = true;
                            // the contact normal: the segment's own, turned to the side where the mover stands
                            // (p, ahead of it, may already be past the wall), or from an end point to the mover
                            Point n = VectorMath.perpendicular(b.x - a.x, b.y - a.y);
                            if (VectorMath.dot(n, new Point(obj.position.x - a.x, obj.position.y - a.y)) < 0)
                                n.set(-n.x, -n.y);
                            // nearest returns a or b itself at the ends, so the reference
                            // comparison detects an end point.
                            if (near == a || near == b)
                                n.set(obj.position.x - near.x, obj.position.y - near.y);
                            if (act)
                                block(obj, p, new Point(p.x - n.x, p.y - n.y));
                        }
                    }
                }

                // objects on the tile
                for (int i = 0; tile.occupants != null && i < tile.occupants.size; i++) {
                    GameObject g = (GameObject) tile.occupants.get(i);
                    if (g == obj || !(g instanceof CollidableObject))
                        continue;
                    // a projectile (flag 0x100) meets only the kinds in its mask, the caster's focus
                    // (ParticleSystem.spawnBurst stores it in tintColor: 0x1000 monsters, 0x2000 the player)
                    if ((obj.flags & 0x100) != 0 && (g.flags & obj.tintColor) == 0)
                        continue;
                    CollidableObject other = (CollidableObject) g;
                    Point box = other.getCollisionBox();
                    // Touching uses the sum of squared radii: radii 3 and 4 touch below a squared
                    // distance of 25.
                    boolean touching = VectorMath.distanceSquared(p, box) < obj.radiusSquared + other.radiusSquared;
                    if (other instanceof TriggerZone) {
                        // level-exit zone: shown while the mover carrying its flag stands in it
                        TriggerZone zone = (TriggerZone) other;
                        // Toggled only on a change, so onShow and onHide fire once per entry and
                        // exit, and only for movers carrying the zone's flag.
                        if (act && (obj.flags & zone.triggerFlags) != 0 && touching != zone.entered) {
                            zone.entered = touching;
                            if (touching)
                                zone.onShow();
                            else
                                zone.onHide();
                        }
                        continue;
                    }
                    if (!touching || !other.solid)
                        continue;
                    hit = true;
                    if (act) {
                        obj.onCollide(other);
                        // Both sides are notified before the mover's velocity is adjusted.
                        other.onCollide(obj);
                        block(obj, p, box);
                    }
                }
            }
        }
        // walls and the void meet the mover once per frame
        if (wall && act)
            obj.onCollide(OBSTACLE);
        return hit || wall;
    }

    // the point of segment a-b nearest to p
    private static Point nearest(Point p, Point a, Point b) {
        Point ab = new Point(b.x - a.x, b.y - a.y);
        Point ap = new Point(p.x - a.x, p.y - a.y);
        int along = VectorMath.dot(ap, ab);
        // along <= 0 puts p behind a; along at or beyond |ab|² puts it past b.
        if (along <= 0)
            return a;
        if (along >= VectorMath.dot(ab, ab))
            return b;
        Point d = VectorMath.project(ap, ab);
        return new Point(a.x + d.x, a.y + d.y);
    }

    // a solid mover heading into the contact at c keeps only the velocity along it (slides)
    private static void block(DynamicObject obj, Point p, Point c) {
        Point normal = new Point(p.x - c.x, p.y - c.y);
        // A mover already heading away keeps its velocity. A zero dot product is still projected.
        if (!obj.solid || VectorMath.dot(obj.velocity, normal) > 0)
            return;
        // A velocity of (4, 3) against the normal (0, -5) keeps only (4, 0).
        Point along = VectorMath.project(obj.velocity, VectorMath.perpendicular(normal.x, normal.y));
        obj.velocity.x = along.x;
        obj.velocity.y = along.y;
    }
}
