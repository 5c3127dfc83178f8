package unnamed;

/**
 * MonsterDef holds the general data about a
 * kind of monster, as the monster data gives it.
 */
public final class MonsterDef 
{
	public String name;
	public String description;
	public byte creatureType;
	public byte aiType;
	public byte level;
	public Tally damage = new Tally();
	public short width;
	public short height;
	public byte flags;
	public short maxHp;
	public short offsetY;
	public Rect resistances = new Rect();
	public int experience;
	public String iconPath;
	
}
