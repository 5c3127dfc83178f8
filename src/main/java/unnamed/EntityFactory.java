/*
 * Builds monsters and loot from shared template tables, and does the combat arithmetic between
 * players and monsters. Each item creator has a public form that draws a fresh seed and a private
 * seeded form that reseeds GameMechanics.random before rolling, so an item can be rebuilt from its
 * kind flags, level, rarity and seed. writeEntity stores that data, and readEntity rebuilds the
 * item through the same seeded creators. In combat, calcHitChance and calcBlockChance give the
 * odds, and applyAttack deals damage and calls grantExperience on a kill. The template tables and
 * random are static, and constructing a factory replaces them.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Random;

/**
 * Factory for spawning monsters, items, gold, and other entities.
 */
public final class EntityFactory {
	// Template collections by category
	public static Hashtable monsterTemplates, itemTemplates, armorTemplates;
	/**
	 * Armor, weapon and item templates are looked up by String keys, monsters by type name in
	 * spawnNamed, and spell types by Integer id in findSpellType; the tables start empty, so they
	 * must be filled before the spawn and create methods can find anything.
	 */
	public static Hashtable weaponTemplates, spellTypes;

	public CharacterClass warriorClass;

	public CharacterClass mageClass;

	// Random number generator seeded with the current time
	public static Random random;

	// Per-level table; levels hold the experience needed and the experience scaling for each player level
	public LevelStats levelStats;

	/**
	 * Source of the prefixes and suffixes that applyAction attaches to rolled weapons, armor and
	 * jewelry.
	 */
	public AffixPicker lootSelector;

	public static byte stage = 1;
	/**
	 * Percentage added to the drop scaling: it raises the gold multiplier in dropLoot and
	 * fillChestWith and widens the rare-item threshold in both; at zero the base odds are
	 * unchanged.
	 */
	public int bonusPercent;

	/**
	 * maxValue caps the result of calcBlockChance, and levels is indexed by player level minus one
	 * in grantExperience.
	 */
	public static final class LevelStats {
		public short maxValue;
		public short bonus;
		public int values[] = new int[6];
		public LevelEntry levels[] = new LevelEntry[100];
		public int count, total;
		{
			for (int i = 0; i < 100; ++i) {
				levels[i] = new LevelEntry();
			}
		}
	}

	/**
	 * Reassigns the static tables and random, so templates loaded under an earlier factory are
	 * dropped; load templates only after constructing.
	 */
	public EntityFactory() {
		random = new Random();
		random.setSeed(System.currentTimeMillis());
		levelStats = new LevelStats();
		lootSelector = new AffixPicker();
		armorTemplates = new Hashtable();
		weaponTemplates = new Hashtable();
		itemTemplates = new Hashtable();
		monsterTemplates = new Hashtable();
		spellTypes = new Hashtable();
		warriorClass = new CharacterClass();
		mageClass = new CharacterClass();
		bonusPercent = 0;
	}

	/**
	 * Chooses a base and a share of max HP or max mana from the item's width value; only the six
	 * listed widths give a bonus, and any other width returns 0. For width 4 and maxHp 200 the
	 * result is 100 + 200 * 75 / 100 = 250.
	 */
	public final int getItemBonus(Player player, Item item) {
		int bonus = 0;
		switch (item.itemData.width) {
			case 1:
				bonus = 50 + player.maxHp * 50 / 100;
				break;
			case 2:
				bonus = 75 + player.maxMana * 50 / 100;
				break;
			case 4:
				bonus = 100 + player.maxHp * 75 / 100;
				break;
			case 8:
				bonus = 150 + player.maxMana * 75 / 100;
				break;
			case 16:
				bonus = 200 + player.maxHp * 100 / 100;
				break;
			case 32:
				bonus = 300 + player.maxMana * 100 / 100;
				break;
		}
		return bonus;
	}

	/**
	 * Grants experience for killing a monster; a player below the monster's level gets a scaled bonus.
	 */
	private void grantExperience(Player player, Monster monster) {
		// Players at level 100 gain nothing, which also keeps levels[player.level - 1] inside the
		// 100-entry table.
		if (player.level == 100)
			return;

		int levelDiff = player.level - monster.level;
		// The base reward is the template's experience scaled by moveScale percent: 40 experience
		// at moveScale 150 gives 60.
		int baseXp = monster.stats.experience * monster.moveScale / 100;

		if (levelDiff < 0) {
			// Monster outranks the player: scale by the player's level entry
			int scaledXp;
			// The scaled value is baseXp multiplied by the level entry's expScale in fixed point,
			// and half of it is added for each level the monster is above the player. With a
			// scaled value of 60 and the monster three levels higher, the gain is 60 + 3 * 60 / 2
			// = 150.
			player.gainExperience((scaledXp = FixedPoint.toInt(FixedPoint.multiply(FixedPoint.fromInt(baseXp), levelStats.levels[player.level - 1].expScale))) + -levelDiff * scaledXp / 2);
			return;
		}

		// Players at or above the monster's level get only the base amount, with no reduction for
		// outranking it.
		player.gainExperience(baseXp);
	}

