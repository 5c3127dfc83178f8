/*
 * Drives one monster toward a single Combatant target on each tick. Depending on its behaviour
 * type it re-aims its facing, walks toward or away from the target, strikes, or casts spells.
 * Instances come only from create, which folds the parsed codes 1..9 into the behaviours 1, 2, 3
 * or 10, with the mage variant kept in mageType. The caller passes elapsed milliseconds to update.
 * timer and cooldown gate re-aiming, castTimer gates spells, and chasing decides approach or
 * retreat. rollCharge, called separately, arms a stronger spell for some mages.
 */
package unnamed;

public final class EnemyAi
{
    /**
     * Behaviour selector used by update, stopChasing, rollCharge and the constructor; create
     * stores only 1, 2, 3 or 10 here.
     */
    public byte type;
    
    
    
    /**
     * Spell family for type 10, set by create to 0..5; any other value reaches the default branch.
     */
    public byte mageType;
    
    /**
     * Runs down on every update, whatever the owner's state. The facing is re-aimed only once both
     * it and cooldown are at or below zero, and it is then reset to COOLDOWN_TICKS.
     */
    public long timer;
        
    /**
     * Static and not final, so changing it alters the re-aim interval of every instance.
     */
    public static int COOLDOWN_TICKS = 750;
    
    /**
     * Hit points seen on the previous update, used to spot the one tick on which hp first falls to
     * a quarter. It starts at 0, so a monster already low on its first update does not trigger it.
     */
    private int lastHp;
    
    /**
     * Set by rollCharge and consumed by the next cast of mage types 2 or 3, which then use their
     * alternate spell once.
     */
    private boolean charged;
    
    /**
     * Second aiming gate. It is set to 1000 and, unlike timer, is reduced only while the owner is
     * outside states 3 and 4.
     */
    private int cooldown;
    
    /**
     * Milliseconds since the last spell; a cast needs more than 3000.
     */
    private int castTimer;
    
    public Monster owner;
    public Combatant target;
    
    /**
     * When true the facing is aimed at the target; when false the deltas are reversed, so the
     * monster heads away. Goblins start with it true.
     */
    public boolean chasing;
    
    
    /**
     * Only goblins react, which makes a goblin that has just dropped to a quarter of its hp turn
     * and flee.
     */
    private void stopChasing(){
        switch(this.type)
        {
            case 2:
                chasing=false;
                break;    
        }
    }
    
    /**
     * Turns two steps either way at random, wrapping past 7 to 1 and below 1 to 7. An odd
     * direction therefore stays among 1, 3, 5 and 7: 7+2 wraps to 1, and 1-2 wraps to 7.
     */
    public final void wander(){
        if( GameMechanics.randomInt(2)==0 )
        {
            owner.direction+=2;
            if( owner.direction>7 ){
                owner.direction=1;
            }            
        }else{
            owner.direction-=2;
            if( owner.direction<1 ){
                owner.direction=7;
            }            
        }        
    }
    
