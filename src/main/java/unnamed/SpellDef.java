/*
 * Holds one spell's per-level tables and resolves its casting. Each table has 40 entries and is
 * indexed by level minus one. The constructor allocates only the tables the given id reads and
 * sets its cast time. Every other table stays null, so an id reading a table it did not allocate
 * throws. castSpell sets the caster's recoverTimer and creates an Effect; for id 7 it calls
 * applyEffect directly instead. A few ids also change the player, the shield or the effect timing.
 * applyEffect fills a Tally with the level's min and max damage and passes it to
 * GameMechanics.mechanics.applyAttack. A Monster caster hits only the target. A player's area
 * spells also sweep the Monsters returned by findNearby.
 */
package unnamed;

/**
 * Definition of a particular skill.
 */
//--------------------------------------------------------------------------------------------------------------------------------------------
public final class SpellDef
{
	public String name;
	public byte id;
	public String description = new String();
	public byte school;
	/**
	 * Compared against the player's wisdom in SpellBook, both when a spell is learned and when it
	 * is raised.
	 */
	public short[] levelValues = new short[40];
	public short[] secondaryValues = new short[40];
	/**
	 * Ids that do not override this keep 1000; ids 8 and 20 are examples.
	 */
	public short castTime = 1000;
	/**
	 * Per-level lower and upper damage, copied into a Tally's count and total.
	 */
	public short[] minDamage, maxDamage;
	/**
	 * Read as a stun length by id 7, as Effect.elapsed by id 11 and as Effect.maxTime by id 13.
	 */
	public int[] durations;
	public short[] extraA, extraB;
	public short[] bonusPercent;
	public short[] strengths;
	public short[] drainValues, delayValues, radiusValues;
	public short[] penaltyValues;
	public short[] rangeMultipliers;
	
	//-------------------------------------------------------------------------------------------------------------------------------------------
	
	public SpellDef(byte id)
	{
		this.id = id;
		
		// Ids without a case here, such as 16 to 19, allocate no tables and keep the default cast
		// time.
		switch (id)
		{
			case 1: // Firebolt
				minDamage = new short[40];
				maxDamage = new short[40];
				castTime = 400;
				break;
			case 2: // Fireball
				minDamage = new short[40];
				maxDamage = new short[40];
				castTime = 800;
				break;
			case 3: // Pyrokinesis
				castTime = 400;
				minDamage = new short[40];
				maxDamage = new short[40];
				rangeMultipliers = new short[40];
				break;
			case 4: // Icicle
				minDamage = new short[40];
				maxDamage = new short[40];
				castTime = 400;
				break;
			case 5: // Glacial Spike
				minDamage = new short[40];
				maxDamage = new short[40];
				extraA = new short[40];
				extraB = new short[40];
				castTime = 800;
				break;
			case 6: // Blizzard
				castTime = 3000;
				minDamage = new short[40];
				maxDamage = new short[40];
				break;
			case 7: // Chill
				castTime = 1000;
				minDamage = new short[40];
				maxDamage = new short[40];
				durations = new int[40];
				break;
			case 8: // Shock
				minDamage = new short[40];
				maxDamage = new short[40];
				break;
			case 9: // Lightning
				minDamage = new short[40];
				maxDamage = new short[40];
				castTime = 1000;
				break;
			case 10: // Ball Lightning
				castTime = 1500;
				minDamage = new short[40];
				maxDamage = new short[40];
				break;
			case 11: // Storm
				castTime = 1000;
				minDamage = new short[40];
				maxDamage = new short[40];
				durations = new int[40];
				break;
			case 12: // Heal
				castTime = 1500;
				bonusPercent = new short[40];
				break;
			case 13: // Arcane Shield
				castTime = 1000;
				strengths = new short[40];
				durations = new int[40];
				break;
			case 14: // Oppression
				castTime = 1000;
				drainValues = new short[40];
				delayValues = new short[40];
				radiusValues = new short[40];
				break;
			case 15: // Sever Soul
				castTime = 3000;
				penaltyValues = new short[40];
				break;
			case 20: // Succubus Bolt
				minDamage = new short[40];
				maxDamage = new short[40];
				break;
		}
	}
	