	/**
	 * Rolls the damage of an attack, applies the defender's mitigation and grants experience when a monster dies.
	 */
	public final void applyAttack(Combatant attacker, Combatant defender, Tally info) {
		// Rolls between info.count and info.total; with randomInt(n) returning 0..n-1, count 10
		// and total 15 give 10 to 15 inclusive.
		int totalDamage = info.count + GameMechanics.randomInt(info.total - info.count + 1);
		if (attacker instanceof Monster) {
			// A monster attacker scales the roll by attackScale percent, and while its buff has
			// time remaining it loses the buff's power percent.
			totalDamage = totalDamage * ((Monster) attacker).attackScale / 100;
			if (((Monster) attacker).buff.remaining > 0) {
				totalDamage -= totalDamage * ((Monster) attacker).buff.power / 100;
			}
		}
		int mitigatedDamage = 0;
		if (defender instanceof Monster) {
			Monster monster = (Monster) defender;
			int armorPct;
			// The physical armor percent falls as attacker level rises and is capped at 80: width
			// 300 against a level-20 attacker gives 5 * 300 / 30 = 50, so 40 damage becomes 20.
			if ((armorPct = 5 * monster.stats.width / (10 + attacker.level)) > 80) {
				armorPct = 80;
			}
			// info.key picks the damage type: 1 uses armor and 2 to 5 use the four resistance
			// fields; any other key leaves the damage at 0, which the floor below raises to 1.
			switch (info.key) {
				case 1:
					mitigatedDamage = totalDamage * (100 - armorPct) / 100;
					if (attacker instanceof Player) {
						Player player = (Player) attacker;
						// A player attacker with resistCold or resistPoison banks that many
						// hundredths of each physical hit it deals; with resistCold 10 and 25
						// damage, 250 is banked.
						if (player.resistCold > 0)
							player.pendingHits += player.resistCold * mitigatedDamage;
						if (player.resistPoison > 0)
							player.bonusLevels += player.resistPoison * mitigatedDamage;
						// Accumulated in hundredths; whole units are paid out, the remainder is kept
						if (player.pendingHits / 100 > 0) {
							// Whole hundreds are paid out and the remainder is kept for later
							// hits, so 250 pays 2 through rollDamage and leaves 50.
							int hitCount = player.pendingHits / 100;
							player.pendingHits -= hitCount * 100;
							player.rollDamage(hitCount);
						}
						// Works the same way for bonusLevels, with the whole units paid out
						// through restoreMana.
						if (player.bonusLevels / 100 > 0) {
							int levelCount = player.bonusLevels / 100;
							player.bonusLevels -= levelCount * 100;
							player.restoreMana(levelCount);
						}
					}
					break;
				case 2:
					mitigatedDamage = totalDamage * (100 - monster.stats.resistances.x) / 100;
					break;
				case 3:
					mitigatedDamage = totalDamage * (100 - monster.stats.resistances.y) / 100;
					break;
				case 4:
					mitigatedDamage = totalDamage * (100 - monster.stats.resistances.width) / 100;
					break;
				case 5:
					mitigatedDamage = totalDamage * (100 - monster.stats.resistances.height) / 100;
					break;
			}
			// Every landed hit deals at least 1, even when armor or resistance cuts it to 0
			// through integer division.
			if (mitigatedDamage == 0)
				mitigatedDamage = 1;
			int actualDamage;
			// Experience is granted only when a player's hit makes rollDamage return 0; a monster
			// hitting a monster grants nothing.
			if ((actualDamage = defender.rollDamage(-mitigatedDamage)) == 0 && attacker instanceof Player) {
				grantExperience((Player) attacker, (Monster) defender);
			}
		} else if (defender instanceof Player) {
			Player player = (Player) defender;
			// For a player defender, armorBonus is added to the level-scaled defense before the 80
			// cap, and that cap covers only physical damage; elemental keys subtract armorBonus
			// and the resistance directly, without a cap.
			int armorPct = 5 * player.defensePower / (10 + attacker.level);
			int totalArmor;
			if ((totalArmor = player.armorBonus + armorPct) > 80) {
				totalArmor = 80;
			}
			switch (info.key) {
				case 1:
					mitigatedDamage = totalDamage * (100 - totalArmor) / 100;
					break;
				case 2:
					mitigatedDamage = totalDamage * (100 - player.armorBonus - player.resistances.x) / 100;
					break;
				case 3:
					mitigatedDamage = totalDamage * (100 - player.armorBonus - player.resistances.y) / 100;
					break;
				case 4:
					mitigatedDamage = totalDamage * (100 - player.armorBonus - player.resistances.width) / 100;
					break;
				case 5:
					mitigatedDamage = totalDamage * (100 - player.armorBonus - player.resistances.height) / 100;
					break;
			}
			if (mitigatedDamage == 0)
				mitigatedDamage = 1;
			defender.rollDamage(-mitigatedDamage);
			// Every hit on the player resets regenPause to 5000.
			player.regenPause = 5000;
		}
	}

	/**
	 * Percent chance to hit: 25, plus 5 per level of advantage, plus 5 times the attacking stat
	 * divided by the defender's level, clamped to 5..95. A player attacker expects a Monster
	 * defender, and defender levels must be nonzero for the division. Player level 10 with
	 * attackPower 40 against a level-8 monster gives 25 + 10 + 25 = 60.
	 */
	public static int calcHitChance(Combatant attacker, Combatant defender) {
		int chance = 0;
		if (attacker instanceof Player) {
			Player playerAtk = (Player) attacker;
			Monster monsterDef = (Monster) defender;
			chance = 25 + 5 * (playerAtk.level - monsterDef.level) + 5 * playerAtk.attackPower / monsterDef.level;
		} else if (attacker instanceof Monster && defender instanceof Player) {
			Monster monsterAtk = (Monster) attacker;
			Player playerDef = (Player) defender;
			// Monster accuracy is stats.height scaled by defenseScale percent, reduced by the
			// buff's level percent while the buff is active.
			int accuracy = monsterAtk.stats.height * monsterAtk.defenseScale / 100;
			if (monsterAtk.buff.remaining > 0) {
				accuracy -= accuracy * monsterAtk.buff.level / 100;
			}
			chance = 25 + 5 * (monsterAtk.level - playerDef.level) + 5 * accuracy / playerDef.level;
		} else if (attacker instanceof Monster && defender instanceof Monster) {
			Monster monsterAtk = (Monster) attacker;
			Monster monsterDef = (Monster) defender;
			int accuracy = monsterAtk.stats.height * monsterAtk.defenseScale / 100;
			if (monsterAtk.buff.remaining > 0) {
				accuracy -= accuracy * monsterAtk.buff.level / 100;
			}
			chance = 25 + 5 * (monsterAtk.level - monsterDef.level) + 5 * accuracy / monsterDef.level;
		}
		// Pairings not handled above, such as a player against a player, leave chance at 0, which
		// comes out as 5.
		if (chance < 5)
			chance = 5;
		else if (chance > 95)
			chance = 95;
		return chance;
	}

