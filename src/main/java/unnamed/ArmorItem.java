package unnamed;

public final class ArmorItem extends BaseActor {

    public ItemData3 data;
    public int       armorValue;

    public ArmorItem(ItemData3 data) {
        this.data = data;
        this.health = data.baseHealth;
        stepCount = data.baseHealth;
        this.armorValue = this.data.minValue + 
            GameMechanics.randomInt(this.data.maxValue - this.data.minValue + 1);
        this.speed = data.speed;
        this.weight = data.defense;
        this.spriteName = (String) TileSet.itemGraphics.get(Integer.toString(this.data.typeId));
        solid   = false;
        flags   = 128;
        lastUpdate = -1;
    }

    public final int getWidth() {
        switch (data.typeId) {
            case 1: return 2;
            case 2: return 32;
            case 4: return 8;
            case 8: return 4;
            default: return 1;
        }
    }

    public final int getHeight() {
        return data.height;
    }

    public final int getX() {
        return Math.max(speed, maxPriority());
    }

    public final int getY() {
        return data.weight;
    }

    public final int getStatus() {
        return 0;
    }

    public final int getLevel() {
        return data.typeId;
    }

    public final String getName() {
        if (cooldown == 2) {
            String mimic = "";
            String prefix = "";
            path.resetCursor();
            Action todel;
            while ((todel = (Action)path.dequeue()) != null){
                if (todel.item.offsetY == 901){
                    mimic = todel.item.name + " ";
                } else {
                    prefix = " " + todel.item.name;
                }
            }
            return mimic + data.description + prefix;
        }
        if (cooldown == 3) {

            String modifier;
            switch (path.size) {
                case 1:  modifier = "Enchanted"; break;
                case 2:  modifier = "Magical";    break;
                case 3:  modifier = "Imbued";  break;
                case 4:  modifier = "Powerful";   break;
                default: modifier = "Epic"; break;
            }
            return modifier + " " + data.description;
        }
        return data.description;
    }

    public final String getDescription() {
        return data.name;
    }
}
