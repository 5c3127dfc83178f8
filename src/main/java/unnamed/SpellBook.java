/*
 * Item for a spell book tied to one spell id. study scans the player's learned-spell queue for
 * that id. A missing spell is learned at level 1 once wisdom reaches its first levelValues entry.
 * A known spell below level 39 rises by one level when wisdom reaches levelValues at its current
 * level. getSpellLevel runs the same scan but only reports that levelValues figure.
 */
package unnamed;

//--------------------------------------------------------------------------------------------------------------------------------------------
public final class SpellBook extends Item3
{
	//----------------------------------------------------------------------------------------------------------------------------------------
	
	public String name = "BOK";
	public byte spellId;
	public int stackLimit = 0x00010000; 
	
	//----------------------------------------------------------------------------------------------------------------------------------------
	
	public SpellBook(int id)
	{
		seed = -1;
		rarity = 1;
		spellId = (byte)id;
		count = 1;
		// The sprite key is the decimal text of stackLimit, here "65536".
		spriteName = (String)TileSet.itemGraphics.get(Integer.toString(stackLimit));
		// 0x0080 is the same bit parseItemFlags gives "bow".
		flags = 0x0080;
	}
	public final int getWidth() { return 1; }
	public final int getHeight() { return 4; }
	public final int getRequiredLevel() { return 0; }
	public final int getRequiredStrength() { return 0; }
	public final int getRequiredDexterity() { return 0; }
	public final int getTypeFlags() { return 0x00010000; }
	public final String getName() { return "Book of " + SpellUtil.getSpellName(spellId); }
	public final Queue getAffixes() { return null; }
	public final String getDescription() { return name; }
	
	public final boolean study(Player target) 
	{
		// Restarts the queue's iteration so the search below starts from its first learned spell.
		target.spells.resetCursor();
		
		LearnedSpell p;
		
		while ((p = (LearnedSpell)target.spells.next()) != null && p.spell.id != spellId);
		
		// Not found: the book teaches the spell, but only if wisdom meets levelValues[0]. When
		// false is returned, nothing has been learned.
		if (p == null) 
		{
			 SpellDef spell;
			 if ((spell = EntityFactory.findSpellType(spellId)).levelValues[0] > target.attributeBonuses.wisdom)
				return false;
			 
			 LearnedSpell newEntry = new LearnedSpell(spell, 1);
			 target.spells.enqueue(newEntry);
		} 
		
		else if (p.level < 39)
			if (p.spell.levelValues[p.level] <= target.attributeBonuses.wisdom)
				p.level++;
			else
				return false;
			
		
		// This is also reached for a spell already at level 39, which changes nothing yet still
		// reports success.
		return true;
	}
	
	public final int getSpellLevel(Player player) { 
		
		player.spells.resetCursor();
		
		LearnedSpell p;
		
		while ((p = (LearnedSpell)player.spells.next()) != null && p.spell.id != spellId);
		
		short j;

		if (p == null) 
		{
			SpellDef s;
			// For an unlearned spell this is the wisdom requirement to learn it; otherwise it is
			// levelValues at the learned level, the figure study compares against.
			j = (s = EntityFactory.findSpellType(spellId)).levelValues[0];
		} 
		
		else 			
			j = p.spell.levelValues[p.level];
		
		
		return j; 
		}
}