	/**
	 * Computes the attacker's multiplier times its stat divided by the defender's stat, clamped to
	 * 0..levelStats.maxValue; a zero multiplier returns 0 at once. statPoints 20 and dexterity 30
	 * against dexterity 15 give 40 before the cap.
	 */
	public final int calcBlockChance(Combatant attacker, Combatant defender) {
		int atkStat = 0;
		// defStat starts at 1, so a defender that is neither a Player nor a Monster causes no
		// division by zero.
		int defStat = 1;
		int atkPower = 0;
		short atkMultiplier = 0;
		if (attacker instanceof Player) {
			Player player = (Player) attacker;
			atkStat = player.attributeBonuses.dexterity;
			atkMultiplier = player.statPoints;
		} else if (attacker instanceof Monster) {
			Monster monster = (Monster) attacker;
			// The monster stat is stats.height scaled by defenseScale, quartered, plus 10: height
			// 80 at scale 100 gives 30.
			atkStat = monster.stats.height * monster.defenseScale / 100 / 4 + 10;
			atkMultiplier = monster.stats.offsetY;
		}
		if (atkMultiplier == 0) {
			return 0;
		}
		if (defender instanceof Player) {
			Player player = (Player) defender;
			defStat = player.attributeBonuses.dexterity;
		} else if (defender instanceof Monster) {
			Monster monster = (Monster) defender;
			defStat = monster.stats.height * monster.defenseScale / 100 / 4 + 10;
		}
		atkPower = atkMultiplier * atkStat / defStat;
		if (atkPower < 0) {
			atkPower = 0;
		} else if (atkPower > levelStats.maxValue) {
			atkPower = levelStats.maxValue;
		}
		return atkPower;
	}

	/**
	 * Spawns loot at a monster's position, based on the monster's level and type.
	 */
	public final void dropLoot(Monster monster) {
		// These are the defaults, and ranks 12 to 15 override them. By use, goldChance is the
		// chance that an extra slot is skipped, rareChance is the chance of the gold drop,
		// itemChance sets the rare threshold and legendaryChance the legendary one.
		int goldChance = 75;
		int itemChance = 20;
		int rareChance = 40;
		int legendaryChance = 5;
		// One extra-drop slot, plus one above level 20 and another above level 35.
		int bonusDrops = 1;
		int bonusGold = 0;
		if (monster.level > 20) {
			bonusDrops++;
		}
		if (monster.level > 35) {
			bonusDrops++;
		}
		// dropScale is the percentage applied to the gold amount: 100 plus bonusPercent plus the
		// rank's bonus.
		int dropScale = 100 + bonusPercent;
		int guaranteed = 0;
		switch (monster.rank) {
			case 12:
				dropScale += 50;
				rareChance = 100;
				bonusGold++;
				goldChance = 25;
				itemChance = 40;
				legendaryChance = 10;
				break;
			case 13:
				dropScale += 100;
				bonusDrops++;
				bonusGold++;
				rareChance += 30;
				goldChance = 25;
				itemChance = 60;
				legendaryChance = 15;
				break;
			case 14:
				dropScale += 200;
				bonusDrops = 1;
				bonusGold++;
				itemChance = 75;
				legendaryChance = 20;
				rareChance = 50;
				break;
			case 15:
				dropScale += 25;
				itemChance = 35;
				break;
			default:
				break;
		}
		int goldRoll;
		// Gold drops when the roll is below rareChance, so rank 12 always drops gold; the amount
		// is scaled by dropScale, so 80 gold at scale 150 becomes 120.
		if ((goldRoll = GameMechanics.randomInt(100)) < rareChance) {
			Item goldDrop;
			(goldDrop = createGold(monster.level)).quantity = goldDrop.quantity * dropScale / 100;
			goldDrop.place(monster.position);
		}
		for (int i = 0; i < bonusDrops; ++i) {
			int roll = GameMechanics.randomInt(100);
			// While bonusGold remains, the slot's roll is forced to 99, which is not below any
			// goldChance used here, so those slots always produce an item.
			if (bonusGold > 0) {
				--bonusGold;
				roll = 99;
			}
			if (roll < goldChance)
				continue;
			boolean isRare = false;
			boolean isLegendary = false;
			int rarityRoll;
			// A roll below the bonus-scaled itemChance makes the drop rare, and the same roll
			// below legendaryChance also makes it legendary, which matters only when the drop is
			// rare as well.
			if ((rarityRoll = GameMechanics.randomInt(100)) < itemChance * (100 + bonusPercent) / 100) {
				isRare = true;
			}
			if (rarityRoll < legendaryChance) {
				isLegendary = true;
			}
			// Type roll 1..34: 1-8 consumable, 9-14 armor, 15-19 weapon, 20-28 potion, 29-31
			// jewelry, 32-34 relic. Rarity maps to creator mode 3 for legendary, 2 for rare and 1
			// otherwise.
			int itemType = GameMechanics.randomInt(34) + 1;
			if (itemType <= 8) {
				Item loot;
				// A creator returns null when no template or spell fits the level, and the slot
				// then yields nothing.
				if ((loot = createConsumable(monster.level)) == null)
					continue;
				loot.place(monster.position);
				continue;
			}
			if (itemType <= 14) {
				ArmorItem armor;
				if (isRare) {
					if (isLegendary) {
						armor = createArmor(monster.level, 3);
					} else {
						armor = createArmor(monster.level, 2);
					}
				} else {
					armor = createArmor(monster.level, 1);
				}
				if (armor == null)
					continue;
				armor.place(monster.position);
				continue;
			}
			if (itemType <= 19) {
				WeaponItem weapon;
				if (isRare) {
					if (isLegendary) {
						weapon = createWeapon(monster.level, 3);
					} else {
						weapon = createWeapon(monster.level, 2);
					}
				} else {
					weapon = createWeapon(monster.level, 1);
				}
				if (weapon == null)
					continue;
				weapon.place(monster.position);
				continue;
			}
			if (itemType <= 28) {
				Item equip;
				(equip = createPotion(monster.level)).place(monster.position);
				continue;
			}
			if (itemType <= 31) {
				// Jewelry is created only for rare rolls; a common roll in this band drops
				// nothing.
				if (isRare) {
					EnchantedItem jewelry;
					if (isLegendary) {
						jewelry = createJewelry(monster.level, 3);
					} else {
						jewelry = createJewelry(monster.level, 2);
					}
					if (jewelry == null)
						continue;
					jewelry.place(monster.position);
				}
				continue;
			}
			SpellBook relic;
			if ((relic = createRelic(monster.level)) == null)
				continue;
			relic.place(monster.position);
		}
	}

