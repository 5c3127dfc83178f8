package unnamed;

// A rolled item affix: the affix record (AnimationFrame, index = effect type) and the rolled value
public final class Affix {
	/**
	 * Looked up by effect type; item must be set before any apply or getName call.
	 */
	public AnimationFrame item;
	public int value;

	public Affix() {
	}

	public final String getName() {
		return item.name;
	}

	// once, right after the weapon is generated
	public final void apply(WeaponItem weapon) {
		switch (item.index) {
		case 22: // enhanced damage, percent
			// Integer percent, rounded down: minDamage 7 with value 50 gains 350 / 100 = 3, giving
			// 10.
			weapon.minDamage += weapon.minDamage * value / 100;
			weapon.maxDamage += weapon.maxDamage * value / 100;
			break;
		case 24: // durability
			weapon.durability += value;
			weapon.maxDurability += value;
			break;
		}
	}

	// once, right after the armor is generated
	public final void apply(ArmorItem armor) {
		switch (item.index) {
		case 23: // enhanced armor, percent
			armor.armorValue += armor.armorValue * value / 100;
			break;
		case 24: // durability
			armor.durability += value;
			armor.maxDurability += value;
			break;
		}
	}

	// while Inventory.applySlotEffects rebuilds the equipment bonuses
	public final void apply(Player player) {
		// Adds onto the totals being rebuilt. Indices 22 to 24 act only on items and change
		// nothing here.
		switch (item.index) {
		case 0:
			player.attributeBonuses.strength += value;
			break;
		case 1:
			player.attributeBonuses.dexterity += value;
			break;
		case 2:
			player.attributeBonuses.vitality += value;
			break;
		case 3:
			player.attributeBonuses.wisdom += value;
			break;
		case 4: // maximum health
			player.maxHp += value;
			break;
		case 5:
			player.maxMana += value;
			break;
		case 6:
			player.attackPower += value;
			break;
		case 7:
			player.defensePower += value;
			break;
		case 8: // fire, cold, lightning, arcane resistance (damage keys 2-5)
			player.resistances.x += value;
			break;
		case 9:
			player.resistances.y += value;
			break;
		case 10:
			player.resistances.width += value;
			break;
		case 11:
			player.resistances.height += value;
			break;
		case 12: // fire, cold, lightning, arcane damage (keys 2-5)
		case 13:
		case 14:
		case 15:
			// index - 10 gives the damage key: 12 gives 2 and 15 gives 5. The rolled value goes
			// into both count and total.
			Tally damage = new Tally(item.index - 10);
			damage.count = value;
			damage.total = value;
			player.effects.enqueue(damage);
			break;
		case 16: // life stolen per hit, in hundredths of the damage
			player.resistCold += value;
			break;
		case 17: // mana stolen per hit
			player.resistPoison += value;
			break;
		case 18: // health regeneration, percent
			player.hpPercent += value;
			break;
		case 19: // mana regeneration, percent
			player.mpPercent += value;
			break;
		case 20: // better loot, percent (EntityFactory.bonusPercent)
			player.currentArea += value;
			break;
		case 21: // damage reduction, percent
			player.armorBonus += value;
			break;
		}
	}
}
