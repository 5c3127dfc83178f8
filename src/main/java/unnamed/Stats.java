package unnamed;

/**
 * Stats holds the general data about a
 * spell or effect.
 */
public final class Stats 
{
	public String name;
	public String description;
	public byte rank;
	public byte slot;
	public byte kind;
	public Tally position = new Tally();
	public short width;
	public short height;
	public byte flags;
	public short offsetX;
	public short offsetY;
	public Rect bounds = new Rect();
	public int score;
	public String iconPath;
	
}