	/**
	 * Spawns loot in a chest with the default settings.
	 */
	public final void fillChest(Door chest) {
		fillChestWith(chest, 0, 0);
	}

	/**
	 * Spawns gold and random items in a chest; extraDrops adds extra drops and flag 1 raises the rarity odds.
	 */
	public final void fillChestWith(Door chest, int extraDrops, int flag) {
		// Uses the same roll scheme as dropLoot, keyed by chest.index in place of a monster level;
		// flag 1 lowers the skip chance and raises both rarity thresholds.
		int goldChance = 65;
		int itemChance = 33;
		int rareChance = 10;
		if (flag == 1) {
			goldChance = 20;
			itemChance = 75;
			rareChance = 20;
		}
		// Slots are extraDrops + 1, plus one per threshold passed (12, 26, 40, 60, 85); forcedGold
		// is extraDrops plus one per threshold 30, 60 and 90. Index 65 with no extras gives 5
		// slots, and the first 2 are forced to produce an item.
		int bonusDrops = extraDrops + 1;
		if (chest.index > 12) {
			bonusDrops++;
		}
		if (chest.index > 26) {
			bonusDrops++;
		}
		if (chest.index > 40) {
			bonusDrops++;
		}
		if (chest.index > 60) {
			bonusDrops++;
		}
		if (chest.index > 85) {
			bonusDrops++;
		}
		int forcedGold = extraDrops;
		if (chest.index > 30) {
			++forcedGold;
		}
		if (chest.index > 60) {
			++forcedGold;
		}
		if (chest.index > 90) {
			++forcedGold;
		}
		int goldRoll;
		// 80% chance of gold at twice the base amount, scaled by bonusPercent; a roll of 98 or 99
		// doubles it again.
		if ((goldRoll = GameMechanics.randomInt(100)) < 80) {
			Item goldDrop;
			(goldDrop = createGold(chest.index)).quantity = goldDrop.quantity * (200 + bonusPercent) / 100;
			if (goldRoll >= 98) {
				goldDrop.quantity *= 2;
			}
			goldDrop.place(chest.position);
		}
		for (int i = 0; i < bonusDrops; ++i) {
			int roll = GameMechanics.randomInt(100);
			if (forcedGold > 0) {
				--forcedGold;
				roll = 99;
			}
			if (roll < goldChance)
				continue;
			boolean isRare = false;
			boolean isLegendary = false;
			int rarityRoll;
			if ((rarityRoll = GameMechanics.randomInt(100)) < itemChance * (100 + bonusPercent) / 100) {
				isRare = true;
			}
			if (rarityRoll < rareChance) {
				isLegendary = true;
			}
			// Type roll 1..32: 1-7 consumable, 8-13 armor, 14-18 weapon, 19-25 potion, 26-29
			// jewelry when rare, 30-32 relic.
			int itemType = GameMechanics.randomInt(32) + 1;
			if (itemType <= 7) {
				Item loot;
				if ((loot = createConsumable(chest.index)) == null)
					continue;
				loot.place(chest.position);
				continue;
			}
			if (itemType <= 13) {
				ArmorItem armor;
				if (isRare) {
					if (isLegendary) {
						armor = createArmor(chest.index, 3);
					} else {
						armor = createArmor(chest.index, 2);
					}
				} else {
					armor = createArmor(chest.index, 1);
				}
				if (armor == null)
					continue;
				armor.place(chest.position);
				continue;
			}
			if (itemType <= 18) {
				WeaponItem weapon;
				if (isRare) {
					if (isLegendary) {
						weapon = createWeapon(chest.index, 3);
					} else {
						weapon = createWeapon(chest.index, 2);
					}
				} else {
					weapon = createWeapon(chest.index, 1);
				}
				if (weapon == null)
					continue;
				weapon.place(chest.position);
				continue;
			}
			if (itemType <= 25) {
				Item equip;
				(equip = createPotion(chest.index)).place(chest.position);
				continue;
			}
			if (itemType <= 29) {
				if (isRare) {
					EnchantedItem jewelry;
					if (isLegendary) {
						jewelry = createJewelry(chest.index, 3);
					} else {
						jewelry = createJewelry(chest.index, 2);
					}
					if (jewelry == null)
						continue;
					jewelry.place(chest.position);
				}
				continue;
			}
			SpellBook relic;
			if ((relic = createRelic(chest.index)) == null)
				continue;
			relic.place(chest.position);
		}
	}

