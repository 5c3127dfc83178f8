/*
 * A positioned menu element linked to neighbours through nextSprite and previousSprite, which
 * cursor classes follow, and drawn from an image loaded by key.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuSlot {

    public MenuSlot firstChild = null;
    public MenuSlot lastChild  = null;
    public MenuSlot nextSprite = null;
    public MenuSlot previousSprite = null;

    public short   id;
    public boolean visible;
    public boolean flipped;
    public Point  position;
    public String imageKey;

    public MenuSlot() {
        position   = new Point();
        visible    = true;
        flipped    = false;
        imageKey   = null;
        id         = 0;
    }

    public final void draw(Graphics g) {
        // Invisible slots and slots without an image key or a loadable image draw nothing.
        if (!visible) return;

        if (imageKey != null) {
            Image image = (Image)ResourceCache.load(imageKey, true).value;
            if (image != null) {
                if (!flipped) {
                    g.drawImage(image, position.x, position.y, 0);
                } else {
                    g.drawImage(image, position.x-(image.getWidth() >> 1), position.y-(image.getHeight() >> 1), 0);
                }
            }
        }
    }
}
