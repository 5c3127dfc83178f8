/*
 * Holds one entry's stats and byte attributes; the constructor gives it its own fresh Attributes
 * object.
 */
package unnamed;

public final class CharacterClass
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


public CharacterClass(){
    stats = new Attributes();
}
    
    
}