	/**
	 * Returns null when no spell type is registered under id.
	 */
	public static final SpellDef findSpellType(int id) {
		SpellDef def;
		return def = (SpellDef) spellTypes.get(new Integer(id));
	}

	/**
	 * Draws a fresh seed from the shared random and passes it to spawnInRange.
	 */
	public final Monster spawnRandom(int minLevel, int maxLevel, String category, Position pos, EntityFactory factory) {
		return spawnInRange(minLevel, maxLevel, pos, factory, GameMechanics.random.nextLong());
	}

	/**
	 * Uses the template registered under the type name directly, and passes rank to the Monster
	 * constructor.
	 */
	public static Monster spawnNamed(String type, int rank, Position pos, EntityFactory factory) {
		MonsterDef stats = (MonsterDef) monsterTemplates.get(type);
		return new Monster(pos, "idle1", factory, stats, rank);
	}

	private static Monster spawnInRange(int minLevel, int maxLevel, Position pos, EntityFactory factory, long seed) {
		// Reseeding before the pick means the same seed and an unchanged template table give the
		// same monster; the seed is stored on the monster so it can be recreated.
		GameMechanics.random.setSeed(seed);
		// pool is sized to the whole table, so it cannot overflow, and only its first matchCount
		// entries are used; null is returned when no template level lies within minLevel..maxLevel
		// inclusive.
		MonsterDef[] pool = new MonsterDef[monsterTemplates.size()];
		int matchCount = 0;
		Enumeration enumeration = monsterTemplates.elements();
		while (enumeration.hasMoreElements()) {
			MonsterDef stats;
			if ((stats = (MonsterDef) enumeration.nextElement()).level >= minLevel && stats.level <= maxLevel) {
				pool[matchCount] = stats;
				matchCount++;
			}
		}
		if (matchCount == 0)
			return null;
		int pick = GameMechanics.randomInt(matchCount);
		Monster monster;
		(monster = new Monster(pos, "idle1", factory, pool[pick])).seed = seed;
		monster.minLevel = (short) minLevel;
		monster.maxLevel = (short) maxLevel;
		return monster;
	}

	/**
	 * Selects the same way as spawnInRange, and also passes rank to the Monster constructor.
	 */
	public static Monster spawnInRangeWithRank(int minLevel, int maxLevel, Position pos, EntityFactory factory, int rank,
	                                          long seed) {
		GameMechanics.random.setSeed(seed);
		MonsterDef[] pool = new MonsterDef[monsterTemplates.size()];
		int matchCount = 0;
		Enumeration enumeration = monsterTemplates.elements();
		while (enumeration.hasMoreElements()) {
			MonsterDef stats;
			if ((stats = (MonsterDef) enumeration.nextElement()).level >= minLevel && stats.level <= maxLevel) {
				pool[matchCount] = stats;
				matchCount++;
			}
		}
		if (matchCount == 0)
			return null;
		int pick = GameMechanics.randomInt(matchCount);
		Monster monster;
		(monster = new Monster(pos, "idle1", factory, pool[pick], rank)).seed = seed;
		monster.minLevel = (short) minLevel;
		monster.maxLevel = (short) maxLevel;
		return monster;
	}

	/**
	 * Returns a random eligible id among 1..15, or 0 when none qualifies, and callers treat 0 as
	 * no spell. A spell becomes eligible once level reaches 40% of its first level value:
	 * levelValues[0] of 20 qualifies from level 8.
	 */
	private static int pickSpellType(int level) {
		DoubleList eligible = new DoubleList();
		for (int i = 1; i <= 15; i++) {
			SpellDef spellType;
			if ((spellType = findSpellType(i)) != null && spellType.levelValues[0] * 4 / 10 <= level) {
				eligible.addLast(spellType);
			}
		}
		if (eligible.size == 0)
			return 0;
		return ((SpellDef) eligible.get(GameMechanics.randomInt(eligible.size))).id;
	}

