/*
 * Loads animation frames from one stream and animation definitions from another. The frame stream
 * holds a signed count byte, that many sprites, then one palette, which every sprite is given once
 * all of them are read. Each definition is then built from the entity stream together with the
 * frame array. Each stream is closed after it is fully read. Any exception goes to ErrorReporter
 * and leaves the fields as far as they got.
 */
package unnamed;

import java.io.DataInputStream;


public final class AnimationData{
    
    
    public int frameCount;
    
    public Sprite3[] frames;
    
    public Palette palette;
    
    public int animationCount;
    
    public AnimationDef[] animations;
    
    
/**
 * A null frames stream gives zero counts and null arrays, and entities is never read.
 */
public AnimationData(DataInputStream frames, DataInputStream entities){
    try{
        if( frames == null ){
            frameCount=0;
            animationCount=0;
            return;
        }        
        frameCount = frames.readByte();
        System.out.println("animation frames number: "+frameCount);
        
        this.frames = new Sprite3[frameCount];    
        for(int i=0;i<frameCount;i++){
            this.frames[i] = new Sprite3( frames, false );
        }
        this.palette = new Palette(frames);
                
        for(int i=0;i<frameCount;i++){
            this.frames[i].palette= this.palette;
        }
        
        frames.close();
        
        System.out.println("ei "+this.frames.length);
        
        animationCount = entities.readByte();
        this.animations = new AnimationDef[ animationCount ];
        for(int i=0;i<animationCount;i++){
            this.animations[i] = new AnimationDef(
                entities,
                this.frames
            );
        }
        entities.close();
        
    } catch (Exception e) {
        ErrorReporter.reportError(e,"Animation creating error.");
    }    
}
    
}
