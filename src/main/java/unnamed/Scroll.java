package unnamed;

// A scroll ("SCR"): a consumable Item on the belt that casts spell spellId once
public final class Scroll extends Item {
	/**
	 * Stored as a byte, so ids outside -128..127 wrap.
	 */
	public byte spellId;

	public Scroll(ItemTemplate itemData, int spellId) {
		super(itemData);
		this.spellId = (byte) spellId;
	}

	public final String getName() {
		return "Scroll of " + SpellUtil.getSpellName(spellId);
	}
}
