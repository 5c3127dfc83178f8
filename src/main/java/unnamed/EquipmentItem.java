/*
 * Equipment with durability and affixes. Every 14th wear call removes one durability point, and
 * wear does nothing once durability is zero.
 */
package unnamed;

public abstract class EquipmentItem extends Item3
{
    
public int durability;
public int requiredLevel;

private byte hitCount;

public int maxDurability;

public Queue affixes;

public final Queue getAffixes(){
    return affixes;
}

public final void wear(){
    if(durability==0){
        return;
    }
    
    hitCount++;
    if(hitCount>13)
    {
        hitCount=0;
        durability--;
    }
}

public EquipmentItem(){
    rarity = 1;
    affixes = new Queue();
    seed=-1;
}
    
}