	/**
	 * Rolls actions for an item from the loot selector, based on the item's level and the mode.
	 * Mode 1 adds none; mode 3 rolls more and sets rarity 3, other modes set rarity 2.
	 */
	private void applyAction(Item3 item, int mode) {
		int maxPower = item.getRequiredLevel();
		Queue actions = item.getAffixes();
		int lowLevel, midLevel, highLevel, topLevel;
		// The affix tiers compare item.count, the level set by the creators, against these
		// thresholds; weapons and armor each have their own values.
		lowLevel = 7;
		midLevel = 10;
		highLevel = 16;
		topLevel = 24;
		if (item instanceof WeaponItem) {
			lowLevel = 7;
			midLevel = 12;
			highLevel = 18;
			topLevel = 28;
		} else if (item instanceof ArmorItem) {
			lowLevel = 5;
			midLevel = 10;
			highLevel = 18;
			topLevel = 26;
		}
		// Mode 1 adds nothing and leaves rarity unchanged. In mode 3 the affixes grow with count:
		// one prefix or suffix below 5, one of each below midLevel, one of each plus a random
		// extra below highLevel, two of each below topLevel, and two of each plus an extra from
		// topLevel up. A level-15 weapon falls in the highLevel band, since 12 <= 15 < 18.
		switch (mode) {
			case 1:
				return;
			case 3:
				if (item.count < 5) {
					int roll;
					if ((roll = GameMechanics.randomInt(100)) < 50) {
						Affix action;
						// When the single pick in this band finds nothing, the method returns
						// before setting rarity or applying affixes.
						if ((action = lootSelector.pickPrefix(item)) == null)
							return;
						actions.enqueue(action);
					} else {
						Affix action;
						if ((action = lootSelector.pickSuffix(item)) == null)
							return;
						actions.enqueue(action);
					}
				} else if (item.count < midLevel) {
					Affix action;
					if ((action = lootSelector.pickPrefix(item)) != null) {
						actions.enqueue(action);
					}
					if ((action = lootSelector.pickSuffix(item)) != null) {
						actions.enqueue(action);
					}
					// In bands that pick several affixes the item keeps whatever was found, and
					// the method returns early only when nothing was found.
					if (actions.size == 0)
						return;
				} else if (item.count < highLevel) {
					Affix action;
					if ((action = lootSelector.pickPrefix(item)) != null) {
						actions.enqueue(action);
						maxPower = action.item.offsetX;
					}
					if ((action = lootSelector.pickSuffix(item)) != null) {
						actions.enqueue(action);
						if (maxPower < action.item.offsetX) {
							maxPower = action.item.offsetX;
						}
					}
					int roll;
					if ((roll = GameMechanics.randomInt(100)) < 50) {
						Affix actionx;
						if ((actionx = lootSelector.pickPrefix(item)) != null) {
							actions.enqueue(actionx);
							if (maxPower < actionx.item.offsetX) {
							}
						}
					} else if ((action = lootSelector.pickSuffix(item)) != null) {
						actions.enqueue(action);
					}
					if (actions.size == 0)
						return;
				} else if (item.count < topLevel) {
					Affix action;
					if ((action = lootSelector.pickPrefix(item)) != null) {
						actions.enqueue(action);
					}
					if ((action = lootSelector.pickPrefix(item)) != null) {
						actions.enqueue(action);
					}
					if ((action = lootSelector.pickSuffix(item)) != null) {
						actions.enqueue(action);
					}
					if ((action = lootSelector.pickSuffix(item)) != null) {
						actions.enqueue(action);
					}
					if (actions.size == 0)
						return;
				} else {
					Affix action;
					if ((action = lootSelector.pickPrefix(item)) != null) {
						actions.enqueue(action);
						maxPower = action.item.offsetX;
					}
					if ((action = lootSelector.pickPrefix(item)) != null) {
						actions.enqueue(action);
						if (maxPower < action.item.offsetX) {
							maxPower = action.item.offsetX;
						}
					}
					if ((action = lootSelector.pickSuffix(item)) != null) {
						actions.enqueue(action);
						if (maxPower < action.item.offsetX) {
							maxPower = action.item.offsetX;
						}
					}
					if ((action = lootSelector.pickSuffix(item)) != null) {
						actions.enqueue(action);
						if (maxPower < action.item.offsetX) {
							maxPower = action.item.offsetX;
						}
					}
					int roll;
					if ((roll = GameMechanics.randomInt(100)) < 50) {
						Affix actionx;
						if ((actionx = lootSelector.pickPrefix(item)) != null) {
							actions.enqueue(actionx);
							if (maxPower < actionx.item.offsetX) {
							}
						}
					} else if ((action = lootSelector.pickSuffix(item)) != null) {
						actions.enqueue(action);
					}
					if (actions.size == 0)
						return;
				}
				// Rarity 3 is set only when at least one affix was queued.
				if (actions.size > 0) {
					item.rarity = 3;
				}
				break;
			// Any mode other than 1 and 3 adds a prefix below lowLevel, a 50/50 prefix or suffix
			// below 15, and one of each from 15 up, then sets rarity 2.
			default:
				if (item.count < lowLevel) {
					Affix action;
					if ((action = lootSelector.pickPrefix(item)) == null)
						return;
					actions.enqueue(action);
				} else if (item.count < 15) {
					int roll;
					if ((roll = GameMechanics.randomInt(100)) < 50) {
						Affix actionx;
						if ((actionx = lootSelector.pickPrefix(item)) == null)
							return;
						actions.enqueue(actionx);
					} else {
						Affix actionx;
						if ((actionx = lootSelector.pickSuffix(item)) == null)
							return;
						actions.enqueue(actionx);
					}
				} else {
					Affix action;
					if ((action = lootSelector.pickPrefix(item)) != null) {
						actions.enqueue(action);
					}
					if ((action = lootSelector.pickSuffix(item)) != null) {
						actions.enqueue(action);
					}
					if (actions.size == 0)
						return;
				}
				if (actions.size > 0) {
					item.rarity = 2;
				}
				break;
		}
		// The queued affixes are applied here only to weapons and armor; resetCursor is called
		// first so that next() walks the queue from its head.
		if (item instanceof WeaponItem) {
			WeaponItem heroItem = (WeaponItem) item;
			actions.resetCursor();
			Affix action;
			while ((action = (Affix) actions.next()) != null) {
				action.apply(heroItem);
			}
		} else if (item instanceof ArmorItem) {
			ArmorItem armorItem = (ArmorItem) item;
			actions.resetCursor();
			Affix action;
			while ((action = (Affix) actions.next()) != null) {
				action.apply(armorItem);
			}
		}
	}

	/**
	 * Rebuilds an unseeded entity from its stored template key: kind bits 0-3 select an armor
	 * template, bits 4-8 a weapon and bits 9-15 a plain item, and any other kind returns null.
	 */
	private static Item3 createEntityByKind(int kind, String key) {
		Item3 entity;
		if ((kind & 15) != 0) {
			entity = new ArmorItem((ArmorData) armorTemplates.get(key));
		} else if ((kind & 496) != 0) {
			entity = new WeaponItem((WeaponData) weaponTemplates.get(key));
		} else if ((kind & 65024) != 0) {
			entity = new Item((ItemTemplate) itemTemplates.get(key));
		} else {
			entity = null;
		}
		return entity;
	}

