/*
 * Five belt slots, each empty or holding an item or a learned spell. assignItem and assignSpell
 * fill a slot and set its kind, and the find methods locate slots. runSlot dispatches on kind to
 * the inventory or to EntityFactory.castPlayerSpell, and clears consumable slots when their use
 * succeeds. Slot indices are not range-checked, so callers must pass 0 to 4.
 */
package unnamed;

public final class Belt {
    public Slot[] slots;
    public Player player;
    public char[] hotkeys;

    static final class Slot {
        /**
         * 0 means empty, 1 an item flagged 0x8000, 2 an item flagged 0x200, and 3 a learned spell;
         * at most one of item and spellEntry is set.
         */
        public int kind = 0;


        public LearnedSpell spellEntry = null;
        public Item item = null;
    }

    public Belt(Player player) {
        this.hotkeys = new char[]{'7', '*', '0', '#', '9'};
        this.player = player;
        this.slots = new Slot[5];
        for (int i = 0; i < 5; i++)
            this.slots[i] = new Slot();
    }

    public final boolean assignItem(Item op, int slot) {
        int flg;
        // 0x8000 is tested first, so an item carrying both flags becomes kind 1; an item with
        // neither flag returns false and leaves the slot as it was.
        if (((flg = op.getTypeFlags()) & 0x8000) != 0) {
            this.slots[slot].kind = 1;
            this.slots[slot].item = op;
            this.slots[slot].spellEntry = null;
        } else if ((flg & 0x200) != 0) {
            this.slots[slot].kind = 2;
            this.slots[slot].item = op;
            this.slots[slot].spellEntry = null;
        } else {
            return false;
        }
        return true;
    }

    public final boolean assignSpell(LearnedSpell op, int slot) {
        System.out.println(slot);
        this.slots[slot].kind = 3;
        this.slots[slot].item = null;
        this.slots[slot].spellEntry = op;
        return true;
    }

    private void clearSlot(int i) {
        this.slots[i].kind = 0;
        this.slots[i].item = null;
        this.slots[i].spellEntry = null;
    }

    public final int findFreeSlot() {
        for (int i = 0; i < 5; i++) {
            // A slot is free when both references are null; the first such index wins, and -1
            // means all five are taken.
            if (this.slots[i].item == null && this.slots[i].spellEntry == null) return i;
        }
        return -1;
    }

    public final void releaseItem(Item op) {
        for (int i = 0; i < 5; i++) {
            // Matches by identity and clears every slot holding the item, not just the first.
            if (this.slots[i].item == op) clearSlot(i);
        }
    }

    public final int findSlotOf(Item op) {
        for (int i = 0; i < 5; i++) {
            if (this.slots[i].item == op) return i;
        }
        return -1;
    }

    public final int findSlotBySpellId(int id) {
        for (int i = 0; i < 5; i++) {
            if (this.slots[i].spellEntry != null && this.slots[i].spellEntry.spell.id == id)
                return i;
        }
        return -1;
    }

    public final void runSlot(int idx) {
        switch (this.slots[idx].kind) {
            case 1:
                if (this.player.inventory.useItem(this.slots[idx].item)) {
                    clearSlot(idx);
                }
                return;
            case 2:
                // the town portal sits on the belt as a scroll: used as DescriptionMenu uses it, then GameplayScreen goes to town
                if (this.slots[idx].item.getDescription().compareTo("TNP") == 0) {
                    this.player.inventory.useItem(this.slots[idx].item);
                    GameMechanics.townPortalUsed = true;
                    return;
                }
                int level = 0;
                LearnedSpell spell = new LearnedSpell(((Scroll) this.slots[idx].item).spellId, 1);
                // highest level whose requirement the player's magic attribute meets
                for (level = 1; level - 1 < 39 && spell.spell.levelValues[level] <= GameMechanics.player.attributeBonuses.wisdom; level++) ;
                // Example: with requirements 5, 10 and 20 at indices 1 to 3 and wisdom 12, indices
                // 1 and 2 pass and the loop stops with level 3; it never goes past 40.
                spell.level = (byte) level;
                // Because of short-circuit order, the scroll is consumed and the slot cleared only
                // when the cast succeeds and the inventory use also succeeds.
                if (EntityFactory.castPlayerSpell(spell, true) &&
                        this.player.inventory.useItem(this.slots[idx].item)) {
                    clearSlot(idx);
                }
                return;
            case 3:
                EntityFactory.castPlayerSpell(this.slots[idx].spellEntry, false);
                return;
        }
    }
}
