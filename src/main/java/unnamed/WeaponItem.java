/*
 * Wraps a WeaponData record as an equippable item. It copies the damage range, weight and limits
 * into item fields at construction and reads the rest from data on demand; getName builds the
 * display name from rarity and affixes.
 */
package unnamed;

public final class WeaponItem extends EquipmentItem {

	public WeaponData data;
	public int minDamage;
	public int maxDamage;

	public WeaponItem(WeaponData temp) {
		data = temp;
		durability = temp.armor;
		maxDurability = temp.armor;
		minDamage = temp.minDamage;
		maxDamage = temp.maxDamage;
		requiredLevel = temp.strength;
		weight = temp.weight;
		spriteName = (String) TileSet.itemGraphics.get(Integer
				.toString(data.price));
		solid = false;
		flags = 128;
		seed = -1;
	}

	public final int getWidth() {
		// Width is 64 when any bit of data.price under the 0x1f0 mask is set and 1 otherwise; e.g.
		// price 0x10 gives 64 and 0x0f gives 1.
		if ((data.price & 0x1f0) != 0)
			return 64;
		return 1;
	}

	public final int getHeight() {
		return data.level;
	}

	public final int getRequiredLevel() {
		return Math.max(requiredLevel, maxAffixLevel());
	}

	public final int getRequiredStrength() {
		return data.durability;
	}

	public final int getRequiredDexterity() {
		return data.agility;
	}

	public final int getTypeFlags() {
		return data.price;
	}

	public final String getName() {
		if (rarity == 2) {
			String leftMod = "", rightMod = "";
			affixes.resetCursor();
			Affix oneAction;
			// For rarity 2, an affix whose item offsetY is 901 becomes the prefix and any other
			// becomes the suffix; a later affix on the same side replaces an earlier one.
			while ((oneAction = (Affix) affixes.next()) != null) {
				if (oneAction.item.offsetY == 901)
					leftMod = oneAction.item.name + " ";
				else
					rightMod = " " + oneAction.item.name;
			}
			return leftMod + data.description + rightMod;
		} else if (rarity == 3) {
			String mod = "";
			// For rarity 3, the word depends only on the affix count, e.g. 2 affixes give
			// "Magical", and 5 or more give "Epic".
			switch (affixes.size) {
			case 1:
				mod = "Enchanted";
				break;
			case 2:
				mod = "Magical";
				break;
			case 3:
				mod = "Imbued";
				break;
			case 4:
				mod = "Powerful";
				break;
			default:
				mod = "Epic";
				break;
			}
			return mod + " " + data.description;
		} else
			return data.description;
	}

	public final String getDescription() {
		return data.name;
	}

}
