package unnamed;

/** The four character attributes: strength, dexterity, vitality and wisdom (shown as Magic). */
public final class Attributes
{
	public short strength;
	public short dexterity;
	public short vitality;
	public short wisdom;

	public Attributes()
	{
	}

	public Attributes(Attributes src)
	{
		copyFrom(src);
	}

	public final void copyFrom(Attributes src)
	{
		strength = src.strength;
		dexterity = src.dexterity;
		vitality = src.vitality;
		wisdom = src.wisdom;
	}
}
