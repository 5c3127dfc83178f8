/*
 * A map cell holding a type index into TileSet.imageNames, a position, and an occupants list that
 * stays null while empty. draw puts the cached type image at its position plus the screen's scroll
 * offset, skipping type -1 and printing any exception.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Tile {
    public DoubleList occupants;
    public boolean visible;
    public byte typeIndex;
    public Position position;
    public WallObject[] walls;

    public Tile(byte typeIndex) {
        this.typeIndex = typeIndex;
        this.visible = false;
        this.occupants = null;
    }

    public final void draw(Graphics g, GameScreen screen) {
        try {
            if (this.typeIndex != -1) {
                Image image;
                if ((image = (Image)ResourceCache.load(TileSet.imageNames[this.typeIndex], true).value) != null) {
                    g.drawImage(image, this.position.x + screen.scrollOffset.x, this.position.y + screen.scrollOffset.y, 0);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final String toString() {
        return "Tile";
    }
}
