/*
 * Maps a time offset inside an AnimationDef to a frame. seekTo jumps without wrapping; advance
 * moves on and, when the offset overruns, returns the nextAnimation name.
 */
package unnamed;

public final class AnimationCursor {

    public AnimationDef source;
    public int   frameIndex;
    private  int offset;

    public AnimationCursor(AnimationDef source) throws Exception {
        this.source = source;
    }

    /**
     * Returns null when there are no frames or the index is outside 0..frameCount-1.
     */
    private Sprite3 frameAt(int frameIndex) {
        if (source.frames == null || frameIndex < 0 || frameIndex >= source.frameCount) return null;
        return source.frames[frameIndex];
    }

    public final Sprite3 current() {
        return frameAt(frameIndex);
    }

    public final void seekTo(int offset) {
        seek(offset, false);
    }

    public final String advance(int delta) {
        return seek(this.offset + delta, true);
    }

    private String seek(int offset, boolean wrap) {
        this.offset = offset;

        // frameDuration must be non-zero. For example, duration 100 and offset 250 give frame 2.
        frameIndex = offset / source.frameDuration;

        if (frameIndex < source.frameCount && offset >= 0) {
            return null;
        }

        // The offset wraps over the whole cycle, but the stored offset stays unwrapped. With
        // duration 100 and 3 frames, 350 gives 50, which is frame 0, and -50 gives 250, which is
        // frame 2.
        int wrapped = source.frameCount == 0 ? 0 : offset % (source.frameDuration * source.frameCount);
        if (wrapped < 0) {
            wrapped += source.frameDuration * source.frameCount;
        }
        frameIndex = wrapped / source.frameDuration;

        // the next animation is only returned when the offset had to be wrapped
        if (frameIndex >= 0) {

            if (wrap && source.nextAnimation != null && !source.nextAnimation.trim().equalsIgnoreCase("")) {
                return source.nextAnimation;
            }
        }
        return null;
    }
}