	//-------------------------------------------------------------------------------------------------------------------------------------------
	
	public final void castSpell(Combatant source, Combatant target, int level, int focus)
	{
		Effect e = null;
		
		// level is 1-based: every table read uses level - 1, so level 0 throws
		// ArrayIndexOutOfBoundsException.
		switch (id)
		{
			case 1:
				source.recoverTimer = castTime;
				e = new Effect(this, level, source, target, focus);
				break;
			case 2:
				source.recoverTimer = castTime;
				e = new Effect(this, level, source, target, focus);
				break;
			case 3:
				source.recoverTimer = castTime;
				e = new Effect(this, level, source, target, focus);
				break;
			case 4:
				source.recoverTimer = castTime;
				e = new Effect(this, level, source, target, focus);
				break;
			case 5:
				source.recoverTimer = castTime;
				e = new Effect(this, level, source, target, focus);
				break;
			case 6:
				source.recoverTimer = castTime;
				e = new Effect(this, level, source, target, focus);
				break;
			case 7:
				// applied at once, without a timed effect
				source.recoverTimer = castTime;
				applyEffect(source, target, level);
				break;
			case 8:
				// Shock works on the global player rather than on source. It stores a Tally(4)
				// holding the level's damage bounds and leaves recoverTimer unchanged. It then
				// recalculates stats so the stored tally takes effect.
				GameMechanics.player.shockEffect = new Tally(4);
				GameMechanics.player.shockEffect.count = minDamage[level - 1];
				GameMechanics.player.shockEffect.total = maxDamage[level - 1];
				e = new Effect(this, level, source, null, focus);
				GameMechanics.player.recalculateStats();
				break;
			case 9:
				// Lightning uses a fixed 500 ms recovery rather than its castTime of 1000.
				source.recoverTimer = 500;
				e = new Effect(this, level, source, target, focus);
				break;
			case 10:
				source.recoverTimer = castTime;
				e = new Effect(this, level, source, target, focus);
				break;
			case 11:
				source.recoverTimer = castTime;
				e = new Effect(this, level, source, null, focus);
				// Storm starts its effect with elapsed set to the level's duration.
				e.elapsed = durations[level - 1];
				break;
			case 12:
				source.recoverTimer = castTime;
				e = new Effect(this, level, source, null, focus);
				// Heal passes a percentage of target.maxHp to rollDamage; maxHp 200 with
				// bonusPercent 25 gives 200 * 25 / 100 = 50.
				target.rollDamage( (target.maxHp * (bonusPercent[level - 1])) / 100 );
				break;
			case 13:
				// Source must be a Player, or the casts below throw ClassCastException. The shield
				// also starts a 15000 ms blockCooldown.
				source.recoverTimer = castTime;
				((Player)source).blockCooldown = 15000;
				e = new Effect(this, level, source, null, focus);
				e.maxTime = durations[level - 1];
				((Player)source).shield = (strengths[level - 1]);
				break;
			case 14:
				source.recoverTimer = castTime;
				e = new Effect(this, level, source, null, focus);
				// Oppression's effect starts with elapsed at 60000 ms.
				e.elapsed = 60 * 1000;
				break;
			case 15:
				// Source must be a Player; the evasionCharged flag set here is cleared in
				// applyEffect once mana or the target's hp reaches 0.
				source.recoverTimer = castTime;
				((Player)source).evasionCharged = true;
				e = new Effect(this, level, source, target, focus);
				break;
			case 20:
				source.recoverTimer = castTime;
				// Succubus Bolt passes the constant 8196 in place of the caller's focus.
				e = new Effect(this, level, source, target, 8196);
				break;
		}
	}
	
