/*
 * Loads game data from binary resources read with DataInputStream into an EntityFactory's tables
 * and into the shared affix pools. loadResource reads one resource in a fixed order: a header of
 * class stats and level settings, a byte-counted level table, then byte-counted prefix, suffix,
 * misc, weapon and armor sections, and finally the spells, which have no count. Records carry no
 * tags, so the resource layout must match this read order field for field. loadEntriesInRange
 * reads a separate resource of monster records and keeps only those whose level falls within a
 * given range. Each per-record reader catches its own IOException, so a failed record is dropped
 * without stopping the loop.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class SpellDataLoader
{
	/**
	 * Only its Class is used, as the base for getResourceAsStream lookups of the resource paths
	 * passed in.
	 */
	public static final EmptyHolder anchor = new EmptyHolder();

	/**
	 * Fills the factory from one resource, with sections in this order: header, level table,
	 * prefixes, suffixes, misc items, weapons, armor, spells. A failure in the header or in a
	 * section count reaches the catch below and stops all later sections, while failures inside
	 * single records are handled by the record readers.
	 */
	public static final void loadResource(final EntityFactory factory, final String resource)
	{
		DataInputStream in = null;

		try
		{
			// A null path returns before any stream is opened, leaving the factory unchanged.
			if (resource == null)
			{
				return;
			}

			in = new DataInputStream(anchor.getClass().getResourceAsStream(resource));
			readHeader(factory, in);
			// Counts are signed bytes, so a stored count above 127 reads as negative and its loop
			// runs zero times; the same holds for every section count below.
			final byte numCl = in.readByte();

			for (int i = 0; i < numCl; i++)
			{
				// Entry i goes straight to levels[i], so the count must not exceed the levels
				// array length.
				factory.levelStats.levels[i].expNeeded = in.readLong();
				factory.levelStats.levels[i].expScale = in.readInt();
			}

			final byte numPr = in.readByte();
			// Each section's count is printed to standard output before its records are read.
			System.out.println((new StringBuilder()).append("prefix ").append(numPr).toString());

			for (int i = 0; i < numPr; i++)
			{
				// Passing 3 sends the entry to the prefix pool; readAffixEntry treats every other
				// value as a suffix.
				readAffixEntry(factory, in, 3);
			}

			final byte numSu = in.readByte();
			System.out.println((new StringBuilder()).append("suffix ").append(numSu).toString());

			for (int i = 0; i < numSu; i++)
			{
				readAffixEntry(factory, in, 4);
			}

			final byte numMi = in.readByte();
			System.out.println((new StringBuilder()).append("misc ").append(numMi).toString());

			for (int i = 0; i < numMi; i++)
			{
				readMiscEntry(factory, in);
			}

			final byte numWe = in.readByte();
			System.out.println((new StringBuilder()).append("weapon ").append(numWe).toString());

			for (int i = 0; i < numWe; i++)
			{
				readWeaponEntry(factory, in);
			}

			final byte numAr = in.readByte();
			System.out.println((new StringBuilder()).append("arm ").append(numAr).toString());

			for (int i = 0; i < numAr; i++)
			{
				readArmorEntry(factory, in);
			}

			// Spells follow the armor records directly, and loadSpells closes the stream itself
			// when it finishes.
			loadSpells(factory, in);
			in.close();
		}
		catch (IOException ex)
		{
			ExceptionLogger.printException(ex);
			try
			{
				in.close();
			}
			catch (IOException closing)
			{
			}
		}
	}

	/**
	 * Reads a byte count and then that many monster records from a resource, storing only monsters
	 * whose level lies in min..max inclusive. Unlike loadResource, the stream is opened before the
	 * try block, and a null path again returns with nothing read.
	 */
	public static final void loadEntriesInRange(final EntityFactory factory, final String resource, final int min, final int max)
	{
		if (resource == null)
		{
			return;
		}

		DataInputStream in = null;
		in = new DataInputStream(anchor.getClass().getResourceAsStream(resource));

		try
		{
			final byte num = in.readByte();

			for (int i = 0; i < num; i++)
			{
				// Every record is read in full even when it is filtered out, so the next record
				// starts at the right byte.
				readMonsterEntry(factory, in, min, max);
			}

			in.close();
		}
		catch (IOException ex)
		{
			ExceptionLogger.printException(ex);
			try
			{
				in.close();
			}
			catch (IOException closing)
			{
			}
		}
	}

	/**
	 * Reads sixteen spell blocks in a fixed order with no count or tag between them. Each block is
	 * a UTF description, a byte level count, and for each level an int level number followed by
	 * fields that depend on the spell, so any change to the order or field set must match the
	 * resource. Each finished def is stored in spellTypes under its id field.
	 */
	private static void loadSpells(EntityFactory factory, final DataInputStream din)
	{
		try
		{
			// Each spell's name is this path prefix plus a fixed word, for example
			// "/spells/chill".
			final String prefix = "/spells/";
			SpellDef spellDef = null;
			int id = 0;
			byte totalLevels = 0;
			spellDef = new SpellDef((byte) 10);
			spellDef.description = din.readUTF();
			totalLevels = din.readByte();

			for (int i = 0; i < totalLevels; i++)
			{
				id = din.readInt();
				// Level numbers are stored 1-based; subtracting one gives the array slot, so level
				// 1 fills slot 0, and a stored 0 would give index -1.
				id--;
				spellDef.levelValues[id] = din.readShort();
				spellDef.secondaryValues[id] = din.readShort();
				spellDef.minDamage[id] = din.readShort();
				spellDef.maxDamage[id] = din.readShort();
			}

			// The school is not in the resource; it is set in code after the levels are read.
			spellDef.school = 4;
			spellDef.name = (new StringBuilder()).append(prefix).append("balllightning").toString();
			factory.spellTypes.put(new Integer(spellDef.id), spellDef);
			spellDef = new SpellDef((byte) 7);
			spellDef.description = din.readUTF();
			totalLevels = din.readByte();

			for (int i = 0; i < totalLevels; i++)
			{
				id = din.readInt();
				id--;
				spellDef.levelValues[id] = din.readShort();
				spellDef.secondaryValues[id] = din.readShort();
				spellDef.minDamage[id] = din.readShort();
				spellDef.maxDamage[id] = din.readShort();
				// Chill adds an int duration, so each of its level records is 4 + 4*2 + 4 = 16
				// bytes against 12 for the plain four-short form.
				spellDef.durations[id] = din.readInt();
			}

			spellDef.school = 3;
			spellDef.name = (new StringBuilder()).append(prefix).append("chill").toString();
			factory.spellTypes.put(new Integer(spellDef.id), spellDef);
			spellDef = new SpellDef((byte) 2);
			spellDef.description = din.readUTF();
			totalLevels = din.readByte();

			for (int i = 0; i < totalLevels; i++)
			{
				id = din.readInt();
				id--;
				spellDef.levelValues[id] = din.readShort();
				spellDef.secondaryValues[id] = din.readShort();
				spellDef.minDamage[id] = din.readShort();
				spellDef.maxDamage[id] = din.readShort();
			}

			spellDef.school = 2;
			spellDef.name = (new StringBuilder()).append(prefix).append("fireball").toString();
			factory.spellTypes.put(new Integer(spellDef.id), spellDef);
			spellDef = new SpellDef((byte) 1);
			spellDef.description = din.readUTF();
			totalLevels = din.readByte();

			for (int i = 0; i < totalLevels; i++)
			{
				id = din.readInt();
				id--;
				spellDef.levelValues[id] = din.readShort();
				spellDef.secondaryValues[id] = din.readShort();
				spellDef.minDamage[id] = din.readShort();
				spellDef.maxDamage[id] = din.readShort();
			}

			spellDef.school = 2;
			spellDef.name = (new StringBuilder()).append(prefix).append("firebolt").toString();
			factory.spellTypes.put(new Integer(spellDef.id), spellDef);
			spellDef = new SpellDef((byte) 5);
			spellDef.description = din.readUTF();
			totalLevels = din.readByte();

			for (int i = 0; i < totalLevels; i++)
			{
				id = din.readInt();
				id--;
				spellDef.levelValues[id] = din.readShort();
				spellDef.secondaryValues[id] = din.readShort();
				spellDef.minDamage[id] = din.readShort();
				spellDef.maxDamage[id] = din.readShort();
				// Glacial spike adds two shorts per level, giving 4 + 6*2 = 16 bytes per level
				// record.
				spellDef.extraA[id] = din.readShort();
				spellDef.extraB[id] = din.readShort();
			}

			spellDef.school = 3;
			spellDef.name = (new StringBuilder()).append(prefix).append("glacialspike").toString();
			factory.spellTypes.put(new Integer(spellDef.id), spellDef);
			spellDef = new SpellDef((byte) 6);
			spellDef.description = din.readUTF();
			totalLevels = din.readByte();

			for (int i = 0; i < totalLevels; i++)
			{
				id = din.readInt();
				id--;
				spellDef.levelValues[id] = din.readShort();
				spellDef.secondaryValues[id] = din.readShort();
				spellDef.minDamage[id] = din.readShort();
				spellDef.maxDamage[id] = din.readShort();
			}

			spellDef.school = 3;
			spellDef.name = (new StringBuilder()).append(prefix).append("blizzard").toString();
			factory.spellTypes.put(new Integer(spellDef.id), spellDef);
			spellDef = new SpellDef((byte) 12);
			spellDef.description = din.readUTF();
			totalLevels = din.readByte();

			for (int i = 0; i < totalLevels; i++)
			{
				id = din.readInt();
				id--;
				spellDef.levelValues[id] = din.readShort();
				spellDef.secondaryValues[id] = din.readShort();
				// Heal has no damage range; its third short per level goes to bonusPercent, so
				// each level record is 4 + 3*2 = 10 bytes.
				spellDef.bonusPercent[id] = din.readShort();
			}

			spellDef.school = 5;
			spellDef.name = (new StringBuilder()).append(prefix).append("heal").toString();
			factory.spellTypes.put(new Integer(spellDef.id), spellDef);
			spellDef = new SpellDef((byte) 4);
			spellDef.description = din.readUTF();
			totalLevels = din.readByte();

			for (int i = 0; i < totalLevels; i++)
			{
				id = din.readInt();
				id--;
				spellDef.levelValues[id] = din.readShort();
				spellDef.secondaryValues[id] = din.readShort();
				spellDef.minDamage[id] = din.readShort();
				spellDef.maxDamage[id] = din.readShort();
			}

			spellDef.school = 3;
			spellDef.name = (new StringBuilder()).append(prefix).append("icicle").toString();
			factory.spellTypes.put(new Integer(spellDef.id), spellDef);
			spellDef = new SpellDef((byte) 9);
			spellDef.description = din.readUTF();
			totalLevels = din.readByte();

			for (int i = 0; i < totalLevels; i++)
			{
				id = din.readInt();
				id--;
				spellDef.levelValues[id] = din.readShort();
				spellDef.secondaryValues[id] = din.readShort();
				spellDef.minDamage[id] = din.readShort();
				spellDef.maxDamage[id] = din.readShort();
			}

			spellDef.school = 4;
			spellDef.name = (new StringBuilder()).append(prefix).append("lightning").toString();
			factory.spellTypes.put(new Integer(spellDef.id), spellDef);
			spellDef = new SpellDef((byte) 14);
			spellDef.description = din.readUTF();
			totalLevels = din.readByte();

			for (int i = 0; i < totalLevels; i++)
			{
				id = din.readInt();
				id--;
				spellDef.levelValues[id] = din.readShort();
				spellDef.secondaryValues[id] = din.readShort();
				// Oppression reads five shorts per level with no damage range, 14 bytes per level
				// record.
				spellDef.delayValues[id] = din.readShort();
				spellDef.radiusValues[id] = din.readShort();
				spellDef.drainValues[id] = din.readShort();
			}

			spellDef.school = 5;
			spellDef.name = (new StringBuilder()).append(prefix).append("oppression").toString();
			factory.spellTypes.put(new Integer(spellDef.id), spellDef);
			spellDef = new SpellDef((byte) 3);
			spellDef.description = din.readUTF();
			totalLevels = din.readByte();

			for (int i = 0; i < totalLevels; i++)
			{
				id = din.readInt();
				id--;
				spellDef.levelValues[id] = din.readShort();
				spellDef.secondaryValues[id] = din.readShort();
				spellDef.minDamage[id] = din.readShort();
				spellDef.maxDamage[id] = din.readShort();
				// Pyrokinesis adds one short range multiplier after the damage pair, 14 bytes per
				// level record.
				spellDef.rangeMultipliers[id] = din.readShort();
			}

			spellDef.school = 2;
			spellDef.name = (new StringBuilder()).append(prefix).append("pyrokinesis").toString();
			factory.spellTypes.put(new Integer(spellDef.id), spellDef);
			spellDef = new SpellDef((byte) 15);
			spellDef.description = din.readUTF();
			totalLevels = din.readByte();

			for (int i = 0; i < totalLevels; i++)
			{
				id = din.readInt();
				id--;
				spellDef.levelValues[id] = din.readShort();
				spellDef.secondaryValues[id] = din.readShort();
				// Seversoul reads three shorts per level, the third into penaltyValues.
				spellDef.penaltyValues[id] = din.readShort();
			}

			spellDef.school = 5;
			spellDef.name = (new StringBuilder()).append(prefix).append("seversoul").toString();
			factory.spellTypes.put(new Integer(spellDef.id), spellDef);
			spellDef = new SpellDef((byte) 8);
			spellDef.description = din.readUTF();
			totalLevels = din.readByte();

			for (int i = 0; i < totalLevels; i++)
			{
				id = din.readInt();
				id--;
				spellDef.levelValues[id] = din.readShort();
				spellDef.secondaryValues[id] = din.readShort();
				spellDef.minDamage[id] = din.readShort();
				spellDef.maxDamage[id] = din.readShort();
			}

			spellDef.school = 4;
			spellDef.name = (new StringBuilder()).append(prefix).append("shock").toString();
			factory.spellTypes.put(new Integer(spellDef.id), spellDef);
			spellDef = new SpellDef((byte) 13);
			spellDef.description = din.readUTF();
			// This description is also printed to standard output as it is loaded.
			System.out.println(spellDef.description);
			totalLevels = din.readByte();

			for (int i = 0; i < totalLevels; i++)
			{
				id = din.readInt();
				id--;
				spellDef.levelValues[id] = din.readShort();
				spellDef.secondaryValues[id] = din.readShort();
				// Mana shield reads a strength short and then an int duration instead of a damage
				// pair, 4 + 6 + 4 = 14 bytes per level.
				spellDef.strengths[id] = din.readShort();
				spellDef.durations[id] = din.readInt();
			}

			spellDef.school = 5;
			spellDef.name = (new StringBuilder()).append(prefix).append("manashield").toString();
			factory.spellTypes.put(new Integer(spellDef.id), spellDef);
			spellDef = new SpellDef((byte) 11);
			spellDef.description = din.readUTF();
			totalLevels = din.readByte();

			for (int i = 0; i < totalLevels; i++)
			{
				id = din.readInt();
				id--;
				spellDef.levelValues[id] = din.readShort();
				spellDef.secondaryValues[id] = din.readShort();
				spellDef.minDamage[id] = din.readShort();
				spellDef.maxDamage[id] = din.readShort();
				// Storm, like chill, adds an int duration after the damage pair.
				spellDef.durations[id] = din.readInt();
			}

			spellDef.school = 4;
			spellDef.name = (new StringBuilder()).append(prefix).append("storm").toString();
			factory.spellTypes.put(new Integer(spellDef.id), spellDef);
			spellDef = new SpellDef((byte) 20);
			spellDef.description = din.readUTF();
			totalLevels = din.readByte();

			for (int i = 0; i < totalLevels; i++)
			{
				id = din.readInt();
				id--;
				spellDef.levelValues[id] = din.readShort();
				spellDef.secondaryValues[id] = din.readShort();
				spellDef.minDamage[id] = din.readShort();
				spellDef.maxDamage[id] = din.readShort();
			}

			spellDef.school = 5;
			spellDef.name = (new StringBuilder()).append(prefix).append("firebolt").toString();
			factory.spellTypes.put(new Integer(spellDef.id), spellDef);
			// Closing here closes the stream shared with loadResource, so nothing can be read
			// after the spells.
			din.close();
		}
		catch (IOException ex)
		{
			// The exception is logged and this method returns normally; spells stored before the
			// failure stay in spellTypes.
			ExceptionLogger.printException(ex);
		}
	}

	/**
	 * Reads a name and six shorts into an AnimationFrame and adds it to the prefix pool when type
	 * is 3, otherwise to the suffix pool. If a read fails, the frame is discarded and neither pool
	 * changes.
	 */
	private static final void readAffixEntry(EntityFactory factory, final DataInputStream din, final int type)
	{
		AnimationFrame affix = new AnimationFrame();

		try
		{
			affix.name = din.readUTF();
			affix.index = din.readShort();
			affix.x = din.readShort();
			affix.y = din.readShort();
			affix.frameWidth = din.readShort();
			affix.frameHeight = din.readShort();
			affix.offsetX = din.readShort();
		}
		catch (final IOException ex)
		{
			ex.printStackTrace();
			return;
		}

		if (type == 3)
		{
			// offsetY is not read from the stream; each pool gets its own fixed value instead.
			affix.offsetY = 901;
			AffixPicker.prefixPool.addElement(affix);
		}
		else
		{
			affix.offsetY = 902;
			AffixPicker.suffixPool.addElement(affix);
		}
	}

	/**
	 * Reads a misc item as name, description, flag string and one short, and stores it in
	 * itemTemplates by name. width is derived from the name through SpellUtil.parseStatFlag rather
	 * than read from the stream.
	 */
	private static final void readMiscEntry(EntityFactory factory, final DataInputStream din)
	{
		ItemTemplate entry = new ItemTemplate();

		try
		{
			entry.name = din.readUTF();
			entry.width = SpellUtil.parseStatFlag(entry.name);
			entry.description = din.readUTF();
			// The flags arrive as a UTF string and are turned into a value by
			// SpellUtil.parseItemFlags.
			entry.typeFlags = SpellUtil.parseItemFlags(din.readUTF());
			entry.height = din.readShort();
		}
		catch (final IOException ex)
		{
			ex.printStackTrace();
			return;
		}

		// Only reached when every field was read, so partial entries never enter the table.
		factory.itemTemplates.put(entry.name, entry);
	}

	/**
	 * Reads a weapon record of two strings, a flag string parsed into price, eight shorts, a byte
	 * and a short, and stores it in weaponTemplates by name.
	 */
	private static final void readWeaponEntry(EntityFactory factory, final DataInputStream din)
	{
		WeaponData entry = new WeaponData();

		try
		{
			entry.name = din.readUTF();
			entry.description = din.readUTF();
			entry.price = SpellUtil.parseItemFlags(din.readUTF());
			entry.minDamage = din.readShort();
			entry.maxDamage = din.readShort();
			entry.armor = din.readShort();
			entry.durability = din.readShort();
			entry.agility = din.readShort();
			entry.strength = din.readShort();
			final short stackable = din.readShort();

			// Only the value 2 marks a weapon stackable; 0, 1 and every other value leave it
			// unstackable.
			if (stackable == 2)
			{
				entry.stackable = true;
			}
			else
			{
				entry.stackable = false;
			}

			entry.weight = din.readShort();
			// Rarity is a single byte between shorts, so the record is not uniformly 2-byte
			// aligned.
			entry.rarity = din.readByte();
			entry.level = din.readShort();
		}
		catch (final IOException ex)
		{
			ex.printStackTrace();
			return;
		}

		factory.weaponTemplates.put(entry.name, entry);
	}

	/**
	 * Reads an armor record of two strings, a flag string parsed into typeId and eight shorts, and
	 * stores it in armorTemplates by name.
	 */
	private static final void readArmorEntry(EntityFactory factory, final DataInputStream din)
	{
		ArmorData entry = new ArmorData();

		try
		{
			entry.name = din.readUTF();
			entry.description = din.readUTF();
			entry.typeId = SpellUtil.parseItemFlags(din.readUTF());
			entry.minValue = din.readShort();
			entry.maxValue = din.readShort();
			entry.baseHealth = din.readShort();
			entry.durability = din.readShort();
			entry.defense = din.readShort();
			entry.speed = din.readShort();
			entry.weight = din.readShort();
			entry.height = din.readShort();
		}
		catch (final IOException ex)
		{
			ex.printStackTrace();
			return;
		}

		factory.armorTemplates.put(entry.name, entry);
	}

	/**
	 * Builds a MonsterDef from one record, scaling damage and hit points by EntityFactory.stage
	 * and deriving experience from the level. The level filter runs only after the whole record is
	 * read.
	 */
	private static final void readMonsterEntry(EntityFactory factory, final DataInputStream din, final int min, final int max)
	{
		MonsterDef entry = new MonsterDef();

		try
		{
			entry.name = din.readUTF();
			entry.description = din.readUTF();
			entry.creatureType = SpellUtil.parseCreatureType(din.readUTF());
			entry.aiType = EnemyAi.parseType(din.readUTF());
			entry.level = din.readByte();
			entry.damage.key = 1;
			// The damage pair is scaled by stage times 2, for example a stored 10 at stage 3 gives
			// 60. The (short) cast keeps the low 16 bits, so 20000 at stage 1 gives 40000, which
			// becomes -25536.
			entry.damage.count = (short) (din.readShort() * EntityFactory.stage * 2);
			entry.damage.total = (short) (din.readShort() * EntityFactory.stage * 2);
			entry.width = din.readShort();
			entry.height = din.readShort();
			// Hit points scale by stage alone: a stored 50 at stage 3 gives 150, with the same
			// 16-bit truncation.
			entry.maxHp = (short) (din.readShort() * EntityFactory.stage);
			entry.flags = din.readByte();
			entry.offsetY = din.readShort();
			entry.resistances.x = din.readShort();
			entry.resistances.y = din.readShort();
			entry.resistances.width = din.readShort();
			entry.resistances.height = din.readShort();
			// Experience is twice the stored value plus the level squared: 100 at level 5 gives
			// 200 + 25 = 225.
			entry.experience = din.readInt() * 2 + entry.level * entry.level;
			entry.iconPath = din.readUTF();
		}
		catch (final IOException ex)
		{
			ex.printStackTrace();
			return;
		}

		// Both bounds are inclusive; with min 3 and max 5, levels 3, 4 and 5 are kept.
		if ((entry.level < min) || (entry.level > max))
		{
			return;
		}
		else
		{
			factory.monsterTemplates.put(entry.name, entry);
			return;
		}
	}

	/**
	 * Reads the fixed header, with most fields stored as warrior then mage pairs. Unlike the
	 * record readers it lets IOException propagate, so a short header aborts loadResource before
	 * any section is read.
	 */
	private static final void readHeader(final EntityFactory factory, final DataInputStream dis) throws IOException
	{
		factory.warriorClass.stats.strength = dis.readShort();
		factory.warriorClass.stats.dexterity = dis.readShort();
		factory.warriorClass.stats.vitality = dis.readShort();
		factory.warriorClass.stats.wisdom = dis.readShort();
		factory.mageClass.stats.strength = dis.readShort();
		factory.mageClass.stats.dexterity = dis.readShort();
		factory.mageClass.stats.vitality = dis.readShort();
		factory.mageClass.stats.wisdom = dis.readShort();
		factory.warriorClass.rarity = dis.readByte();
		factory.mageClass.rarity = dis.readByte();
		factory.warriorClass.value = dis.readInt();
		factory.mageClass.value = dis.readInt();
		factory.warriorClass.count = dis.readInt();
		factory.mageClass.count = dis.readInt();
		factory.warriorClass.slot = dis.readByte();
		factory.mageClass.slot = dis.readByte();
		factory.warriorClass.kind = dis.readByte();
		factory.mageClass.kind = dis.readByte();
		factory.warriorClass.flags = dis.readByte();
		factory.mageClass.flags = dis.readByte();
		factory.warriorClass.quality = dis.readByte();
		factory.mageClass.quality = dis.readByte();
		factory.warriorClass.tier = dis.readByte();
		factory.mageClass.tier = dis.readByte();
		// two bytes that are read but not used
		dis.readByte();
		dis.readByte();
		factory.warriorClass.iconId = dis.readShort();
		factory.mageClass.iconId = dis.readShort();
		// Four level settings follow the class fields, then six index/value pairs.
		factory.levelStats.count = dis.readInt();
		factory.levelStats.total = dis.readInt();
		factory.levelStats.bonus = dis.readShort();
		factory.levelStats.maxValue = dis.readShort();

		for (int i = 0; i < 6; i++)
		{
			final int index = dis.readInt();
			final int value = dis.readInt();
			// The index comes from the stream and is used as a raw array index, so it must fall
			// within values.
			factory.levelStats.values[index] = value;
		}
	}
}
