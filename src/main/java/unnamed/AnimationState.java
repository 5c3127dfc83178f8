package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Displays each image for frameDuration in turn, then switches to nextState.
 */
public final class AnimationState extends Component {

    /* Displays a sequence of images and then goes to the next
     * specified state. */

    // animation frames
    private Image frames[];
    private int frameIndex;
    private int frameCount;
    private String nextState;
    private int elapsed;
    private boolean autoAdvance;
    private int frameDuration;

    /**
     * canHandle accepts the state only while this is true, then clears it. Nothing in this class
     * sets it back, so each instance can be entered once.
     */
    private boolean resourcesReleased = true;

    /**
     * Creates a new animation state.
     *
     * @param name     the name of this state
     * @param parent   the parent game app
     * @param images   state's background images
     * @param duration duration that each image will last
     * @param nextState the state that will be entered after the animation ends.
     * @param autoAdvance whether a key press skips to the next frame
     */
    private AnimationState(String name, GameLoop parent,
                          Image images[],
                          int duration, String nextState, boolean autoAdvance) {

        super(name, parent);
        this.frames = images;
        this.frameDuration = duration;
        this.nextState = nextState;
        this.autoAdvance = autoAdvance;

        // This check must stay before images.length below; otherwise that line would throw a
        // NullPointerException first.
        if (images == null)
            throw new RuntimeException
                    ("Error: Parameter images can't be null!");

        frameCount = images.length;
    }

    /**
     * Creates a new animation state where the player can skip to the next
     * frame by pressing a key.
     *
     * @param name     the name of this state
     * @param parent   the parent game app
     * @param images   state's background images
     * @param duration duration that each image will last
     * @param nextState the state that will be entered after the animation ends
     */
    public AnimationState(String name, GameLoop parent,
                          Image images[],
                          int duration, String nextState) {

        // Public callers always get key skipping. Only the private constructor can turn it off.
        this(name, parent, images, duration, nextState, true);
    }

    public final boolean canHandle(Object context) {
        if(!resourcesReleased){
            parent.setState("ErrorAppState", "Error: Can't enable\nstate " +
                    name + ":\nresources has been\nreleased!");
            return false;
        }

        // Restarts timing from the first frame each time the state is entered.
        elapsed = 0;
        frameIndex = 0;
        resourcesReleased = false;
        return true;
    }

    public final void start(){
        // releases the background images to free memory
        frames = null;
        System.gc();
    }

    /**
     * Moves to the next animation frame when the user presses a key.
     */
    public final void onKeyPressed(int key) {
        if (!autoAdvance)
            return;
        // Moves elapsed to the end of the current frame, so the next update advances exactly one
        // frame. Example: duration 500 on frame 2 gives 1500.
        elapsed = frameDuration * (frameIndex + 1);
    }

    public final void update(long elapsedTime) {
        elapsed += elapsedTime;
        // Frame i ends at frameDuration * (i + 1). At most one frame advances per update, so a
        // long elapsedTime is worked off over later calls. Example: duration 200 and elapsed 450
        // on frame 0 goes to frame 1, and the next call goes to frame 2.
        if (elapsed >= frameDuration * (frameIndex + 1))
            frameIndex++;

        // With an empty image array, this switches state on the first update.
        if (frameIndex >= frameCount)
            parent.goToState(nextState);
    }

    public final void paint(Graphics g) {

        // draw black screen
        g.setColor(0x000000);
        g.fillRect(0, 0, 240, 320);

        // draw background image if there are still frames
        // to display
        if(frameIndex < frameCount)
        {
            // draw white screen as background for the second frame
            // of animations with at least three frames
            if(frameIndex != 0 && frameCount >= 3 && frameIndex == 1)
                g.setColor(0xffffff);
            else
                g.setColor(0x000000);

            g.fillRect(0, 0, 240, 320);

            if(frames[frameIndex] == null){
                parent.setState("ErrorAppState", "Error: There's no image" +
                        "\nat index " + frameIndex + ".");
                return;
            }

            Image img = frames[frameIndex];
            // Centres the image on a fixed 240x320 screen. Example: a 100x60 image is drawn at
            // (70, 130).
            g.drawImage(img,
                    (240 / 2) - (img.getWidth() / 2),
                    (320 / 2) - (img.getHeight() / 2),
                    Graphics.TOP|Graphics.LEFT);
        }
    }
}
