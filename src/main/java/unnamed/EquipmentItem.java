package unnamed;

public abstract class EquipmentItem extends Item3
{
    
public int durability;
public int requiredLevel;

private byte hitCount;

public int maxDurability;

public Queue affixes;

public final Queue getInventory(){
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
    cooldown = 1;
    affixes = new Queue();
    lastUpdate=-1;
}
    
}