	/**
	 * Rebuilds a seeded entity by calling the matching seeded creator with the stored level, mode
	 * and seed; the order of the checks decides which branch wins when several bits are set. The
	 * gold, potion, consumable and relic creators ignore action.
	 */
	private Item3 createEntity(int kind, int level, int action, long seed) {
		if ((kind & 15) != 0) {
			return createArmorSeeded(level, action, seed);
		} else if ((kind & 496) != 0) {
			return createWeaponSeeded(level, action, seed);
		} else if ((kind & 3072) != 0) {
			return createJewelrySeeded(level, action, seed);
		} else if ((kind & 25088) != 0) {
			return createConsumableSeeded(level, seed);
		} else if ((kind & 32768) != 0) {
			return createPotionSeeded(level, seed);
		} else if ((kind & 4096) != 0) {
			return createGoldSeeded(level, seed);
		} else if ((kind & 65536) != 0) {
			return createRelicSeeded(level, seed);
		} else {
			return null;
		}
	}

	/**
	 * The public creators draw a new seed from the shared random, and the seeded form reseeds with
	 * it, so the same item can be recreated from that seed.
	 */
	public final WeaponItem createWeapon(int level, int mode) {
		return createWeaponSeeded(level, mode, GameMechanics.random.nextLong());
	}

	private WeaponItem createWeaponSeeded(int level, int mode, long seed) {
		GameMechanics.random.setSeed(seed);
		WeaponData[] candidates = new WeaponData[weaponTemplates.size()];
		int candidateCount = 0;
		Enumeration heroEnum = weaponTemplates.elements();
		while (heroEnum.hasMoreElements()) {
			WeaponData heroTemplate = (WeaponData) heroEnum.nextElement();
			// Candidates are the templates whose weight is at most level, excluding those with
			// price 128; count keeps the level, which applyAction and writeEntity both read.
			if (heroTemplate.weight <= level && heroTemplate.price != 128) {
				candidates[candidateCount] = heroTemplate;
				candidateCount++;
			}
		}
		if (candidateCount == 0)
			return null;
		int selected = GameMechanics.randomInt(candidateCount);
		WeaponItem item;
		(item = new WeaponItem(candidates[selected])).seed = seed;
		item.count = level;
		applyAction(item, mode);
		return item;
	}

	public final ArmorItem createArmor(int level, int mode) {
		return createArmorSeeded(level, mode, GameMechanics.random.nextLong());
	}

	private ArmorItem createArmorSeeded(int level, int mode, long seed) {
		GameMechanics.random.setSeed(seed);
		ArmorData[] candidates = new ArmorData[armorTemplates.size()];
		int candidateCount = 0;
		Enumeration armorEnum = armorTemplates.elements();
		while (armorEnum.hasMoreElements()) {
			ArmorData armorTemplate = (ArmorData) armorEnum.nextElement();
			// Armor templates are eligible when their defense is at most level.
			if (armorTemplate.defense <= level) {
				candidates[candidateCount] = armorTemplate;
				candidateCount++;
			}
		}
		if (candidateCount == 0)
			return null;
		int selected = GameMechanics.randomInt(candidateCount);
		ArmorItem monster;
		(monster = new ArmorItem(candidates[selected])).seed = seed;
		monster.count = level;
		applyAction(monster, mode);
		return monster;
	}

	public final EnchantedItem createJewelry(int level, int mode) {
		return createJewelrySeeded(level, mode, GameMechanics.random.nextLong());
	}

	private EnchantedItem createJewelrySeeded(int level, int mode, long seed) {
		GameMechanics.random.setSeed(seed);
		EnchantedItem jewelry;
		int roll;
		// 33% chance of the "AMU" template, otherwise "RIN".
		if ((roll = GameMechanics.randomInt(100)) < 33) {
			jewelry = new EnchantedItem((ItemTemplate) itemTemplates.get("AMU"));
		} else {
			jewelry = new EnchantedItem((ItemTemplate) itemTemplates.get("RIN"));
		}
		jewelry.count = level;
		jewelry.seed = seed;
		applyAction(jewelry, mode);
		// Returns null when no enchantment was rolled, and the drop code then skips the slot.
		if (jewelry.enchantments.size == 0)
			return null;
		return jewelry;
	}

	private Item createGold(int level) {
		return createGoldSeeded(level, GameMechanics.random.nextLong());
	}

	private static Item createGoldSeeded(int level, long seed) {
		GameMechanics.random.setSeed(seed);
		Item gold = new Item((ItemTemplate) itemTemplates.get("GLD"));
		// The amount is a base plus a random extra below the base, with base = 1 + level * level /
		// 2: level 10 gives base 51 and 51..101 gold, and level 0 gives exactly 1.
		int baseValue = 1 + level * level / 2;
		gold.quantity = baseValue + GameMechanics.randomInt(baseValue);
		gold.seed = seed;
		return gold;
	}

	public final Item createConsumable(int level) {
		return createConsumableSeeded(level, GameMechanics.random.nextLong());
	}

	private Item createConsumableSeeded(int level, long seed) {
		GameMechanics.random.setSeed(seed);
		Item consumable;
		int roll;
		// Half the time the result is a "TNP" item, otherwise a scroll of a spell eligible at this
		// level; null is returned when no spell is eligible, and the seed is set only on a created
		// item.
		if ((roll = GameMechanics.randomInt(100)) < 50) {
			consumable = new Item((ItemTemplate) itemTemplates.get("TNP"));
		} else {
			int scrollType;
			if ((scrollType = pickSpellType(level)) == 0) {
				consumable = null;
			} else {
				(consumable = new Scroll((ItemTemplate) itemTemplates.get("SCR"), scrollType)).count = level;
			}
		}
		if (consumable != null) {
			consumable.seed = seed;
		}
		return consumable;
	}

	public final SpellBook createRelic(int level) {
		return createRelicSeeded(level, GameMechanics.random.nextLong());
	}

	private SpellBook createRelicSeeded(int level, long seed) {
		GameMechanics.random.setSeed(seed);
		SpellBook relic;
		int spellType;
		// The relic is null when no spell is eligible at this level.
		if ((spellType = pickSpellType(level)) == 0) {
			relic = null;
		} else {
			(relic = new SpellBook(spellType)).count = level;
		}
		if (relic != null) {
			relic.seed = seed;
		}
		return relic;
	}

