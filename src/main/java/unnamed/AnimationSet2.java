package unnamed;

import java.io.DataInputStream;


public final class AnimationSet2{
    
    
    public int frameCount;
    
    public Sprite3[] frames;
    
    public Palette spriteSheet;
    
    public int animationCount;
    
    public EntityDef[] animations;
    
    
public AnimationSet2(DataInputStream frames, DataInputStream entities){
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
        this.spriteSheet = new Palette(frames);
                
        for(int i=0;i<frameCount;i++){
            this.frames[i].palette= this.spriteSheet;
        }
        
        frames.close();
        
        System.out.println("ei "+this.frames.length);
        
        animationCount = entities.readByte();
        this.animations = new EntityDef[ animationCount ];
        for(int i=0;i<animationCount;i++){
            this.animations[i] = new EntityDef(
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
