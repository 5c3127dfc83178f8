/*
 * A particle whose scaleFactor grows with elapsed time after the base move. For example, 16 time
 * units add 1264.
 */
package unnamed;

public final class GrowingParticle extends Particle {


    public GrowingParticle(String[] spriteNames, Position pos, int lifetime, Point velocity){
        super(spriteNames, pos, lifetime, velocity);
    }
    
    public final void move(long frameTime){
        
        super.move(frameTime);
        
        scaleFactor += ((frameTime * 1264) >> 4);      
    
    }
}
