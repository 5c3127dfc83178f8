package unnamed;

/** A spell the player has learned, with the level it was learned to. */
public final class LearnedSpell
{
	public SpellDef spell;
	public int level;

	public LearnedSpell(int spellId, int level)
	{
		// Looked up by id, as when a save is read back.
		this.spell = EntityFactory.findSpellType(spellId);
		this.level = level;
	}

	public LearnedSpell(SpellDef spell, int level)
	{
		this.spell = spell;
		this.level = level;
	}

	public final int getLevel()
	{
		return level;
	}

	/**
	 * The level the spell is cast at: the learned level, capped by the highest
	 * level whose magic requirement the player's wisdom meets, at least 1.
	 */
	public final int computeLevel(Player p)
	{
		int cast;
		// Stops at the learned level, at 40, or at the first level whose requirement exceeds
		// wisdom, so levelValues needs 40 entries; e.g. level 5, levelValues[1] = 10, [2] = 20,
		// wisdom 15 gives 2.
		for (cast = 1; cast < level && cast < 40 && spell.levelValues[cast] <= p.attributeBonuses.wisdom; cast++) ;
		return cast;
	}

	/**
	 * Index into the spell's mana costs (<CODE>secondaryValues</CODE>) for the
	 * level the player casts it at.
	 */
	public final int levelIndex()
	{
		// Ranges from 0 to 39, since computeLevel returns 1 to 40.
		return computeLevel(GameMechanics.player) - 1;
	}
}
