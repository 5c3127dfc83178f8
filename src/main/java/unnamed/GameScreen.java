package unnamed;

/** The camera: the 240x268 part of the map shown above the HUD, centred on the player. */
public final class GameScreen {
    /**
     * The three points are shared, not copied: refresh() overwrites scrollOffset in place, so
     * whoever passed origin sees it change.
     */
    public Point scrollOffset;
    public Point topLeft;
    public Point bottomRight;
    public Player player;

    public GameScreen(Point origin, Player player) {
        this.scrollOffset = origin;
        this.player = player;
        // World corner = screen corner minus scrollOffset, so the top-left screen pixel (0, 0) is
        // world (-origin.x, -origin.y).
        this.topLeft = new Point(-origin.x, -origin.y);
        this.bottomRight = new Point(topLeft.x + 240, topLeft.y + 268);
    }

    // re-centre on the player: world + scrollOffset = screen; the corners reach one tile beyond the
    // view (TileMap.render's tile range ends before bottomRight's tile, and pixelToTileRaw may give
    // the tile beside the corner), so the partly seen tiles are drawn and the player stays updated
    public final void refresh() {
        // 120 and 134 are half of 240 and 268, so the player lands mid-view; e.g. player at (500,
        // 300) gives offset (-380, -166).
        scrollOffset.set(120 - player.position.x, 134 - player.position.y);
        topLeft.set(-scrollOffset.x - TileSet.sizeWide.x, -scrollOffset.y - TileSet.sizeWide.y);
        bottomRight.set(-scrollOffset.x + 240 + TileSet.sizeWide.x, -scrollOffset.y + 268 + TileSet.sizeWide.y);
    }

    // the player starts moving: follow at once
    public final void start() {
        refresh();
    }
}
