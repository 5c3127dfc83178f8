/*
 * Wraps an ItemTemplate as an item the player can collect. The constructor picks a sprite from the
 * template's flags. applyTo asks the player's world for a bonus and passes it to either rollDamage
 * or restoreMana.
 */
package unnamed;

public class Item extends Item3 {
	public ItemTemplate itemData;
	public int quantity;

	public Item(ItemTemplate itemData) {
		this.rarity = 1;
		this.itemData = itemData;
		this.count = 1;
		this.quantity = 1;

		if ((this.itemData.typeFlags & 0x8000) != 0) {
			// For 0x8000 types the sprite is chosen from the template's width bits. If width has
			// bits from both masks, the mana check runs second and wins.
			if ((this.itemData.width & (4 | 16 | 1)) != 0) {
				this.spriteName = "/items/health";
			}
			if ((this.itemData.width & (8 | 32 | 2)) != 0) {
				this.spriteName = "/items/mana";
			}
		} else {
			// Other types look up their sprite by typeFlags as a decimal string; for example,
			// 0x400 becomes the key "1024".
			this.spriteName = (String) TileSet.itemGraphics.get(Integer.toString(this.itemData.typeFlags));
		}

		this.solid = false;
		this.flags = 0x80;
		this.seed = -1;
	}

	public final int getWidth() {
		// Maps the type to a fixed value; for example, 0x400 gives 24 * 16 = 384. Unlisted types
		// give 1.
		switch (this.itemData.typeFlags) {
		case 0x8000:
			return 32 * 16;
		case 0x400:
			return 24 * 16;
		case 0x800:
			return 16;
		case 0x200:
			return 32 * 16;
		default:
			return 1;
		}

	}

	public final int getHeight() {
		return 1;
	}

	public final int getRequiredStrength() {
		return 0;
	}

	public final int getRequiredDexterity() {
		return 0;
	}

	public int getRequiredLevel() {

		return 0;
	}

	public final int getTypeFlags() {
		return this.itemData.typeFlags;
	}

	public String getName() {
		return this.itemData.description;
	}

	public final String getDescription() {
		return this.itemData.name;
	}

	public final void applyTo(Player player) {
		// The health bits are tested first, so a template with bits from both masks only triggers
		// rollDamage.
		if((this.itemData.width & (4 | 16 | 1)) != 0) {
			player.rollDamage(player.world.getItemBonus(player, this));
		} else if((this.itemData.width & (8 | 32 | 2)) != 0) {
			player.restoreMana(player.world.getItemBonus(player, this));
		}
	}


	public Queue getAffixes() {
		return null;
	}
}
