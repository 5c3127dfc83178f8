/*
 * Turns an ArmorData template into an equipment item, rolling its armor value once at construction
 * and answering size, requirement, type and name queries from the template and the inherited
 * affixes list.
 */
package unnamed;

public final class ArmorItem extends EquipmentItem {

    public ArmorData data;
    public int       armorValue;

    public ArmorItem(ArmorData data) {
        this.data = data;
        this.durability = data.baseHealth;
        maxDurability = data.baseHealth;
        // Rolled once per item: minValue plus randomInt of the span maxValue - minValue + 1, e.g.
        // min 3 and max 5 call randomInt(3).
        this.armorValue = this.data.minValue + 
            GameMechanics.randomInt(this.data.maxValue - this.data.minValue + 1);
        this.requiredLevel = data.speed;
        this.weight = data.defense;
        this.spriteName = (String) TileSet.itemGraphics.get(Integer.toString(this.data.typeId));
        solid   = false;
        flags   = 128;
        seed = -1;
    }

    public final int getWidth() {
        // Only type ids 1, 2, 4 and 8 get a set width; any other id gives 1, e.g. typeId 4 gives
        // 8.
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

    public final int getRequiredLevel() {
        // An affix can raise the requirement above the item's own level but never lower it.
        return Math.max(requiredLevel, maxAffixLevel());
    }

    public final int getRequiredStrength() {
        return data.weight;
    }

    public final int getRequiredDexterity() {
        return 0;
    }

    public final int getTypeFlags() {
        return data.typeId;
    }

    public final String getName() {
        // Rarity 2: an affix whose item.offsetY is 901 supplies the prefix, any other the suffix;
        // a later affix replaces an earlier one on the same side.
        if (rarity == 2) {
            String prefix = "";
            String suffix = "";
            affixes.resetCursor();
            Affix affix;
            while ((affix = (Affix)affixes.next()) != null){
                if (affix.item.offsetY == 901){
                    prefix = affix.item.name + " ";
                } else {
                    suffix = " " + affix.item.name;
                }
            }
            return prefix + data.description + suffix;
        }
        if (rarity == 3) {

            String modifier;
            // Rarity 3 names by affix count: zero affixes and five or more both fall to the
            // default, Epic.
            switch (affixes.size) {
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