    /**
     * owner and target must both be set; delta_ms is the elapsed milliseconds.
     */
    public final void update(long delta_ms){
        timer -= delta_ms;
        // Example: maxHp 100 gives 25. stopChasing fires only on the update where hp goes from
        // above 25 to 25 or below, not on every later tick.
        int quarterHp=(owner.maxHp>>2);
        if( owner.hp<= quarterHp ){            
            if( lastHp>quarterHp ){
                stopChasing();
            }
        }
        lastHp = owner.hp;
        
        
        switch( this.type ){
            case 1: //MELEE_CHASE       
            {                 
                // Owner states 3 and 4 skip all behaviour, though timer has already run down
                // above.
                if( owner.state!=4 && owner.state!=3 ){
                    int xd = owner.position.x - target.position.x;
                    int yd = owner.position.y - target.position.y;                
                    // dist is squared, so the thresholds below are squared too: 32*16 = 512 is
                    // about 22.6 units.
                    int dist= (xd*xd) + (yd*yd);
                               
                    if( timer<=0 && cooldown<=0 )
                    {
                        timer=COOLDOWN_TICKS;                    
                        cooldown = 1000;
                        
                        // Picks one of four codes from the signs of the deltas. A target at larger
                        // x and y (both deltas negative) gives 1. If either delta is zero, no
                        // branch matches and the old direction is kept.
                        if( xd<0 && yd<0){
                            owner.direction = 1;
                        }else if( xd<0 && yd>0 ){
                            owner.direction = 7;
                        }else if( xd>0 && yd>0 ){
                            owner.direction = 5;
                        }else if( xd>0 && yd<0 ){
                            owner.direction = 3;
                        }                    
                    }
                    cooldown -= delta_ms;
                               
                    // In range, onHit is called on every update that gets here; out of range the
                    // owner walks its current direction unless the target's state is 4.
                    if( dist<32*16 ){                       
                        target.onHit( owner  );
                    }else{             
                        if( target.state!=4 ){
                            owner.setMove( owner.direction );
                        }
                    }                     
                }
                break;
            }
            case 2: //GOBLIN
            {
                if( owner.state!=4 && owner.state!=3 ){
                    int xd;
                    int yd;
                    
                    // Reversing the subtraction when not chasing flips every sign test below, so
                    // the chosen code points away from the target.
                    if(chasing){
                        xd = owner.position.x - target.position.x;
                        yd = owner.position.y - target.position.y;                                        
                    }else{
                        xd = target.position.x - owner.position.x;
                        yd = target.position.y - owner.position.y;                                                            
                    }
                    
                    int dist= (xd*xd) + (yd*yd);
                               
                    if( timer<=0 && cooldown<=0 )
                    {
                        timer=COOLDOWN_TICKS;                    
                        cooldown = 1000;

                        if( xd<0 && yd<0){
                            owner.direction = 1;
                        }else if( xd<0 && yd>0 ){
                            owner.direction = 7;
                        }else if( xd>0 && yd>0 ){
                            owner.direction = 5;
                        }else if( xd>0 && yd<0 ){
                            owner.direction = 3;
                        }                    
                    }
                    cooldown -= delta_ms;
                               
                    // A fleeing goblin never strikes, even at close range; it keeps walking.
                    if( dist<32*16 && chasing){
                        target.onHit( owner  );
                    }else{                  
                        if( target.state!=4 ){
                            owner.setMove( owner.direction );
                        }
                    }                         
                    
                    // 5500*4 = 22000, about 148 units. Beyond that the goblin chases again, and
                    // the deltas use the new value on the next update.
                    if( dist>5500*4 ){
                        chasing=true;
                    }
                    
                }                
                break;
            }
            case 3: //MELEE_SUCCUBUS
            {
                if( owner.state!=4 && owner.state!=3 ){
                    
                    castTimer+=delta_ms;
                    
                    int xd;
                    int yd;
                    
                    if(chasing){
                        xd = owner.position.x - target.position.x;
                        yd = owner.position.y - target.position.y;                                        
                    }else{
                        xd = target.position.x - owner.position.x;
                        yd = target.position.y - owner.position.y;                                                            
                    }
                    
                    
                    int dist= (xd*xd) + (yd*yd);
                    
                    // Keeps its distance: inside squared 3000 (60*50, about 55 units) it retreats,
                    // and outside it approaches. The deltas above used the previous value, so the
                    // switch shows next update.
                    if( dist<(10*6)*(10*5) )
                    {
                        chasing=false;
                    }else{
                        chasing=true;
                    }                    
                               
                    if( timer<=0 && cooldown<=0 )
                    {
                        timer=COOLDOWN_TICKS;                    
                        cooldown = 1000;

                        if( xd<0 && yd<0){
                            owner.direction = 1;
                        }else if( xd<0 && yd>0 ){
                            owner.direction = 7;
                        }else if( xd>0 && yd>0 ){
                            owner.direction = 5;
                        }else if( xd>0 && yd<0 ){
                            owner.direction = 3;
                        }                    
                    }
                    cooldown -= delta_ms;
                               
                    // Half the time a close succubus strikes and returns. On a failed roll, dist
                    // under 512 is also under 3000, so it walks its current direction.
                    if( dist<32*16 && GameMechanics.randomInt(100)<50){
                        target.onHit( owner  );                        
                        return;
                    }else{
                        
                        // Squared distances strictly between 3000 and 8200 form the casting band.
                        // There, spell type 20 fires once castTimer passes 3000 ms, and otherwise
                        // the succubus stands still; outside the band it walks.
                        if( dist>(10*6)*50 && dist<8200 ){
                            
                            if( castTimer>3000 ){
                                castTimer=0;
                                
                                SpellDef head = EntityFactory.findSpellType(20);
                                // Integer division: level 10 gives 3. The last argument is 8192|4
                                // = 8196, the same as in the mage branch.
                                head.castSpell(this.owner, target, owner.level / 3, 8192|4);                            
                                return;
                            }
                        }else{
                            if( target.state!=4 ){
                                owner.setMove( owner.direction );
                            }    
                        } 
                        
                    }  
                    
                }                
                break;
            }
            case 10: //MAGE
            {
                if( owner.state!=4 && owner.state!=3 ){
                    castTimer+=delta_ms;
                    
                    int xd = owner.position.x - target.position.x;
                    int yd = owner.position.y - target.position.y;                                        
                    
                    int dist= (xd*xd) + (yd*yd);

                    if( timer<=0 && cooldown<=0 )
                    {
                        timer=COOLDOWN_TICKS;                    
                        cooldown = 1000;

                        if( xd<0 && yd<0){
                            owner.direction = 1;
                        }else if( xd<0 && yd>0 ){
                            owner.direction = 7;
                        }else if( xd>0 && yd>0 ){
                            owner.direction = 5;
                        }else if( xd>0 && yd<0 ){
                            owner.direction = 3;
                        }                    
                    }
                    cooldown -= delta_ms;
                               
                    // Same coin flip as the succubus but with no return, so a failed roll goes on
                    // to the casting test.
                    if( dist<32*16 && GameMechanics.randomInt(100)<50){
                        target.onHit( owner  );                        
                    }else{
                        // There is no lower bound here: anywhere under squared 8200 the mage stays
                        // put and casts when castTimer exceeds 3000, and it walks only when
                        // farther away.
                        if( dist<8200 ){
                            if( castTimer>3000 ){
                                castTimer=0;
                                
                                SpellDef head = null;
                                
                                switch( mageType )
                                {
                                   case 0:
                                       head = EntityFactory.findSpellType(1);
                                       break;
                                   case 1:
                                       head = EntityFactory.findSpellType(9);
                                       break;
                                   // Types 2 and 3 cast their alternate spell once after
                                   // rollCharge set charged, then clear it, so each successful
                                   // roll buys one cast.
                                   case 2:
                                       if( charged==true ){
                                            charged=false;                           
                                            head = EntityFactory.findSpellType(3);
                                       }else{
                                            head = EntityFactory.findSpellType(2);
                                       }
                                       break;
                                   case 3:
                                        if( charged==true ){
                                            charged=false;
                                            head = EntityFactory.findSpellType(7);
                                        }else{
                                            head = EntityFactory.findSpellType(5);
                                        }                                       
                                       break;
                                   case 4:
                                       head = EntityFactory.findSpellType(9);
                                       break;
                                   case 5:
                                       head = EntityFactory.findSpellType(2);
                                       break;
                                   default:
                                       System.out.println("Error: unknown mage type! ("+mageType+")");
                                       break;
                                }
                                head.castSpell(this.owner, target, owner.level / 3, 8192|4);
                            } 
                        }else{
                            if( target.state!=4 ){
                                owner.setMove( owner.direction );
                            }
                        }
                    }
                }
                break;
            }            
        }       
    }
    
