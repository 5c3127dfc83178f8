package unnamed;

public final class Hero extends BaseActor {

	public ItemData2 data;
	public int quality;
	public int slots;

	public Hero(ItemData2 temp) {
		data = temp;
		health = temp.armor;
		stepCount = temp.armor;
		quality = temp.minDamage;
		slots = temp.maxDamage;
		speed = temp.strength;
		weight = temp.weight;
		spriteName = (String) TileSet.itemGraphics.get(Integer
				.toString(data.price));
		solid = false;
		flags = 128;
		lastUpdate = -1;
	}

	public final int getWidth() {
		if ((data.price & 0x1f0) != 0)
			return 64;
		return 1;
	}

	public final int getHeight() {
		return data.level;
	}

	public final int getX() {
		return Math.max(speed, maxPriority());
	}

	public final int getY() {
		return data.durability;
	}

	public final int getStatus() {
		return data.agility;
	}

	public final int getLevel() {
		return data.price;
	}

	public final String getName() {
		if (cooldown == 2) {
			String leftMod = "", rightMod = "";
			path.resetCursor();
			Action oneAction;
			while ((oneAction = (Action) path.dequeue()) != null) {
				if (oneAction.item.offsetY == 901)
					leftMod = oneAction.item.name + " ";
				else
					rightMod = " " + oneAction.item.name;
			}
			return leftMod + data.description + rightMod;
		} else if (cooldown == 3) {
			String mod = "";
			switch (path.size) {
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
