/*
 * Keeps a staggered grid of tiles, stored as tiles[column][row], together with the objects
 * standing on them, and draws the part of it that the screen covers. render works in three passes:
 * it paints each tile's background, then sorts walls and tile occupants into back, middle and
 * front buffers, then draws those buffers in that order. While rendering it also refills the
 * objects vector, which update reads on the next call, so render must run before update has
 * anything to move. markReachable flood-fills the per-tile visible flags, and render uses those
 * flags to hide some occupants. placeObject and removeObject keep each object's currentTile and
 * that tile's occupants list in step, and the pixel-to-tile and neighbour helpers turn positions
 * into grid cells for all of this.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TileMap {

    // dimensions of the map
    public int columns, rows;

    // tile type definitions and data
    public TileSet tileDefs;
    /**
     * Indexed first by column, then by row, to match the constructor's new Tile[cols][rows]; cells
     * may be null and are skipped or drawn with the default image.
     */
    public Tile[][] tiles;

    public Point startPoint;
    public Point endPoint;

    /**
     * Rebuilt on every render call from on-screen occupants that have any bit of 0x76f0 set, so it
     * only ever holds objects from the last frame drawn.
     */
    public Vector objects; // objects on screen that need updating

    public TileMap(int cols, int rows, String[] imageNames, int[] codes) {
        tileDefs = new TileSet(imageNames);
        new Point(0, 0);
        this.columns = cols;
        this.rows = rows;
        this.tiles = new Tile[cols][rows];
        this.startPoint = new Point(0, 0);
        this.endPoint = new Point(0, 0);
        this.objects = new Vector();
    }

    /**
     * Moves only objects collected by the most recent render, and skips those that are not movable
     * or are not on any tile.
     */
    public final void update(long elapsedTime) {

        // move entities
        for (int i = 0; i < objects.size(); i++) {
            DynamicObject obj;
            if (!(obj = (DynamicObject) objects.elementAt(i)).movable
               || obj.currentTile == null) continue;
            obj.move(elapsedTime);
        }

        // update system particles
        ParticleSystem.updateAll(elapsedTime);
    }

    /**
     * Even rows start at x * sizeWide.x, and odd rows are shifted right by sizeWide.y; rows step
     * down by sizeSmall.y. The result is then offset by the screen's scroll, and a null image from
     * the cache is not drawn.
     */
    private static void drawTileImage(int x, int y, String filename, Graphics graphics) {
        Image image = null;
        Position screenPosition;
        if (y % 2 == 0) {
            screenPosition = new Position(x * TileSet.sizeWide.x, y * TileSet.sizeSmall.y);
        } else {
            screenPosition = new Position(x * TileSet.sizeWide.x + TileSet.sizeWide.y, y * TileSet.sizeSmall.y);
        }
        try {
            image = (Image) ResourceCache.load(filename, true).value;
            if (image != null) {
                // An anchor of 0 is treated by MIDP Graphics as TOP|LEFT.
                graphics.drawImage(
                        image,
                        screenPosition.x + GameMechanics.screen.scrollOffset.x,
                        screenPosition.y + GameMechanics.screen.scrollOffset.y,
                        0);
            }
        } catch (Exception e) { e.printStackTrace(); }
    }

    public final void render(RenderBuffer buffer, Graphics graphics) {
        graphics.setColor(255, 255, 255);
        try {
            GameScreen screen = GameMechanics.screen;

            // find start and end tile coordinates depending on current screen position in pixels
            Point tileMin = pixelToTileRaw(screen.topLeft.x, screen.topLeft.y );
            // The unclamped conversion is used, so the range can reach past the map edges; those
            // cells get the default image. The bottom edge is pushed down by sizeTall.y to take in
            // extra rows, and both loop bounds below are exclusive.
            Point tileMax = pixelToTileRaw(screen.bottomRight.x, screen.bottomRight.y + TileSet.sizeTall.y);

            // remove all objects collected in the previous frame
            objects.removeAllElements();

            // the render buffers: back and front in insertion order, middle sorted by y
            DoubleList backBuffer = new DoubleList();
            // Walls are inserted with key -1 and priority-1 objects with their y position, so the
            // middle buffer's order depends on those keys.
            NodeList middleBuffer = new NodeList();
            DoubleList frontBuffer = new DoubleList();

            // get player's tile, used to determine visibility
            Point playerTile = pixelToTile(GameMechanics.player.position.x, GameMechanics.player.position.y);

            // timestamp, not otherwise used
            long frameStartTime = 0;

            // FIRST PASS: render all the tiles' background images

            Position start = tileToPixel(tileMin.x, tileMin.y);
            start.x = tileMin.x;
            start.y = tileMin.y;
            for (int y = tileMin.y; y < tileMax.y; y++) {
                for (int x = tileMin.x; x < tileMax.x; x++) {

                    // if we are out of bounds or there is no tile, draw the default image
                    if (x < 0 || y < 0 || x >= columns || y >= rows || tiles[x][y] == null) {

                        // A defaultTileImage of -1 means nothing is drawn for empty or off-map
                        // cells.
                        if (GameMechanics.defaultTileImage != -1)
                            drawTileImage(x, y, TileSet.imageNames[GameMechanics.defaultTileImage], graphics);
                        continue;
                    }

                    // draw tile
                    if (tiles[x][y].typeIndex == -1) {

                        // invalid tile index - draw default image
                        if (GameMechanics.defaultTileImage != -1)
                            drawTileImage(x, y, TileSet.imageNames[GameMechanics.defaultTileImage], graphics);

                    } else
                        tiles[x][y].draw(graphics, screen);
                }
            }

            // SECOND PASS: go row by row and place tile walls and the tiles' objects
            // into render buffers (according to their priority, then y coordinate)

            for (int y = tileMin.y; y < tileMax.y; y++) {
                for (int x = tileMin.x; x < tileMax.x; x++) {

                    // Walls are handled in a row's first sweep, then that row's occupants in a
                    // second sweep, before moving on to the next row.
                    if (x < 0 || y < 0 || x >= columns || y >= rows
                        || tiles[x][y] == null || tiles[x][y].walls == null)
                        continue;

                    // mark each wall as see-through or not and place it
                    // into the middle buffer
                    if (tiles[x][y].walls[0] != null) {
                        // See-through is recomputed every frame from the player's current tile, so
                        // a wall's flag only reflects the latest render.
                        if (isSeeThrough(GameMechanics.player.currentTile, playerTile.x, playerTile.y, x, y, 0))
                            tiles[x][y].walls[0].seeThrough = true;
                        else
                            tiles[x][y].walls[0].seeThrough = false;
                        middleBuffer.insertSorted(tiles[x][y].walls[0], -1);
                    }
                    if (tiles[x][y].walls[1] != null) {
                        if (isSeeThrough(GameMechanics.player.currentTile, playerTile.x, playerTile.y, x, y, 1))
                            tiles[x][y].walls[1].seeThrough = true;
                        else
                            tiles[x][y].walls[1].seeThrough = false;
                        middleBuffer.insertSorted(tiles[x][y].walls[1], -1);
                    }
                }

                // go through each tile on the same level and place each of their occupants
                for (int x = tileMin.x; x < tileMax.x; x++) {

                    // check if the tile is valid and contains any objects; objects with one of the
                    // flags 0x1480 are only rendered while the tile is visible
                    if (x < 0 || y < 0 || x >= columns || y >= rows
                            || tiles[x][y] == null || tiles[x][y].occupants == null)
                        continue;
                    // Inside this do-while, continue jumps to the next() test, so skipped objects
                    // still advance the cursor.
                    tiles[x][y].occupants.resetCursor();
                    // Recomputed for each non-null occupant: objects with none of the 0x1480 bits
                    // set are always shown, and the rest only while the tile's visible flag is
                    // set.
                    boolean isVisibleFromPlayer = true;
                    do {
                        // get next object in list
                        GameObject obj = (GameObject) tiles[x][y].occupants.current();

                        // set the 'visible' flag depending on tile visibility
                        if (obj != null)
                            isVisibleFromPlayer = (obj.flags & 0x1480) == 0 || tiles[x][y].visible;

                        // check if object is visible
                        if (obj == null || !isVisibleFromPlayer)
                            continue;

                        // put the object's sprite into the appropriate render buffers
                        switch (obj.priority) {
                            // Priorities other than 0, 1 and 2 are never drawn, but such objects
                            // can still be added to objects below.
                            case 0:
                                backBuffer.addLast(obj);
                                break;
                            case 1:
                                middleBuffer.insertSorted(obj, obj.position.y);
                                break;
                            case 2:
                                frontBuffer.addLast(obj);
                                break;
                        }

                        // add dynamic object to the list of objects that need to be updated
                        if ((obj.flags & 0x76f0) != 0 && TileMap.isInView(obj))
                            objects.addElement(obj);

                    } while (tiles[x][y].occupants.next());
                }
            }

            // third pass - rendering
            Drawable sprite = null;
            // The loop body runs at least once and tolerates a null current(), so an empty back
            // buffer draws nothing.
            backBuffer.resetCursor();
            boolean endOfList = false;

            while (!endOfList) {
                if ((sprite = (Drawable) backBuffer.current()) != null)
                    sprite.draw(buffer, graphics, screen);
                endOfList = !backBuffer.next();
            }

            // render the middle buffer
            frameStartTime = System.currentTimeMillis();
            // Draining with removeFirst empties the middle buffer as it draws, ending at the first
            // null.
            while ((sprite = (Drawable) middleBuffer.removeFirst()) != null)
                sprite.draw(buffer, graphics, screen);

            // the front buffer is always last
            for (int i = 0; i < frontBuffer.size; i++) {
                GameObject obj = (GameObject) frontBuffer.get(i);
                obj.draw(buffer, graphics, screen);
            }

            // The buffers are local, so clearing them only drops their references before the next
            // frame builds new ones.
            backBuffer.clear();
            middleBuffer.clear();
            frontBuffer.clear();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decides whether a wall on a tile near the player should be drawn see-through. offset =
     * playerY % 2 accounts for odd rows being shifted, so the lower-left neighbour is at playerX -
     * 1 + offset and the lower-right one at playerX + offset. Rows from playerY + 2 through
     * playerY + 5 always return true; all other rows pass only the neighbour checks. For example,
     * with the player at (3,4), the even row gives offset 0, the lower-left neighbour is (2,5) and
     * the lower-right is (3,5).
     */
    private boolean isSeeThrough(Tile playerTile, int playerX, int playerY, int x, int y, int side) {

        int offset = playerY % 2;
        // The right-hand checks sit in the else of the lower-left test, so they run only for tiles
        // that are not the lower-left neighbour.
        if (y < playerY + 2 || y >= playerY + 6) {

            // check the neighbours on the left of the player
            if (x == playerX - 1 && y == playerY && side == 1
                && (playerTile.walls == null || playerTile.walls[0] == null))
                    return true;
            if (x == playerX - 1 + offset && y == playerY + 1) {
                if (side == 1) return true;
                // The recursive call uses y == playerY, which matches no row + 1 test, so
                // recursion is never more than one level deep.
                if (side == 0 && isSeeThrough(playerTile, playerX, playerY, playerX - 1, playerY, 1))
                    return true;
            }
            else {
                // check the neighbours on the right of the player
                if (x == playerX + 1 && y == playerY && side == 0
                        && (playerTile.walls == null || playerTile.walls[1] == null))
                    return true;
                if (x == playerX + offset && y == playerY + 1) {
                    if (side == 0) return true;
                    if (side == 1 && isSeeThrough(playerTile, playerX, playerY, playerX + 1, playerY, 0))
                        return true;
                }
            }
        }
        else return true;
        return false;
    }

    // converts tile to pixel coordinates
    public static Position tileToPixel(int tileX, int tileY) {
        Position retval = null;
        if (tileY % 2 == 0) {
            retval = new Position(tileX * TileSet.sizeWide.x, (short) (tileY * TileSet.sizeWide.y >> 1));
        } else {
            retval = new Position(tileX * TileSet.sizeWide.x + TileSet.sizeWide.y, (short) (tileY * TileSet.sizeWide.y >> 1));
        }
        return retval;
    }

    /**
     * blockType 0 shifts y down by offsetY, and 1 also shifts x right by sizeTall.x. Any other
     * value returns (0,0) rather than the input.
     */
    public static Position offsetPixel(Position pos, byte blockType)
    {
        Position result = new Position(0,0);
        if (blockType == 0)
        {
            result.x = pos.x;
            result.y = (short) (pos.y+ TileSet.offsetY);
        }
        else if (blockType == 1)
        {
            result.x = (short)(pos.x+TileSet.sizeTall.x);
            result.y = (short)(pos.y+TileSet.offsetY);
        }
        return result;
    }

    // returns the tile occupying the specified position
    public final Tile getTile(int x, int y) {
        // pixelToTile clamps into the grid, so the index is in range for a non-empty map, but the
        // returned cell can still be null.
        Point tile = null;
        try {
            tile = pixelToTile(x, y);
        } catch (Exception e) {
            ExceptionLogger.printException(e);
        }
        return tiles[tile.x][tile.y];
    }

    // check if object's position is on screen, true if ON SCREEN and false if OFF SCREEN
    private static boolean isInView(GameObject object) {
        // Uses strict comparisons, so an object exactly on a screen edge counts as out of view.
        GameScreen screen = GameMechanics.screen;
        return (object.position.x > screen.topLeft.x && object.position.x < screen.bottomRight.x
            && object.position.y > screen.topLeft.y && object.position.y < screen.bottomRight.y);
    }

    // sets the visibility flag of all tiles reachable from the player's tile
    public final void markReachable(Tile target, int side, boolean visible, boolean perimeter) {

        // queue is read and removed from its tail, so tiles are explored depth-first. Each
        // neighbour is added to processed when it is queued, so every tile is queued at most once
        // and the fill ends.
        DoubleList queue = new DoubleList();
        DoubleList processed = new DoubleList();

        // queue = contains position of tiles to be processed in the next loop iteration
        // processed = contains each tile that has been processed
        // neighbor = neighbor position of the current tile in processing

        Point pos = pixelToTile(GameMechanics.player.position.x, GameMechanics.player.position.y);
        Point neighbor = null;

        // unless perimeter is set, start from a neighbor of the player's tile

        if (!perimeter) {

            // The player's tile is marked processed before the fill so it is not entered again.
            // When perimeter is false its own visible flag is left unchanged, and the fill starts
            // from the neighbour in direction 5, 7, 1 or 3, chosen by side and by whether target
            // is the player's tile.
            Tile tile = GameMechanics.player.currentTile;
            processed.addLast(tile);

            if (tile == target && side == 0)
                pos = neighborPos(pos.x, pos.y, 5);
            else if (tile == target && side == 1)
                pos = neighborPos(pos.x, pos.y, 7);
            else if (tile != target && side == 0)
                pos = neighborPos(pos.x, pos.y, 1);
            else if (tile != target && side == 1)
                pos = neighborPos(pos.x, pos.y, 3);
        }
        queue.addLast(pos);
        queue.addLast(pos);

        while (queue.size > 0) {

            // get first position in the queue
            pos = (Point) queue.peekLast();

            // remove it
            queue.removeLast();

            // get reference to current tile's data
            Tile tile = tiles[pos.x][pos.y];

            // set current tile to be visible/invisible
            tile.visible = visible;

            // check all 4 neighbors and add them to the queue / processed set
            for (int i = 1; i <= 7; i += 2) {

                // Directions 1 and 3 lead one row down, where the neighbour's own wall 0 or 1 is
                // the divider; 5 and 7 lead one row up, where the current tile's wall is checked.
                neighbor = neighborPos(pos.x, pos.y, i);
                boolean ok = true;
                Tile neighborTile = tiles[neighbor.x][neighbor.y];

                // a neighbor is reachable if the wall on the side between the two tiles
                // is missing or shows state image 2 (side 0) or 3 (side 1)
                if (i == 1 && neighborTile != null
                    && (neighborTile.walls == null || neighborTile.walls[0] == null
                            || neighborTile.walls[0].imageIndex == TileSet.stateImageIndex[2])) {
                } else if (i == 3 && neighborTile != null
                        && (neighborTile.walls == null || neighborTile.walls[1] == null
                                || neighborTile.walls[1].imageIndex == TileSet.stateImageIndex[3])) {
                } else if (i == 5
                        && (tile.walls == null || tile.walls[0] == null
                                || tile.walls[0].imageIndex == TileSet.stateImageIndex[2])) {
                } else if (i == 7
                        && (tile.walls == null || tile.walls[1] == null
                                || tile.walls[1].imageIndex == TileSet.stateImageIndex[3])) {
                } else ok = false;

                // neighborPos clamps at map edges and can return the current cell or an
                // already-seen one, which the processed check then rejects.
                if (ok && neighborTile != null && !processed.contains(neighborTile)) {
                    queue.addLast(neighbor);
                    processed.addLast(neighborTile);
                }
            }
        }
        System.out.println("Tiles processed ");

    }

    // convert screen coordinates to column, row indices
    public final Point pixelToTile(int screenX, int screenY) {

        // Each block of sizeWide.x by sizeWide.y pixels holds one even row at its centre, with
        // parts of odd rows in its four corners. The base guess is column screenX / width and row
        // 2 * (screenY / height).
        short width = TileSet.sizeWide.x;
        short height = TileSet.sizeWide.y;

        int tilePositionX = ((screenX / width));
        int tilePositionY = 2 * (screenY / height);

        int xOffset = screenX % width;
        int yOffset = screenY % height;
        int xHalf = width >> 1;
        int yHalf = height >> 1;

        // The four tests pick the corner triangle, each with a 2:1 edge slope made by the >> 1.
        // Example with a 64×32 size at pixel (10,5): the base cell is (0,0), the offsets are 10
        // and 5, and 16 - 5 = 11 > 10 >> 1 = 5 selects upper-left, giving (-1,-1), which the
        // clamps below raise to (0,0).
        if (xOffset < xHalf && yOffset < yHalf && yHalf - yOffset > (xOffset) >> 1) {
            tilePositionX -= 1;
            tilePositionY -= 1;
        } else if (xOffset < xHalf && yOffset >= yHalf && yOffset - yHalf > (xOffset) >> 1) {
            tilePositionX -= 1;
            tilePositionY += 1;
        } else if (xOffset >= xHalf && yOffset >= yHalf
                   && TileSet.sizeWide.y - yOffset < (xOffset - xHalf) >> 1) {
           tilePositionY += 1;
        } else if (xOffset >= xHalf && yOffset < yHalf && yOffset < (xOffset - xHalf) >> 1) {
           tilePositionY -= 1;
        }

        // Clamping keeps the result within 0..columns-1 and 0..rows-1, so callers can index tiles
        // without a range check.
        if (tilePositionX < 0)
            tilePositionX = 0;
        if (tilePositionY < 0)
            tilePositionY = 0;

        if (tilePositionY > rows - 1)
            tilePositionY = rows - 1;
        if (tilePositionX > columns - 1)
            tilePositionX = columns - 1;

        return new Point(tilePositionX, tilePositionY);
    }



    /**
     * Same corner logic as pixelToTile but with no clamping, so it can return negative or
     * past-the-end cells; render relies on this to cover off-map parts of the screen.
     */
    private Point pixelToTileRaw(int screenX, int screenY) {

        short width = TileSet.sizeWide.x;
        short height = TileSet.sizeWide.y;

        int tilePositionX = ((screenX / width));
        int tilePositionY = 2 * (screenY / height);

        int xOffset = screenX % width;
        int yOffset = screenY % height;

        int xHalf = width >> 1;
        int yHalf = height >> 1;

        if (xOffset < xHalf && yOffset < yHalf && yHalf - yOffset > (xOffset) >> 1)
        {
            tilePositionX -= 1;
            tilePositionY -= 1;
        }
        else if (xOffset < xHalf && yOffset >= yHalf && yOffset - yHalf > (xOffset) >> 1)
        {
            tilePositionX -= 1;
            tilePositionY += 1;
        }
        else if (xOffset >= xHalf && yOffset >= yHalf && TileSet.sizeWide.y - yOffset < (xOffset - xHalf) >> 1)
        {
            tilePositionY += 1;
        }
        else if (xOffset >= xHalf && yOffset < yHalf && yOffset < (xOffset - xHalf) >> 1)
        {
            tilePositionY -= 1;
        }
        return new Point(tilePositionX, tilePositionY);
    }

    // gets position of neighbor by direction index 0-7, clamped to the map
    public final Point neighborPos(int ix, int iy, int dir) {

        int xLeg = iy%2==1 ? 1 : 0;
        int addx = 0;
        int addy = 0;

        switch (dir) {
            case 0:
                addx += 1;
                break;
            case 1:
                addx += (xLeg==1 ? 1 : 0);
                break;
            case 2:
                break;
            case 3:
                addx += (xLeg==0 ? -1 : 0);
                break;
            case 4:
                addx += -1;
                break;
            case 5:
                addx += (xLeg==0 ? -1 : 0);
                break;
            case 6:
                break;
            case 7:
                addx += (xLeg==1 ? 1 : 0);
                break;
        }

        switch (dir) {
            case 0:
                break;
            case 1:
                addy += 1;
                break;
            case 2:
                addy += 2;
                break;
            case 3:
                addy += 1;
                break;
            case 4:
                break;
            case 5:
                addy += -1;
                break;
            case 6:
                addy += -2;
                break;
            case 7:
                addy += -1;
                break;
        }

        int nix, niy;
        nix = ix + addx;
        niy = iy + addy;

        // Because of clamping, a move off the map returns an edge cell, possibly the input cell
        // itself, and an unknown direction also returns the input cell.
        if (nix < 0) nix = 0;
        if (niy < 0) niy = 0;

        if (niy > rows - 1) niy = rows - 1;
        if (nix > columns - 1) nix = columns - 1;
        return new Point(nix,niy);

    }

    // gets the neighbor tile by direction index 0-7, clamped to the map
    public final Tile neighborTile(int ix, int iy, int dir) {
        int xLeg = iy%2==1 ? 1 : 0;
        int addx = 0;
        int addy = 0;

        switch (dir) {
            case 0:
                addx += 1;
                break;
            case 1:
                addx += (xLeg==1 ? 1 : 0);
                break;
            case 2:
                break;
            case 3:
                addx += (xLeg==0 ? -1 : 0);
                break;
            case 4:
                addx += -1;
                break;
            case 5:
                addx += (xLeg==0 ? -1 : 0);
                break;
            case 6:
                break;
            case 7:
                addx += (xLeg==1 ? 1 : 0);
                break;
        }

        switch (dir) {
            case 0:
                break;
            case 1:
                addy += 1;
                break;
            case 2:
                addy += 2;
                break;
            case 3:
                addy += 1;
                break;
            case 4:
                break;
            case 5:
                addy += -1;
                break;
            case 6:
                addy += -2;
                break;
            case 7:
                addy += -1;
                break;
        }

        int nix, niy;
        nix = ix + addx;
        niy = iy + addy;
        if (nix < 0) nix = 0;
        if (niy < 0) niy = 0;
        if (niy > rows - 1) niy = rows - 1;
        if (nix > columns - 1) nix = columns - 1;
        return tiles[nix][niy];
    }

    /**
     * Each Monster whose squared distance from the level's startPoint is below 15000 (about 122
     * pixels) is moved to a random pixel position on a tile whose typeIndex is 0.
     */
    public final void respawnNearby() {
        for (int i = 0; i < columns; i++) {
            for (int j = 0; j < rows; j++) {
                if (tiles[i][j] == null || tiles[i][j].occupants == null) continue;
                for (int k = 0; tiles[i][j].occupants != null && k < tiles[i][j].occupants.size; k++) {
                    GameObject e = (GameObject) tiles[i][j].occupants.get(k);
                    if (e instanceof Monster) {
                        int px = Math.abs(e.position.x - GameMechanics.level.startPoint.x);
                        int py = Math.abs(e.position.y - GameMechanics.level.startPoint.y);
                        int distanceSquared = (px * px + py * py);
                        if (distanceSquared < 100 * 150) {
                            Tile t = null;
                            int p = 0, q = 0;
                            // pick random positions until one lies on a tile of type 0
                            do {
                                p = GameMechanics.randomInt(columns * TileSet.sizeWide.x);
                                q = GameMechanics.randomInt(rows * TileSet.sizeSmall.y + TileSet.sizeWide.y);
                                t = GameMechanics.level.getTile(p, q);
                            } while (t == null || t.typeIndex != 0);
                            // removeObject takes the monster out of this list and may null the
                            // list when it empties, which is why the loop re-checks occupants for
                            // null.
                            removeObject(e);
                            placeObject(e, new Position(p, q));
                            // Stepping k back revisits index k, because the next occupant has
                            // shifted into it after the removal.
                            k--;
                        }
                    }
                }
            }
        }
    }

    /**
     * Looks for occupants more than 300 pixels from the player (squared distance over 90000) whose
     * flags equal exactly 1024. Those are treated as Doors and removed only if opened, and k is
     * stepped back after each removal as in respawnNearby.
     */
    public final void removeDistant() {
        for (int i = 0; i < columns; i++) {
            for (int j = 0; j < rows; j++) {
                if (tiles[i][j] == null || tiles[i][j].occupants == null) continue;
                for (int k = 0; tiles[i][j].occupants != null && k < tiles[i][j].occupants.size; k++) {
                    GameObject e = (GameObject) tiles[i][j].occupants.get(k);
                    int px = Math.abs(e.position.x - GameMechanics.player.position.x);
                    int py = Math.abs(e.position.y - GameMechanics.player.position.y);
                    int distanceSquared = (px * px + py * py);
                    if (distanceSquared > 300 * 300) {
                        if (e.flags == 1024) {
                            Door door = (Door) e;
                            if (door.opened) {
                                removeObject(door);
                                k--;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Strips every occupant's sprite name, position and tile link, empties each occupants list,
     * and then drops objects and tileDefs. After this, render and update would read a null objects
     * vector, so the map cannot be used again.
     */
    public final void dispose() {

        for (int i = 0; i < columns; i++)
            for (int j = 0; j < rows; j++) {

                if (tiles[i][j] == null || tiles[i][j].occupants == null) continue;
                else {
                    for (int k = 0; k < tiles[i][j].occupants.size; k++) {
                        GameObject e = (GameObject) tiles[i][j].occupants.get(k);
                        e.spriteName = null;
                        e.position = null;
                        e.currentTile = null;
                    }
                    tiles[i][j].occupants.clear();
                }

            }

        objects.removeAllElements();
        objects = null;

        TileSet.release();

        tileDefs = null;
        System.gc();
    }

    /**
     * Copies the coordinates into the object's own Position, allocating one if needed, instead of
     * keeping the caller's instance. The object is then moved from its old tile's occupants to the
     * list of the clamped cell under the new position; if that cell is null, the object is left
     * without a tile.
     */
    public final void placeObject(GameObject obj, Position position) {

        if (obj.position == null)
            obj.position = new Position(0, 0);
        obj.position.x = position.x;
        obj.position.y = position.y;

        if (obj.currentTile != null) {
            obj.currentTile.occupants.remove(obj);
        }
        obj.currentTile = getTile(obj.position.x, obj.position.y);
        if (obj.currentTile != null) {
            if (obj.currentTile.occupants == null) {
                obj.currentTile.occupants = new DoubleList();
            }
            obj.currentTile.occupants.addLast(obj);
        }
        if (obj instanceof DynamicObject) {
            DynamicObject dyn = (DynamicObject) obj;
            if (dyn.finePosition == null) dyn.finePosition = new Position(0, 0);
            // finePosition holds the position times 8, so x = 25 becomes 200. The short cast wraps
            // values above 4095, since 4096 << 3 = 32768.
            dyn.finePosition.x = (short) (obj.position.x << 3);
            dyn.finePosition.y = (short) (obj.position.y << 3);
        }

    }

    /**
     * An emptied occupants list is set to null, which is why other methods test occupants for null
     * before using it.
     */
    public static void removeObject(GameObject obj) {
        if (obj.currentTile != null) {
            obj.currentTile.occupants.remove(obj);
            // drop the list once it is empty
            if (obj.currentTile.occupants.size == 0)
                obj.currentTile.occupants = null;
            obj.currentTile = null;
        }
    }

    public final String toString() {
        return "TileMap";
    }
}
