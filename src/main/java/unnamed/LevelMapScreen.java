/*
 * Draws a full-screen map of the current level with a legend. start places the player marker, sets
 * the background image and two menu slots; paint then redraws everything each frame: a noise
 * background, two jittered strokes per tile coloured by its type, wall strokes, and markers for
 * level start, level end and the player, scaled from world pixels to the screen. handleKey leaves
 * the screen on one key code, either to returnScreen or to the game state. Because paint reseeds
 * the shared random generator before drawing, the noise and jitter come out the same every frame.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

// allows displaying the map of the level (half of the tiles to be exact)
public final class LevelMapScreen extends ConfigurableMenu
{
    public MusicPromptState game;
    /**
     * cellWidth and cellHeight size the grid used for the marker and scrolling; with 14 and 7,
     * columns is 240 / 14 + 2 = 19 and rows is 320 / 7 - 2 = 43, integer division throughout.
     */
    public int cellWidth = 14;
    public int cellHeight = 7;
    public int columns = 240 / cellWidth + 2;
    public int rows = 320 / cellHeight - 2;
    public Point playerMarker;
    public Point scrollOffset;
    /**
     * When null, leaving the map goes to "GameState" instead of back to a menu.
     */
    public ConfigurableMenu returnScreen;

    public LevelMapScreen(MusicPromptState game)
    {
        this.game = game;
        this.playerMarker = new Point(0, 0);
        this.scrollOffset = new Point(0, 0);
    }

    public final void start()
    {
        // The player's world position is scaled down by a tile size per cell width and offset to
        // the grid centre: with 19 columns the x offset is 9 * 14 = 126, and with 43 rows the y
        // offset is 21 * 7 + 14 = 161. The y divisor also uses cellWidth.
        this.playerMarker.x = (short) (-GameMechanics.player.position.x / (TileSet.sizeWide.x / this.cellWidth) + (this.columns >> 1) * this.cellWidth);
        this.playerMarker.y = (short) (-GameMechanics.player.position.y / (TileSet.sizeWide.y / this.cellWidth) + (this.rows >> 1) * this.cellHeight + this.cellWidth);

        try
        {
            // If the array setup fails, imagePaths is left null and the failure is logged rather
            // than thrown out of start.
            this.imagePaths = new String[2];
            this.imagePaths[0] = "/menusystem/background.png";
            this.imagePaths[1] = "wywalic";
        }
        catch(Exception e)
        {
            this.imagePaths = null;
            ExceptionLogger.printExceptionIn(e, this);
        }

        // Two slots are allocated and positioned with null image keys; slot 1 starts selected.
        this.allocateSlots(2);

        this.slots[0].position = ScreenScale.scalePoint(0, 0);
        this.slots[0].imageKey = null;

        this.slots[1].position = ScreenScale.scalePoint(0, 50);
        this.slots[1].imageKey = null;

        this.selected = this.slots[1];
    }

    public final void handleKey(int key, GameLoop loop)
    {
        // Only key code -7 is handled; every other key is ignored. Both exits release all cached
        // resources first.
        if(key == -7)
        {
            if(this.returnScreen != null)
            {
                ResourceCache.releaseAll();
                this.game.screen = this.returnScreen;
            }
            else
            {
                ResourceCache.releaseAll();

                // The font face is set back to normal before the game state takes over.
                RenderBuffer.font.face = RenderBuffer.font.normalFace;
                loop.goToState("GameState");
            }
        }
    }

    private static void drawCross(Graphics g, int x, int y)
    {
        // Six lines are drawn through (x, y); every length goes through ScreenScale.scaleX so the
        // mark grows with screen width, and the last four use the longer elongation reach, which
        // skews the star.
        int w = ScreenScale.scaleX(17);
        int h = ScreenScale.scaleX(22);
        int elongation = ScreenScale.scaleX(28);

        g.drawLine(x - h, y - h, x + h, y + h);
        g.drawLine(x - h, y + h, x + h, y - h);
        g.drawLine(x - w, y - h, x + elongation, y + h);
        g.drawLine(x - h, y + elongation, x + h, y - w);
        g.drawLine(x - elongation, y - w, x + elongation, y + w);
        g.drawLine(x - w, y + elongation, x + w, y - elongation);
    }

    private static void drawCircle(Graphics g, int x, int y)
    {
        int w = ScreenScale.scaleX(40);

        // fillArc with a 0 to 360 degree sweep fills a disc; subtracting half the diameter centres
        // it on (x, y).
        g.fillArc(x - (w >> 1), y - (w >> 1), w, w, 0, 360);
    }

    public final void paint(Graphics g)
    {
        super.paint(g);

        try
        {
            // Held arrow keys move scrollOffset one cellWidth per paint, opposite to the arrow:
            // left increases x, right decreases it.
            int keyStates = this.game.canvas.getKeyStates();

            // left
            if((keyStates & GameCanvas.LEFT_PRESSED) != 0)
            {
                this.scrollOffset.x += this.cellWidth;
            }

            // right
            if((keyStates & GameCanvas.RIGHT_PRESSED) != 0)
            {
                this.scrollOffset.x -= this.cellWidth;
            }

            // up
            if((keyStates & GameCanvas.UP_PRESSED) != 0)
            {
                this.scrollOffset.y += this.cellWidth;
            }

            // down
            if((keyStates & GameCanvas.DOWN_PRESSED) != 0)
            {
                this.scrollOffset.y -= this.cellWidth;
            }

            int lastX = 0;
            int lastY = 0;

            int y2, oddRow;
            oddRow = 0;
            int x2;
            Tile tile = null;

            // Reseeding with 0 makes every randomInt call below return the same sequence each
            // frame, so the background and the jittered strokes do not flicker between paints.
            GameMechanics.random.setSeed(0L);

            // 3600 colours are exactly 15 rows of 240 pixels; each colour channel gets its own
            // randomInt(32) added to the base colour.
            int[] noise = new int[60 * 60];

            for(int i = 0; i < noise.length; i++)
            {
                noise[i] = 0x805C05 + (GameMechanics.randomInt(32) << 16) + (GameMechanics.randomInt(32) << 8) + GameMechanics.randomInt(32);
            }

            for(int i = 0; i < 22; i++)
            {
                // The same 240-by-15 block is stamped down the screen: 22 strips reach row 330, so
                // Math.min trims the last strip (i = 21) to 320 - 315 = 5 rows to stay within a
                // 320-high area.
                g.drawRGB(noise, 0, 240, 0, i * 15, 240, Math.min(15, 320 - i * 15), false);
            }

            g.setColor(0, 0, 0);

            for(int row = 0; row < GameMechanics.level.rows; row++)
            {
                // Row bottom edges come from (row + 1) / rows of the map height instead of adding
                // a fixed step, so rounding errors do not pile up and the last row ends at the
                // full height; lastY is the previous row's edge.
                y2 = (320 - ScreenScale.scaleY(227)) * (row + 1) / GameMechanics.level.rows;
                // Odd rows are shifted right by half a cell (delta), giving a staggered layout.
                oddRow = row % 2;

                int deltaY = (y2 - lastY) / 2;

                for(int column = 0; column < GameMechanics.level.columns; column++)
                {
                    tile = GameMechanics.level.tiles[column][row];
                    // Columns span 239 pixels the same way; delta and deltaY are half the current
                    // cell's width and height.
                    x2 = 239 * (column + 1) / GameMechanics.level.columns;

                    int delta = (x2 - lastX) / 2;

                    if((tile != null) && (tile.typeIndex != -1))
                    {
                        // The tile type is recognised by a substring of its image name; matching
                        // tiles get two red strokes.
                        if(TileSet.imageNames[tile.typeIndex].indexOf("lawa") != -1)
                        {
                            // lava tile
                            g.setColor(200, 0, 0);

                            g.drawLine(lastX + delta * oddRow + delta / 2 + GameMechanics.randomInt(2), lastY + deltaY / 2 + GameMechanics.randomInt(2), x2 - delta / 2 + delta * oddRow + GameMechanics.randomInt(2), y2 - deltaY / 2 + GameMechanics.randomInt(2));
                            g.drawLine(lastX + delta * oddRow + delta / 2 + GameMechanics.randomInt(2), lastY + deltaY / 2 + GameMechanics.randomInt(2), x2 - delta / 2 + delta * oddRow + GameMechanics.randomInt(2), y2 - deltaY / 2 + GameMechanics.randomInt(2));
                        }
                    }

                    // Null tiles and tiles with typeIndex -1 get two grey strokes instead.
                    if((tile == null) || (tile.typeIndex == -1))
                    {
                        // empty tile
                        g.setColor(50, 50, 50);

                        g.drawLine(lastX + delta * oddRow + delta / 2 + GameMechanics.randomInt(2), lastY + deltaY / 2 + GameMechanics.randomInt(2), x2 - delta / 2 + delta * oddRow + GameMechanics.randomInt(2), y2 - deltaY / 2 + GameMechanics.randomInt(2));
                        g.drawLine(lastX + delta * oddRow + delta / 2 + GameMechanics.randomInt(2), lastY + deltaY / 2 + GameMechanics.randomInt(2), x2 - delta / 2 + delta * oddRow + GameMechanics.randomInt(2), y2 - deltaY / 2 + GameMechanics.randomInt(2));
                    }

                    if((tile != null) && (tile.walls != null))
                    {
                        g.setColor(0, 0, 0);

                        // Each wall is drawn as two parallel diagonals, wall 0 rising from the
                        // cell's lower left to its top middle and wall 1 falling from the top
                        // middle to the lower right.
                        if(tile.walls[0] != null)
                        {
                            g.drawLine(lastX + delta * oddRow + GameMechanics.randomInt(2), y2 + GameMechanics.randomInt(2), lastX + delta + delta * oddRow + GameMechanics.randomInt(2), lastY + GameMechanics.randomInt(2));
                            g.drawLine(lastX + delta * oddRow + delta / 2 + GameMechanics.randomInt(2), y2 - deltaY / 2 + GameMechanics.randomInt(2), lastX + delta + delta * oddRow + delta / 2 + GameMechanics.randomInt(2), lastY - deltaY / 2 + GameMechanics.randomInt(2));
                        }

                        if(tile.walls[1] != null)
                        {
                            g.drawLine(lastX + delta + delta * oddRow + GameMechanics.randomInt(2), lastY + GameMechanics.randomInt(2), x2 + delta * oddRow + GameMechanics.randomInt(2), y2 + GameMechanics.randomInt(2));
                            g.drawLine(lastX + delta + delta * oddRow - delta / 2 + GameMechanics.randomInt(2), lastY - deltaY / 2 + GameMechanics.randomInt(2), x2 + delta * oddRow - delta / 2 + GameMechanics.randomInt(2), y2 - deltaY / 2 + GameMechanics.randomInt(2));
                        }
                    }

                    // lastX carries the cell's right edge to the next column and is reset to 0
                    // after each row.
                    lastX = x2;
                }

                lastY = y2;
                lastX = 0;
            }

            // Markers scale world pixels into the map area: mapWidth uses the wide tile width and
            // mapHeight the small tile height, so a start point at x = mapWidth / 2 lands near 239
            // / 2 = 119.
            int mapWidth = GameMechanics.level.columns * TileSet.sizeWide.x;
            int mapHeight = GameMechanics.level.rows * TileSet.sizeSmall.y;

            int px = (GameMechanics.level.startPoint.x) * 239 / mapWidth;
            int py = (GameMechanics.level.startPoint.y) * (320 - ScreenScale.scaleY(227)) / mapHeight;

            // draw the level start crosshair
            g.setColor(60, 180, 70);
            LevelMapScreen.drawCross(g, px, py);

            px = (GameMechanics.level.endPoint.x) * 239 / mapWidth;
            py = (GameMechanics.level.endPoint.y) * (320 - ScreenScale.scaleY(227)) / mapHeight;

            // draw the level end crosshair
            g.setColor(60, 70, 180);
            LevelMapScreen.drawCross(g, px, py);

            px = (GameMechanics.player.position.x) * 239 / mapWidth;
            py = (GameMechanics.player.position.y) * (320 - ScreenScale.scaleY(227)) / mapHeight;

            // draw the player circle
            g.setColor(230, 230, 70);
            LevelMapScreen.drawCircle(g, px, py);

            // draw player circle description
            RenderBuffer.font.face = RenderBuffer.font.normalFace;

            // The legend repeats each marker at fixed scaled positions with its label beside it.
            Point p = ScreenScale.scalePoint(50, 845);

            // draw the player circle
            g.setColor(230, 230, 70);
            LevelMapScreen.drawCircle(g, p.x, p.y);

            p = ScreenScale.scalePoint(70, 830);
            RenderBuffer.font.drawText(p, " - player", 0);

            // draw level start crosshair description
            p = ScreenScale.scalePoint(50, 895);

            g.setColor(60, 180, 70);
            LevelMapScreen.drawCross(g, p.x, p.y);

            p = ScreenScale.scalePoint(70, 880);
            RenderBuffer.font.drawText(p, " - level start", 0);

            // draw level end crosshair info
            p = ScreenScale.scalePoint(50, 945);

            g.setColor(60, 70, 180);
            LevelMapScreen.drawCross(g, p.x, p.y);

            p = ScreenScale.scalePoint(70, 930);
            RenderBuffer.font.drawText(p, " - level end", 0);

            // draw the "Back" text
            p = ScreenScale.scalePoint(940, 920);
            RenderBuffer.font.drawTextRight(p, "BACK", 0);
        }
        catch(Exception e)
        {
            // Any exception ends this frame's drawing and is printed; the screen itself stays up.
            e.printStackTrace();
        }
    }
}