	//-------------------------------------------------------------------------------------------------------------------------------------------
	
	public final void applyEffect(Combatant source, Combatant target, int level)
	{
		Tally a = null; 
		Queue cursor = null;
		Combatant c = null;
		String[] particle = null;
		
		switch (id)
		{
			case 1:
				// Each damaging id builds its Tally with a fixed constructor argument per group: 2
				// for ids 1 to 3, 3 for ids 4 to 7, 4 for ids 9 to 11, and 5 for id 20.
				a = new Tally(2);
				a.count = minDamage[level - 1];
				a.total = maxDamage[level - 1];
				GameMechanics.mechanics.applyAttack(source, target, a);
				break;
			case 2:
				a = new Tally(2);
				a.count = minDamage[level - 1];
				a.total = maxDamage[level - 1];
				
				if (source instanceof Monster) 
				{
					GameMechanics.mechanics.applyAttack(source, target, a);
					break;
				}
				
				GameMechanics.mechanics.applyAttack(source, target, a);
				
				// The player's Fireball first hits the target, then repeats the same Tally on each
				// Monster that findNearby returns around the target.
				cursor = target.findNearby(400, 360);
				cursor.resetCursor();
				
				while ((c = (Combatant)cursor.next()) != null)
					if (c instanceof Monster)
						GameMechanics.mechanics.applyAttack(source, c, a);

				break;
			case 3:
				a = new Tally(2);
				a.count = minDamage[level - 1];
				a.total = maxDamage[level - 1];
				
				particle = new String[1];
				particle[0] = "/particle2";
				
				if (source instanceof Monster) 
				{
					GameMechanics.mechanics.applyAttack(source, target, a);
					ParticleSystem.spawn(8, particle, target.position, 5, 550, 750, 24, null, 0, 360, 30);
					break;
				}
				
				// The reach grows with the level's multiplier and is centred on the caster; a
				// multiplier of 2 gives 380 * 2 = 760.
				cursor = source.findNearby(380 * rangeMultipliers[level - 1], 120);
				cursor.resetCursor();

				while ((c = (Combatant)cursor.next()) != null)
					if (c instanceof Monster) {
						GameMechanics.mechanics.applyAttack(source, c, a);
						ParticleSystem.spawn(8, particle, c.position, 5, 550, 750, 24, null, 0, 360, 30);
					}
				
				break;
			case 4:
				a = new Tally(3);
				a.count = minDamage[level - 1];
				a.total = maxDamage[level - 1];
				GameMechanics.mechanics.applyAttack(source, target, a);
				// Icicle also advances the target's timers by 3000.
				target.advanceTimers(3000L);
				break;
			case 5:
				a = new Tally(3);
				a.count = minDamage[level - 1];
				a.total = maxDamage[level - 1];
				
				if (source instanceof Monster) 
				{
					GameMechanics.mechanics.applyAttack(source, target, a);
					break;
				}
				
				// Timers are advanced before the main hit; the same Tally is then reused for the
				// splash hits below.
				target.advanceTimers(6000L);
				GameMechanics.mechanics.applyAttack(source, target, a);
				
				// splash damage for the surrounding units
				a.count = extraA[level - 1];
				// This must come after the main applyAttack, because it overwrites the bounds that
				// hit used.
				a.total = extraB[level - 1];
				
				cursor = target.findNearby(400, 360);
				cursor.resetCursor();
				
				particle = new String[1];
				particle[0] = "/particle_ice_small";

				while ((c = (Combatant)cursor.next()) != null)
					if (c instanceof Monster)
					{
						c.advanceTimers(5000L);
						GameMechanics.mechanics.applyAttack(source, c, a);
						ParticleSystem.spawn(8, particle, c.position, 5, 550, 750, 24, null, 0, 360, 30);
					}
				
				break;
			case 6:
				a = new Tally(3);
				a.count = minDamage[level - 1];
				a.total = maxDamage[level - 1];
				
				if (source instanceof Monster) 
				{
					GameMechanics.mechanics.applyAttack(source, target, a);
					break;
				}
				
				cursor = target.findNearby(1800, 360);
				// Enqueuing the target puts it in the same sweep as its neighbours, so it gets the
				// timer advance, the hit and the particles.
				cursor.enqueue(target);
				cursor.resetCursor();
				
				particle = new String[1];
				particle[0] = "/particle_ice_small";

				while ((c = (Combatant)cursor.next()) != null)
					if (c instanceof Monster)
					{
						c.advanceTimers(6000L);
						GameMechanics.mechanics.applyAttack(source, c, a);
						ParticleSystem.spawn(8, particle, c.position, 5, 550, 750, 24, null, 0, 360, 30);
					}
				
				break;
			case 7:
				a = new Tally(3);
				a.count = minDamage[level - 1];
				a.total = maxDamage[level - 1];
				
				particle = new String[1];
				particle[0] = "/particle_ice_small";
				
				if (source instanceof Monster) 
				{
					GameMechanics.mechanics.applyAttack(source, target, a);
					ParticleSystem.spawn(8, particle, target.position, 5, 550, 750, 24, null, 0, 360, 30);
					break;
				}

				// Chill's sweep is centred on the caster, not the target, and each Monster's
				// timers advance by the level's duration.
				cursor = source.findNearby(1900, 360);
				cursor.resetCursor();

				while ((c = (Combatant)cursor.next()) != null)
					if (c instanceof Monster)
					{
						c.advanceTimers(durations[level - 1]);
						GameMechanics.mechanics.applyAttack(source, c, a);
						ParticleSystem.spawn(8, particle, c.position, 5, 550, 750, 24, null, 0, 360, 30);
					}
				
				break;
			case 8:
				// Shock has no hit of its own; its effect is the tally stored in castSpell.
				return;
			case 9:
				a = new Tally(4);
				a.count = minDamage[level - 1];
				a.total = maxDamage[level - 1];
				GameMechanics.mechanics.applyAttack(source, target, a);
				break;
			case 10:
				a = new Tally(4);
				a.count = minDamage[level - 1];
				a.total = maxDamage[level - 1];
				GameMechanics.mechanics.applyAttack(source, target, a);
				break;
			case 11:
				a = new Tally(4);
				a.count = minDamage[level - 1];
				a.total = maxDamage[level - 1];
				GameMechanics.mechanics.applyAttack(source, target, a);
				break;
			case 12:
				return;
			case 13:
				return;
			case 14:
				// Oppression makes no attack; it writes each nearby Monster's buff with a 15000
				// remaining time and the level's drain and delay values.
				cursor = source.findNearby(2200, 360);
				cursor.resetCursor();
				
				while ((c = (Combatant)cursor.next()) != null)
					if (c instanceof Monster)
					{
						Monster e2 = ((Monster)c);
						e2.buff.remaining = 15000;
						e2.buff.power = drainValues[level - 1];
						e2.buff.level = delayValues[level - 1];
					}
				
				break;
			case 15:
				// Target must be a Monster and source a Player. mpFraction drops by defenseScale
				// plus the level penalty; defenseScale 10 with penalty 5 lowers it by 15.
				short fz = ((Monster)target).defenseScale;
				fz += penaltyValues[level - 1];
				Player p = ((Player)source);
				p.mpFraction -= fz;
				
				// The target and the caster get the spell level with opposite signs.
				target.rollDamage(-level);
				source.rollDamage(level);
					
				// Clearing the flag here undoes the one castSpell set for this spell.
				if (p.mana == 0 || target.hp == 0) p.evasionCharged = false;
				break;
			case 20:
				a = new Tally(5);
				a.count = minDamage[level - 1];
				a.total = maxDamage[level - 1];
				GameMechanics.mechanics.applyAttack(source, target, a);
				break;
		}
	}
}
