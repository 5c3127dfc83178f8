package unnamed;

import javax.microedition.lcdui.Graphics;

/** Anything drawn through the camera: game objects, walls and the HUD. */
public interface Drawable {
    void draw(RenderBuffer buffer, Graphics g, GameScreen screen);
}
