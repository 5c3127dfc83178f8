package unnamed;

public final class ActionQueue {
    public Slot[] slots;
    public Player2 game;
    public char[] hotkeys;

    static final class Slot {
        public int kind = 0;


        public GameState item2 = null;
        public Item item = null;
    }

    public ActionQueue(Player2 game) {
        this.hotkeys = new char[]{'7', '*', '0', '#', '9'};
        this.game = game;
        this.slots = new Slot[5];
        for (int i = 0; i < 5; i++)
            this.slots[i] = new Slot();
    }

    public final boolean assignActor(Item op, int slot) {
        int flg;
        if (((flg = op.getLevel()) & 0x8000) != 0) {
            this.slots[slot].kind = 1;
            this.slots[slot].item = op;
            this.slots[slot].item2 = null;
        } else if ((flg & 0x200) != 0) {
            this.slots[slot].kind = 2;
            this.slots[slot].item = op;
            this.slots[slot].item2 = null;
        } else {
            return false;
        }
        return true;
    }

    public final boolean assignItem(GameState op, int slot) {
        System.out.println(slot);
        this.slots[slot].kind = 3;
        this.slots[slot].item = null;
        this.slots[slot].item2 = op;
        return true;
    }

    private void clearSlot(int i) {
        this.slots[i].kind = 0;
        this.slots[i].item = null;
        this.slots[i].item2 = null;
    }

    public final int findFreeSlot() {
        for (int i = 0; i < 5; i++) {
            if (this.slots[i].item == null && this.slots[i].item2 == null) return i;
        }
        return -1;
    }

    public final void releaseActor(Item op) {
        for (int i = 0; i < 5; i++) {
            if (this.slots[i].item == op) clearSlot(i);
        }
    }

    public final int findSlotOf(Item op) {
        for (int i = 0; i < 5; i++) {
            if (this.slots[i].item == op) return i;
        }
        return -1;
    }

    public final int findSlotByItemId(int id) {
        for (int i = 0; i < 5; i++) {
            if (this.slots[i].item2 != null && this.slots[i].item2.spell.school == id)
                return i;
        }
        return -1;
    }

    public final void runSlot(int idx) {
        switch (this.slots[idx].kind) {
            case 1:
                if (this.game.inventory.addAndStore(this.slots[idx].item)) {
                    clearSlot(idx);
                }
                return;
            case 2:
                // the town portal sits on the belt as a scroll: used as DescriptionMenu uses it, then GameplayScreen goes to town
                if (this.slots[idx].item.getDescription().compareTo("TNP") == 0) {
                    this.game.inventory.addAndStore(this.slots[idx].item);
                    GameMechanics.initialized = true;
                    return;
                }
                int level = 0;
                GameState spell = new GameState(((Scroll) this.slots[idx].item).spellId, 1);
                // highest level whose requirement the player's magic attribute meets
                for (level = 1; level - 1 < 39 && spell.spell.levelValues[level] <= GameMechanics.player.attributeBonuses.wisdom; level++) ;
                spell.level = (byte) level;
                if (EntityFactory.castPlayerSpell(spell, true) &&
                        this.game.inventory.addAndStore(this.slots[idx].item)) {
                    clearSlot(idx);
                }
                return;
            case 3:
                EntityFactory.castPlayerSpell(this.slots[idx].item2, false);
                return;
        }
    }
}
