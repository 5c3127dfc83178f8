package unnamed;

import java.io.DataInputStream;

/**
 * An animation read from a stream: name, frame duration, next animation and the indices of its frames.
 */
public final class AnimationDef {

    public String name;
    public int id;
    public int frameDuration;
    public String nextAnimation;
    public int frameCount;
    public Sprite3[] frames;

    public AnimationDef(DataInputStream in, Sprite3[] allFrames) throws Exception {

         name = in.readUTF();
         // The id is derived from the name alone.
         id = SpellUtil.parseAnimationFrame(name);
         frameDuration = in.readShort();
         nextAnimation = in.readUTF();

         frameCount = in.readByte();
         frames = new Sprite3[frameCount];

         for (int i = 0; i < frameCount; i++){
             // Unsigned byte index from 0 to 255 into the shared frame array; it must be below
             // allFrames.length.
             int j = in.readByte() & 0xFF;
             frames[i] = allFrames[j];
         }
    }
}
