/*
 * One armor template's texts and stats, read by ArmorItem when it builds, sizes and names items.
 */
package unnamed;

public final class ArmorData {

    public String name;
    public String description;
    public int typeId;

    public short minValue;
    public short maxValue;
    public short durability;
    public short baseHealth;
    public short weight;
    public short speed;
    public short defense;
    public short height;
}