    /**
     * Only type 10 reacts: randomInt(100) below 33 arms charged, and a charge already set stays
     * set.
     */
    public final void rollCharge(){
        switch( type ){
            case 10:
                if( GameMechanics.randomInt(100)<33 ){
                    charged=true;
                }
                break;
        }
    }
    
    /**
     * Private, so instances come only from create, which fills in mageType after construction.
     */
    private EnemyAi(Monster monster, Combatant target, byte type){
        this.owner = monster;
        this.target = target;
        this.timer = 0;    
        this.type = type;
        
        switch( type ){
            case 1:
                break;
            case 2:
                chasing=true;                              
                break;
            case 10:
                charged=false;
                break;                
        }
        
    }
    
    
    /**
     * Exact, case-sensitive matching. Unknown names give 0, which create turns into null.
     */
    public static final byte parseType(String name){
        if( name.compareTo("melee")==0 ){
            return 1;
        }
        else if( name.compareTo("goblin")==0 ){
            return 2;
        }
        else if( name.compareTo("succubus")==0 ){
            return 3;
        }
        else if( name.compareTo("mage0")==0 ){
            return 4;
        }
        else if( name.compareTo("mage1")==0 ){
            return 5;
        }
        else if( name.compareTo("mage2")==0 ){
            return 6;
        }
        else if( name.compareTo("mage3")==0 ){
            return 7;
        }
        else if( name.compareTo("mage4")==0 ){
            return 8;
        }
        else if( name.compareTo("mage5")==0 ){
            return 9;
        }
        
        /* invalid */
        return 0;     
    }
    
    /**
     * Codes 1 to 3 keep their number, and 4 to 9 become type 10 with mageType equal to the code
     * minus 4; for example "mage3" gives 7 and then mageType 3. Any other code returns null.
     */
    public static final EnemyAi create(byte type, Monster monster, Combatant target){
        EnemyAi e=null;
        
        switch( type ){
            case 1:
            {
                e = new EnemyAi(monster,target, (byte)1);
                break;
            }
            case 2:
            {
                e = new EnemyAi(monster,target, (byte)2);
                break;    
            }
            case 3:
            {
                e = new EnemyAi(monster,target, (byte)3);
                break;    
            }
                
            case 4:
            {
                e = new EnemyAi(monster,target, (byte)10);
                e.mageType=0;
                break;
            }    
            case 5:
            {
                e = new EnemyAi(monster,target, (byte)10);
                e.mageType=1;
                break;                 
            }    
            case 6:
            {
                e = new EnemyAi(monster,target, (byte)10);
                e.mageType=2;
                break;                 
            }    
            case 7:
            {
                e = new EnemyAi(monster,target, (byte)10);
                e.mageType=3;
                break;                 
            }    
            case 8:
            {
                e = new EnemyAi(monster,target, (byte)10);
                e.mageType=4;
                break;                 
            }    
            case 9:
            {
                e = new EnemyAi(monster,target, (byte)10);
                e.mageType=5;
                break;                 
            }                                                        
        }
      
        
        return e;
    }
    
  

}
