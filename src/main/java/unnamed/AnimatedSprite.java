package unnamed;

public final class AnimatedSprite extends Particle {


    public AnimatedSprite(String[] spriteNames, Position pos, int priority, Point offset){
        super(spriteNames, pos, priority, offset);
    }
    
    public final void move(long frameTime){
        
        super.move(frameTime);
        
        scaleFactor += ((frameTime * 1264) >> 4);      
    
    }
}
