/*
 * Plain holder for a weapon's stats, price, rarity and text, with no behaviour of its own.
 */
package unnamed;

public final class WeaponData {
    public byte rarity;
    public short level;
    public short weight;
    public int price;
    public short minDamage;
    public short durability;
    public short strength;
    public short armor;
    public short agility;
    public String name;
    public String description;
    public short maxDamage;
    public boolean stackable;
}
