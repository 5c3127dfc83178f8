/*
 * Holds the player character's stats, inventory, spells and regeneration on top of Combatant, and
 * most other methods lean on recalculateStats, which clears every derived value and rebuilds it
 * from base attributes, equipped items and the character class. move advances the per-player
 * timers and applies regeneration once a second using rates set by recalculateStats.
 * applyEffectFrom settles an attack on a target with a hit roll, a block roll and one
 * world.applyAttack per damage Tally in effects, while rollDamage and restoreMana clamp hit points
 * and mana. save and load write and read the same fields in the same order and must be changed
 * together.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import rpg.RpgMain;

public final class Player extends Combatant {
	private long tickTimer = 0L; // the player timer for regen
	/**
	 * Hit point regeneration carried over between ticks in hundredths of a point, so a rate below
	 * 100 still adds up to whole points over several seconds.
	 */
	public int hpFraction = 0; // health regen calculation
	/**
	 * Same carry-over as hpFraction, for mana.
	 */
	public int mpFraction = 0;
	public int pendingHits = 0;
	public int bonusLevels = 0;
	private int hpRegenRate; // players hit point regeneration rate
	private int mpRegenRate; // players mana regeneration rate
	/**
	 * Counted down by the elapsed milliseconds in move.
	 */
	public int regenPause; // regeneration is paused while this is positive
	public final CharacterClass characterClass;
	public String playerName;
	public long experience;
	public byte characterType;
	public Inventory inventory;
	public short maxMana; // players maximum mana
	public short mana; // current mana
	public short attackPower; // players Attack Power
	public short defensePower; // player defense power
	public Rect resistances;
	public int bonusArmor;
	public byte statPoints;
	public Attributes attributes;
	public Attributes attributeBonuses;
	public short levelBonus;
	public int hpPercent; // percentage applied to hit point regeneration
	public int mpPercent; // percentage applied to mana regeneration
	public byte armorBonus;
	public short currentArea;
	public Counters statusEffects;
	/**
	 * Damage entries as Tally objects; recalculateStats refills it and rebuildEffects leaves at
	 * most one entry per damage kind.
	 */
	public Queue effects;
	/**
	 * When set, recalculateStats adds it to effects and applyEffectFrom spawns a lightning burst
	 * on each hit.
	 */
	public Tally shockEffect;
	public Queue spells;
	public Belt itemSlots;
	/**
	 * Consumed by castSpell for spell id 15, which then succeeds without spending mana.
	 */
	public boolean evasionCharged;
	public short shield;
	/**
	 * Milliseconds, reduced in move; while positive castSpell refuses spell id 13.
	 */
	public int blockCooldown;
	public SaveData saveData;
	public int cycleStep;
	public byte resistCold;
	public byte resistPoison;

	/**
	 * Slows the player once; the duration is reduced by resistances.y percent.
	 */
	public final void advanceTimers(final long tickTime) {
		// Only the first call has an effect until slowed is cleared. The duration shrinks by
		// resistances.y percent: tickTime 2000 with y = 25 gives slowTimer 1500. The current tint
		// is stored in the saved fields before it is overwritten.
		if (!slowed) {
			slowed = true;
			slowTimer = (tickTime * (100 - resistances.y)) / 100;
			savedTintColor = tintColor;
			savedTintRate = tintRate;
			tintColor = 255;
			tintRate = 20000;
		}
	}

	/**
	 * Merges the queued Tally objects into one entry per kind.
	 */
	private final void rebuildEffects() {
		// One accumulator per damage kind, keyed 1, 5, 2, 3, 4; every queued entry is offered to
		// each of them through merge.
		Tally physicalDamage = new Tally(1);
		Tally arcaneDamage = new Tally(5);
		Tally fireDamage = new Tally(2);
		Tally coldDamage = new Tally(3);
		Tally lightningDamage = new Tally(4);
		Tally current = null;
		this.effects.resetCursor();

		while ((current = (Tally) this.effects.next()) != null) {
			physicalDamage.merge(current);
			arcaneDamage.merge(current);
			fireDamage.merge(current);
			coldDamage.merge(current);
			lightningDamage.merge(current);
		}

		// The queue is emptied and refilled only with accumulators whose count plus total is
		// positive, always in the order 1, 5, 2, 3, 4.
		this.effects.clear();
		if (physicalDamage.count + physicalDamage.total > 0) {
			this.effects.enqueue(physicalDamage);
		}

		if (arcaneDamage.count + arcaneDamage.total > 0) {
			this.effects.enqueue(arcaneDamage);
		}

		if (fireDamage.count + fireDamage.total > 0) {
			this.effects.enqueue(fireDamage);
		}

		if (coldDamage.count + coldDamage.total > 0) {
			this.effects.enqueue(coldDamage);
		}

		if (lightningDamage.count + lightningDamage.total > 0) {
			this.effects.enqueue(lightningDamage);
		}

	}

	/**
	 * Sets up the player for the given character class.
	 * 
	 * @param name
	 * @param resourceName
	 * @param factory
	 * @param characterId
	 *            1 or 3; other values leave the player without a class.
	 */
	public Player(String name, String resourceName, EntityFactory factory, int characterId) {
		super(name, resourceName, factory);
		moveDelay = 400;
		this.evasionCharged = false;
		this.resistances = new Rect();
		this.inventory = new Inventory(this);
		this.statusEffects = new Counters();
		this.effects = new Queue();
		this.spells = new Queue();
		this.itemSlots = new Belt(this);
		this.experience = 0L;
		this.level = 1;
		this.playerName = "UnnamedPlayer";
		this.levelBonus = 0;
		// Both start at 9999 so the clamp at the end of recalculateStats brings them down to maxHp
		// and maxMana, starting the player at full health and mana.
		this.mana = 9999;
		this.hp = 9999;
		this.flags = 8192;
		CharacterClass selectedClass = null;
		// Only ids 1 and 3 pick a class; the id is also kept in characterType for saving.
		switch (characterId) {
			case 1:
				selectedClass = factory.warriorClass;
				this.characterType = 1;
				break;
			case 3:
				selectedClass = factory.mageClass;
				this.characterType = 3;
				break;
			default:
				System.out.print("Player() : unknown player character!\n");
		}

		this.characterClass = selectedClass;
		this.attributes = new Attributes(this.characterClass.stats);
		this.attributeBonuses = new Attributes(this.attributes);
		this.cycleStep = 1;
		this.saveData = new SaveData();
		// Must come after attributes, inventory and effects exist, because recalculateStats reads
		// all of them.
		this.recalculateStats();
	}

	/**
	 * Lets the given unit start its attack on this player if it is ready.
	 */
	public final void onHit(Combatant attacker) {
		// Nothing happens while this player is in state 4 or the attacker's cooldown is still
		// running.
		if (this.state != 4 && attacker.cooldownTicks <= 0) {
			Exception failure;
			// The loop body runs once: it returns normally, or breaks out only when the attack
			// setup throws so the failure can be logged.
			while (true) {
				if (attacker.stunTicks <= 0 && attacker.state != 2 && attacker.state != 3 && attacker.state != 4) {
					try {
						String animation = "attack" + Integer.toString(attacker.direction);
						attacker.animator.select(animation, 0);
						attacker.state = 2;
						attacker.applyEffectFrom(this);
						// The attacker's cooldown restarts at its moveDelay, so it cannot start
						// another attack before that time passes.
						attacker.cooldownTicks = attacker.moveDelay;
					} catch (Exception e) {
						failure = e;

						break;
					}
				}

				return;
			}

			ExceptionLogger.printExceptionIn(failure, this);
		}

	}

	/**
	 * Changes the hit points by the given amount; damage is taken from the
	 * shield first.
	 */
	public final int rollDamage(int amount) {
		// A negative amount is damage and is taken from the shield first. With shield 10 and
		// amount -15 the shield drops to -5, so the shield is set to 0 and only -5 reaches hp; if
		// the shield covers the whole amount, hp is returned unchanged.
		if (amount < 0) {
			if (this.shield > 0) {
				this.shield = (short) (this.shield + amount);
				if (this.shield < 0) {
					amount = this.shield;
					this.shield = (short) 0;
				} else {
					return this.hp;
				}
			}
		}

		int newHealth = this.hp + amount;
		int missingHealth;
		if (amount < 0) {
			missingHealth = this.maxHp - newHealth;
			// The vibration strength is the health missing after the hit, maxHp minus the new
			// value.
			RpgMain.self.vibra(missingHealth);
		}

		if (newHealth > this.maxHp) {
			this.hp = this.maxHp;
		} else if (newHealth <= 0) {
			this.hp = 0;
			if (this.state != 3 && this.state != 4) {
				Exception failure;
				try {
					this.animator.select("dying", 0);
					this.state = 3;
				} catch (Exception e) {
					failure = e;
					ExceptionLogger.printExceptionIn(failure, this);
				}
			}
		} else {
			this.hp = (short) newHealth;
		}

		return this.hp;
	}

	public final int restoreMana(final int manaAmount) {
		int newMana = this.mana;

		// Result is clamped to 0..maxMana: mana 5 with maxMana 50 and +60 gives 50; a large
		// negative amount gives 0.
		if ((newMana += manaAmount) > this.maxMana) {
			this.mana = this.maxMana;
		} else if (newMana <= 0) {
			this.mana = 0;
		} else {
			this.mana = (short) newMana;
		}

		return this.mana;
	}

	public final void applyEffectFrom(Combatant target) {
		System.out.println("attack");
		// While stunTicks is positive the call does nothing; otherwise it is set to the class
		// iconId plus 200 per facing point, so with facing 0 it is just iconId.
		if (this.stunTicks > 0) {
			return;
		}
		this.stunTicks = this.characterClass.iconId + 200*this.facing;
		int hitChance = EntityFactory.calcHitChance(this, target);
		EquipmentItem weapon;
		// Key 64 is the slot recalculateStats also reads for the weapon.
		if ((weapon = (EquipmentItem) this.inventory.slotsByKey.get(new Integer(64))) != null) {
			int previousHealth = weapon.durability;
			weapon.wear();
			// Each check fires only on the wear that crosses the threshold. Crossing half
			// durability cuts the hit chance by a third (90 becomes 60); crossing a quarter halves
			// it.
			if (weapon.durability < weapon.maxDurability >> 1 && previousHealth > weapon.maxDurability >> 1) {
				hitChance -= hitChance / 3;
				GameMechanics.message = "Weapon durability low";
				GameMechanics.messageTime = 2500;
			}

			if (weapon.durability < weapon.maxDurability >> 2 && previousHealth > weapon.maxDurability >> 2) {
				hitChance /= 2;
				GameMechanics.message = "Weapon nearly destroyed";
				GameMechanics.messageTime = 2500;
			}
		}

		boolean hit;
		// Hit when randomInt(100) + 1 is no greater than hitChance.
		if (hit = GameMechanics.randomInt(100) + 1 <= hitChance) {
			int blockChance = world.calcBlockChance(target, this);
			System.out.println("hit " + hitChance);
			boolean blocked = false;
			if (blockChance > 0) {
				blocked = GameMechanics.randomInt(100) + 1 <= blockChance;
			}

			// Each damage entry is applied separately, and entries after the target reaches 0 hp
			// are skipped.
			if (!blocked) {
				System.out.println("block " + blockChance);
				Tally effect = null;
				this.effects.resetCursor();

				while ((effect = (Tally) this.effects.next()) != null) {
					if (target.hp > 0) {
						if (this.shockEffect != null) {
							String[] lightningFrames = new String[] { "/lightning1.ei", "/lightning1.ei", "/lightning2.ei",
															"/lightning3.ei" };
							ParticleSystem.spawnBurst(256, lightningFrames, target.position, 4, 1, 500, 600, 16, null, 270,
																60, 0, null);
						}
						world.applyAttack(this, target, effect);
						// The cast requires the target to be a Monster.
						Monster monster = (Monster) target;
						// Keys 2, 3 and 4 are the fire, cold and lightning accumulators built in
						// rebuildEffects, each given its own hit particle.
						if (effect.key == 2) {
							ParticleSystem.spawn(1, new String[] { "/particle2" },
									new Position(target.position.x, target.position.y - 15), 5, 400, 800, 8,
									new Point(0, -6), this.direction * 45, 60, 0);
						} else if (effect.key == 3) {
							ParticleSystem.spawn(1, new String[] { "/particle_ice_small" },
									new Position(target.position.x, target.position.y - 15), 5, 400, 800, 8,
									new Point(0, -6), this.direction * 45, 60, 0);
						} else if (effect.key == 4) {
							ParticleSystem.spawn(1, new String[] { "/lightning1" },
									new Position(target.position.x, target.position.y - 15), 5, 400, 800, 8,
									new Point(0, -6), this.direction * 45, 60, 0);
						}

						// A second particle depends on the monster's creatureType 1, 3 or 2; other
						// types get none.
						if (monster.stats.creatureType == 1) {
							ParticleSystem.spawn(1, new String[] { "/animal_hitparticle" },
									new Position(target.position.x, target.position.y - 15), 5, 400, 800, 16,
									new Point(0, 6), this.direction * 45, 60, 0);
						} else if (monster.stats.creatureType == 3) {
							String[] demonParticles = new String[] { "/demon_hitparticle" };
							ParticleSystem.spawn(1, demonParticles, new Position(target.position.x, target.position.y - 15), 5, 400,
									800, 16, new Point(0, 6), this.direction * 45, 60, 0);
						} else if (monster.stats.creatureType == 2) {
							String[] undeadParticles = new String[] { "/undead_hitparticle" };
							ParticleSystem.spawn(1, undeadParticles, new Position(target.position.x, target.position.y - 15), 5, 400,
									800, 16, new Point(0, -6), this.direction * 45, 60, 0);
						}
					}
				}
			}
		}
	}

	public final boolean castSpell(Combatant target, LearnedSpell spellItem, boolean free) {
		// The checks run in order: charged evasion, block cooldown, recovery timer, then mana.
		if (spellItem.spell.id == 15 && this.evasionCharged) {
			this.evasionCharged = false;
			return true;
		} else if (spellItem.spell.id == 13 && this.blockCooldown > 0) {
			return false;
		} else {
			int level = spellItem.computeLevel(this);
			if (this.recoverTimer > 0L) {
				return false;
			} else {
				// Cost is indexed by level - 1, so computeLevel must return at least 1. A free
				// cast costs 0 but still goes through the recovery timer check.
				short manaCost = spellItem.spell.secondaryValues[level - 1];
				if (free) {
					manaCost = 0;
				}

				// Mana is only spent when the spell is actually cast.
				if (this.mana - manaCost >= 0) {
					this.mana -= manaCost;
					spellItem.spell.castSpell(this, target, level, 4100);
					return true;
				} else {
					return false;
				}
			}
		}
	}

	public final void gainExperience(long exp) {
		this.experience += exp;
		GameMechanics.message = "+" + exp + "exp";
		GameMechanics.messageTime = 1500;
		// The threshold for the next level is levels[level], indexed by the current level; at most
		// one level is gained per call, however much experience arrives.
		if (this.experience >= world.levelStats.levels[this.level].expNeeded) {
			this.level++;
			this.levelBonus += this.characterClass.flags;
			this.recalculateStats();
			// Health and mana are refilled after recalculateStats so they use the new maximums.
			this.hp = (short) this.maxHp;
			this.mana = this.maxMana;
		}

	}

	public final void recalculateStats() {
		// Every derived field is reset before being rebuilt, so calling this repeatedly does not
		// stack bonuses.
		this.attributeBonuses.copyFrom(this.attributes);
		this.resistances.width = 0;
		this.resistances.height = 0;
		this.resistances.y = 0;
		this.resistances.x = 0;
		this.statusEffects.reset();
		this.statPoints = 0;
		this.facing = 0;
		this.bonusArmor = 0;
		this.currentArea = 0;
		this.hpPercent = 100;
		this.mpPercent = 100;
		this.maxHp = 0;
		this.maxMana = 0;
		this.attackPower = 0;
		this.armorBonus = 0;
		this.defensePower = 0;
		this.hpRegenRate = 0;
		this.mpRegenRate = 0;
		this.resistCold = 0;
		this.resistPoison = 0;
		this.effects.clear();
		this.speed = 32;
		WeaponItem equippedWeapon;
		if ((equippedWeapon = (WeaponItem) this.inventory.slotsByKey.get(new Integer(64))) != null) {
			this.facing = (byte) equippedWeapon.data.durability;
		}

		// Equipment bonuses are applied after the reset and before the class-based terms below are
		// added.
		this.inventory.applySlotEffects();
		if (this.shockEffect != null) {
			this.effects.enqueue(this.shockEffect);
		}

		Tally baseAttack;
		(baseAttack = new Tally(1)).count = FixedPoint
				.toInt(FixedPoint.multiply(FixedPoint.fromInt(this.attributeBonuses.strength), this.characterClass.value));
		baseAttack.total = baseAttack.count + 1;
		this.effects.enqueue(baseAttack);
		// Merges the shock entry, the base attack and any equipment entries into one entry per
		// kind.
		this.rebuildEffects();
		this.maxHp += this.attributeBonuses.vitality * this.characterClass.rarity;
		this.maxHp += (this.level - 1) * this.characterClass.quality;
		this.maxMana += this.attributeBonuses.wisdom * this.characterClass.kind;
		this.maxMana += (this.level - 1) * this.characterClass.kind;
		this.defensePower += this.level;
		this.defensePower += FixedPoint
				.toInt(FixedPoint.multiply(FixedPoint.fromInt(this.attributeBonuses.dexterity), this.characterClass.count));
		this.attackPower += 5 * this.level;
		this.attackPower += this.attributeBonuses.dexterity * this.characterClass.slot;
		this.armorBonus += this.attributeBonuses.vitality / this.characterClass.tier;
		// Rates are in hundredths of a point per second as used by move: maxHp 200, hpPercent 100
		// and a count of 1000 give 20, so one hit point every five seconds.
		this.hpRegenRate += this.maxHp * this.hpPercent / world.levelStats.count;
		this.mpRegenRate += this.maxMana * this.mpPercent / world.levelStats.total;
		if (this.hp > this.maxHp) {
			this.hp = (short) this.maxHp;
		}

		if (this.mana > this.maxMana) {
			this.mana = this.maxMana;
		}

		// Any resistance above levelStats.bonus is set to 75.
		if (this.resistances.x > world.levelStats.bonus) {
			this.resistances.x = (int) 75.0D;
		}

		if (this.resistances.y > world.levelStats.bonus) {
			this.resistances.y = (int) 75.0D;
		}

		if (this.resistances.width > world.levelStats.bonus) {
			this.resistances.width = (int) 75.0D;
		}

		if (this.resistances.height > world.levelStats.bonus) {
			this.resistances.height = (int) 75.0D;
		}

		world.bonusPercent = this.currentArea;
	}

	/**
	 * Override, takes care of the player specific timers
	 */
	public final void move(final long tickTime) {
		// The base movement runs first; after it the player's own timers advance by the same
		// tickTime.
		super.move(tickTime);
		this.saveData.playTimeMillis += tickTime;
		this.tickTimer += tickTime;
		if (this.regenPause > 0) {
			this.regenPause = (int) (this.regenPause - tickTime);
		}

		if (this.blockCooldown > 0) {
			this.blockCooldown = (int) (this.blockCooldown - tickTime);
		}

		// Regeneration runs once more than a second has built up; resetting to 0 drops the excess
		// over 1000 ms.
		if (this.tickTimer > 1000L) {
			this.tickTimer = 0L;
			// Nothing regenerates while dead or while regenPause is still positive.
			if (this.hp > 0 && this.regenPause <= 0) {
				this.hpFraction += this.hpRegenRate;
				this.mpFraction += this.mpRegenRate;
				// Whole points are moved out of the fraction and the remainder is kept: hpFraction
				// 130 gives +1 hp and leaves 30.
				int hpBonus = this.hpFraction / 100;
				int mpBonus = this.mpFraction / 100;
				this.hpFraction -= 100 * hpBonus;
				this.mpFraction -= 100 * mpBonus;
				this.hp = (short) (this.hp + hpBonus);
				this.mana = (short) (this.mana + mpBonus);
				if (this.hp > this.maxHp) {
					this.hp = (short) this.maxHp;
				}

				if (this.mana > this.maxMana) {
					this.mana = (short) this.maxMana;
				}

			}
		}
	}

	public final void onAttackEnd() {
		// Half of the experience above the current level's threshold is lost: experience 1500 with
		// threshold 1000 loses 250.
		long lostExp = (this.experience - GameMechanics.mechanics.levelStats.levels[this.level - 1].expNeeded) / 2L;
		this.experience -= lostExp;
		if (lostExp != 0L) {
			GameMechanics.messageTime = 2000;
			GameMechanics.message = "You lost " + lostExp + " exp points.";
		}

		int round = 0;

		// Three rounds each remove one random inventory item while any remain, then gold is
		// handled.
		while (true) {
			if (round >= 3) {
				// Half the gold is dropped at the player's position as a GLD item and the carried
				// gold becomes 0; with 1 gold the half is 0 and nothing drops.
				this.inventory.gold /= 2;
				if (this.inventory.gold != 0) {
					Item gold;
					(gold = new Item((ItemTemplate) EntityFactory.itemTemplates.get("GLD"))).quantity = this.inventory.gold;
					this.inventory.gold = 0;
					gold.place(this.position);
				}

				Effect.effectPool.clear();
				return;
			}

			if (this.inventory.items.size != 0) {
				this.inventory.removeItem((Item3) this.inventory.items.get(GameMechanics.randomInt(this.inventory.items.size)));
			}

			++round;
		}
	}

	public final String toString() {
		return "Player";
	}

	public final void save(DataOutputStream stream) {
		try {
			stream.writeUTF(this.playerName);
			stream.writeByte(this.characterType);
			stream.writeInt(this.position.x);
			stream.writeInt(this.position.y);
			stream.writeLong(this.experience);
			stream.writeShort(this.levelBonus);
			stream.writeByte(this.level);
			stream.writeShort(this.attributes.dexterity);
			stream.writeShort(this.attributes.wisdom);
			stream.writeShort(this.attributes.strength);
			stream.writeShort(this.attributes.vitality);
			stream.writeInt(this.inventory.gold);
			// The slot key order here must match the array in load, since slots are stored by
			// position with no key written.
			Integer[] slotKeys;
			(slotKeys = new Integer[8])[0] = new Integer(2);
			slotKeys[1] = new Integer(128);
			slotKeys[2] = new Integer(32);
			slotKeys[3] = new Integer(8);
			slotKeys[4] = new Integer(16);
			slotKeys[5] = new Integer(256);
			slotKeys[6] = new Integer(64);
			slotKeys[7] = new Integer(4);
			Item3 item = null;

			int index;
			for (index = 0; index < 8; index++) {
				EntityFactory.writeEntity(item = (Item3) this.inventory.slotsByKey.get(slotKeys[index]), stream);
			}

			stream.writeInt(this.inventory.items.size);

			for (index = 0; index < this.inventory.items.size; index++) {
				EntityFactory.writeEntity(item = (Item3) this.inventory.items.get(index), stream);
				// Only Item entries are followed by their belt slot; load reads the slot under the
				// same condition.
				if (item instanceof Item) {
					stream.writeInt(this.itemSlots.findSlotOf((Item) item));
				}
			}

			stream.writeShort(this.hp);
			stream.writeShort(this.mana);
			stream.writeInt(this.spells.size);
			LearnedSpell spellItem = null;
			index = 0;
			this.spells.resetCursor();

			while ((spellItem = (LearnedSpell) this.spells.next()) != null) {
				stream.writeInt(spellItem.spell.id);
				stream.writeInt(spellItem.level);
				// Each spell is written as id, level and belt slot, matching the three reads in
				// load.
				index = this.itemSlots.findSlotBySpellId(spellItem.spell.id);
				stream.writeInt(index);
			}

			this.saveData.write(stream);
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Speed is set to 0 after every save, whether or not writing succeeded.
		this.speed = 0;
	}

	public final void load(DataInputStream stream) {
		try {
			this.playerName = stream.readUTF();
			this.characterType = stream.readByte();
			// The player is taken out of the world and added back so the world tracks the loaded
			// position.
			GameMechanics.removeEntity(this);
			this.position.x = (short) stream.readInt();
			this.position.y = (short) stream.readInt();
			GameMechanics.addEntity(this, this.position);
			this.experience = stream.readLong();
			this.levelBonus = stream.readShort();
			this.level = stream.readByte();
			this.attributes.dexterity = stream.readShort();
			this.attributes.wisdom = stream.readShort();
			this.attributes.strength = stream.readShort();
			this.attributes.vitality = stream.readShort();
			// Recalculated once the attributes are read, before equipment is placed, and again
			// after all items are loaded.
			this.recalculateStats();
			this.inventory.gold = stream.readInt();
			Integer[] slotKeys;
			(slotKeys = new Integer[8])[0] = new Integer(2);
			slotKeys[1] = new Integer(128);
			slotKeys[2] = new Integer(32);
			slotKeys[3] = new Integer(8);
			slotKeys[4] = new Integer(16);
			slotKeys[5] = new Integer(256);
			slotKeys[6] = new Integer(64);
			slotKeys[7] = new Integer(4);
			Item3 item = null;

			int index;
			for (index = 0; index < 8; index++) {
				if ((item = GameMechanics.mechanics.readEntity(stream)) != null) {
					this.inventory.addItem(item);
					this.inventory.placeInSlot(item, slotKeys[index].intValue());
				}
			}

			index = stream.readInt();

			int count;
			for (count = 0; count < index; count++) {
				if ((item = GameMechanics.mechanics.readEntity(stream)) != null) {
					this.inventory.items.addLast(item);
					// Used space grows by the stack quantity for Item entries and by getHeight for
					// other entries.
					this.inventory.usedSlots += item instanceof Item ? ((Item) item).quantity : item.getHeight();
				}

				int slot;
				if (item instanceof Item && (slot = stream.readInt()) != -1) {
					this.itemSlots.assignItem((Item) item, slot);
				}
			}

			// Runs before hp and mana are read so the saved values are set directly instead of
			// being clamped by this recalculation.
			this.recalculateStats();
			this.hp = stream.readShort();
			this.mana = stream.readShort();
			count = stream.readInt();

			for (index = 0; index < count; index++) {
				LearnedSpell spellItem = new LearnedSpell(stream.readInt(), stream.readInt());
				this.spells.enqueue(spellItem);
				int slot;
				if ((slot = stream.readInt()) != -1) {
					this.itemSlots.assignSpell(spellItem, slot);
				}
			}

			// Must be last, since save writes saveData after everything else.
			this.saveData.read(stream);
		} catch (IOException e) {
			e.printStackTrace();
		}

	}
}
