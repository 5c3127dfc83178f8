/*
 * Five int counters that the constructor and reset() both set to zero, so a reused instance starts
 * clean.
 */
package unnamed;

public final class Counters
{
    
    public int level;
    public int score;
    public int gold;
    public int mana;
    public int hp;    
    
    public Counters(){
        reset();
    }
    public final void reset(){
        level=0;
        score=0;
        gold=0;
        mana=0;
        hp=0; 
    }
    
}
