/*
 * Draws a sprite whose current frame comes from an AnimationSet built from the cached animation
 * data of the same file the object was loaded from. Each move advances the animation by the
 * elapsed time while the object is active. Draw renders that frame into the shared RenderBuffer
 * pixel array, then blits it to the screen at the position shifted by the scroll offset and by the
 * frame's own offset.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class AnimatedSprite extends DynamicObject {

    public Sprite3	     frame;
    public AnimationSet animator;

    public AnimatedSprite(String filename, Position position, String animation) {
        super(filename, position);
        animator = new AnimationSet((AnimationData) ResourceCache.load(filename, false).value, null);
        try {
            animator.select(animation, 0);
        } catch (Exception aniSetexc) {
            aniSetexc.printStackTrace();
        }
        // A failed or unmatched select can leave current null, so frame stays null and draw
        // returns early until move supplies a frame.
        if (animator.current != null) frame = animator.current.current();
        flags = 32;
    }

    public AnimatedSprite(String filename, String animation) {
        super(filename);
        animator = new AnimationSet((AnimationData) ResourceCache.load(filename, false).value, null);
        try {
            animator.select(animation, 0);
        } catch (Exception aniSetexc) {
            aniSetexc.printStackTrace();
        }
        if (animator.current != null) frame = animator.current.current();
        flags = 32;
    }

    public AnimatedSprite() {
        flags = 32;
    }

    public void move(long deltaTime) {
        super.move(deltaTime);
        if (active) {
            frame = animator.getFrame((int) deltaTime);
        }
    }

    public final void draw(RenderBuffer buffer, Graphics g, GameScreen screen) {

        if (frame == null) return;

        try {
            frame.render(RenderBuffer.pixels, tintColor, tintRate, 0);

            RenderBuffer.drawRGB(g, RenderBuffer.pixels, 0, frame.width, position.x + screen.scrollOffset.x - frame.offsetX, position.y + screen.scrollOffset.y - frame.offsetY, frame.width, frame.height, true);
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }
}
