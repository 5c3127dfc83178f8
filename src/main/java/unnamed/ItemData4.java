package unnamed;

public final class ItemData4
{
    
public short iconId;
public int value;
public Attributes stats;
public byte slot;
public byte rarity;
public byte kind;
public byte tier;
public int count;
public byte flags;
public byte quality;


public ItemData4(){
    stats = new Attributes();
}
    
    
}