	public final Item createPotion(int level) {
		return createPotionSeeded(level, GameMechanics.random.nextLong());
	}

	private static Item createPotionSeeded(int level, long seed) {
		GameMechanics.random.setSeed(seed);
		int typeRoll;
		int subType2;
		// Both rolls are taken before the level check, so the random sequence is the same at any
		// level. subType2 picks the first key of each pair 40% of the time. Up to level 15 the
		// result is always "LMP"/"LHP"; from 16 to 30 it is that pair 10% and "NMP"/"NHP" 90%;
		// above 30 it is the first pair 10%, the second 20% and "GMP"/"GHP" 70%.
		if ((typeRoll = GameMechanics.randomInt(100)) < 40) {
			subType2 = 0;
		} else {
			subType2 = 1;
		}
		int subType;
		if ((typeRoll = GameMechanics.randomInt(100)) < 10) {
			subType = 0;
		} else if (typeRoll < 30) {
			subType = 1;
		} else {
			subType = 2;
		}
		Item item;
		if (level <= 15) {
			if (subType2 == 0) {
				item = new Item((ItemTemplate) itemTemplates.get("LMP"));
			} else {
				item = new Item((ItemTemplate) itemTemplates.get("LHP"));
			}
		} else if (level <= 30) {
			if (subType == 0) {
				if (subType2 == 0) {
					item = new Item((ItemTemplate) itemTemplates.get("LMP"));
				} else {
					item = new Item((ItemTemplate) itemTemplates.get("LHP"));
				}
			} else if (subType2 == 0) {
				item = new Item((ItemTemplate) itemTemplates.get("NMP"));
			} else {
				item = new Item((ItemTemplate) itemTemplates.get("NHP"));
			}
		} else if (subType == 0) {
			if (subType2 == 0) {
				item = new Item((ItemTemplate) itemTemplates.get("LMP"));
			} else {
				item = new Item((ItemTemplate) itemTemplates.get("LHP"));
			}
		} else if (subType == 1) {
			if (subType2 == 0) {
				item = new Item((ItemTemplate) itemTemplates.get("NMP"));
			} else {
				item = new Item((ItemTemplate) itemTemplates.get("NHP"));
			}
		} else if (subType2 == 0) {
			item = new Item((ItemTemplate) itemTemplates.get("GMP"));
		} else {
			item = new Item((ItemTemplate) itemTemplates.get("GHP"));
		}
		item.count = level;
		item.seed = seed;
		return item;
	}

	/**
	 * Record layout: an int of type flags, or -1 for null; a long seed; then count and rarity when
	 * the seed is not -1, or the description string when it is; then durability for an
	 * EquipmentItem and quantity for an Item. readEntity reads the fields in this same order, and
	 * an IOException is printed, leaving the record partly written.
	 */
	public static void writeEntity(Item3 entity, DataOutputStream out) {
		try {
			if (entity == null) {
				out.writeInt(-1);
				return;
			}
			out.writeInt(entity.getTypeFlags());
			out.writeLong(entity.seed);
			if (entity.seed != -1L) {
				out.writeInt(entity.count);
				out.writeInt(entity.rarity);
			} else {
				out.writeUTF(entity.getDescription());
			}
			if (entity instanceof EquipmentItem) {
				out.writeInt(((EquipmentItem) entity).durability);
			}
			if (!(entity instanceof Item))
				return;
			out.writeInt(((Item) entity).quantity);
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	public final Item3 readEntity(DataInputStream in) {
		Item3 entity = null;
		try {
			int kind;
			if ((kind = in.readInt()) != -1) {
				long lastUpdate;
				if ((lastUpdate = in.readLong()) != -1L) {
					// count is read back as the level and rarity as the creator mode, so an item
					// saved with rarity 3 is rebuilt in mode 3 and repeats the same rolls from its
					// seed.
					entity = createEntity(kind, in.readInt(), in.readInt(), lastUpdate);
				} else {
					entity = createEntityByKind(kind, in.readUTF());
				}
				// Durability and quantity are read after the rebuild and replace whatever the
				// creators rolled, in the order writeEntity wrote them.
				if (entity instanceof EquipmentItem) {
					EquipmentItem actor;
					(actor = (EquipmentItem) entity).durability = in.readInt();
				}
				if (entity instanceof Item) {
					Item item;
					(item = (Item) entity).quantity = in.readInt();
				}
			}
		} catch (IOException ex) {
			// On an IOException the partly read entity, or null, is returned.
			ex.printStackTrace();
		}
		return entity;
	}

	/**
	 * Chooses the target by spell id, then asks the player to cast. Ids 8 and 11-14 target the
	 * player itself; 3, 7 and all other ids search with findNearest, whose first argument is also
	 * stored in HudBar.targetRange. When no Combatant target is found, nothing is cast and false
	 * is returned.
	 */
	public static boolean castPlayerSpell(LearnedSpell learned, boolean sequential) {
		DynamicObject entity;
		switch (learned.spell.id) {
			case 3:
				entity = GameMechanics.player.findNearest(500, 180);
				HudBar.targetRange = 500;
				break;
			case 7:
				entity = GameMechanics.player.findNearest(1900, 360);
				HudBar.targetRange = 1900;
				break;
			case 8:
			case 11:
			case 12:
			case 13:
			case 14:
				entity = GameMechanics.player;
				break;
			default:
				entity = GameMechanics.player.findNearest(7884, 180);
				HudBar.targetRange = 7884;
				break;
		}
		if (entity != null && entity instanceof Combatant) {
			return GameMechanics.player.castSpell((Combatant) entity, learned, sequential);
		}
		return false;
	}
}
