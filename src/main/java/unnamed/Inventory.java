/*
 * Keeps a player's bag of items, its gold and the items equipped in slots. Picked-up items enter
 * the bag list through addItem, which charges their height against a limit of 60 in usedSlots and
 * may merge them into an existing stack; removeItem, detachItem, useItem and studyBook take them
 * out again. placeInSlot and removeFromSlot move an item between the bag list and slotsByKey, so
 * usedSlots counts only bag items. applySlotEffects then reads slotsByKey to add each equipped
 * item's bonuses to the owner. The bag list has one shared cursor, so each scan starts with
 * resetCursor.
 */
package unnamed;

import java.util.Hashtable;

public final class Inventory
{
    public Player owner;
    /**
     * Sum of getHeight over the items in the bag list; addItem keeps it at most 60, and equipped
     * items are not counted.
     */
    public int usedSlots;
    public int gold;
    /**
     * Maps an Integer slot bit to the Item3 equipped there; placeInSlot only fills an empty key,
     * so each slot holds at most one item.
     */
    public Hashtable slotsByKey;
    /**
     * Bag contents in pick-up order; a stack that addItem merges into stays one entry.
     */
    public DoubleList items;

    public Inventory(Player owner)
    {
        this.owner = owner;
        this.gold = 0;
        this.items = new DoubleList();
        this.slotsByKey = new Hashtable();
    }

    /**
     * Tries to add specified item to the inventory. It can be placed only in
     * a free space in inventory, so that the number of used slots would be
     * not greater than 60. A successful operation removes the item from
     * the world.
     *
     * @param item the item to add
     * @return true if the item was added
     */
    public final boolean addItem(Item3 item)
    {
        // A type flags value of exactly 4096 takes the gold path, which never costs bag space.
        int level = item.getTypeFlags();

        // special case: gold
        if(level == 4096)
        {
            GameMechanics.removeEntity(item);

            // The item is cast to Item because its quantity becomes gold; the item object itself
            // is not kept.
            Item stack = (Item) item;
            this.gold += stack.quantity;

            return true;
        }

        int height = item.getHeight();
        // Capacity is checked before anything changes: with usedSlots 58 and height 3, usage is
        // 61, so the item stays in the world and false is returned.
        int usage = this.usedSlots + height;

        if(usage <= 60)
        {
            GameMechanics.removeEntity(item);
            this.usedSlots += height;

            if(item instanceof Item)
            {
                Item stack = (Item) item;

                // itemData.height is the largest quantity a stack may reach (it is compared
                // against quantity at the merge below), so only types with a limit above 1 look
                // for a stack to join.
                if(stack.itemData.height > 1)
                {
                    this.items.resetCursor();

                    // A do-while because current() is read before the first next(); continue jumps
                    // to the loop condition, so a scroll with a different spellId just moves on to
                    // the next entry.
                    do
                    {
                        Item3 current = (Item3) this.items.current();

                        if(current != null
                                && stack.itemData.name.compareTo(current.getDescription()) == 0)
                        {
                            // two stacks of the same scroll but for different targets
                            // cannot be united
                            if(stack.itemData.name.compareTo("SCR") == 0)
                            {
                                Scroll scroll1 = (Scroll) stack;
                                Scroll scroll2 = (Scroll) current;

                                if(scroll1.spellId != scroll2.spellId)
                                {
                                    continue;
                                }
                            }

                            Item anotherStack = (Item) current;

                            if(anotherStack.quantity < anotherStack.itemData.height)
                            {
                                // A merge adds exactly one to the existing stack and returns
                                // before addLast, so the picked-up object is not kept in the list;
                                // a stack already at its limit is skipped and the search
                                // continues.
                                anotherStack.quantity++;
                                return true; // successfully added
                            }
                        }
                    }
                    while(this.items.next());
                }

                // The three mask tests run independently; findFreeSlot returning -1 means no free
                // quick slot, and nothing is assigned for that test.
                if((stack.itemData.typeFlags & 0x200) != 0)
                {
                    int freeSlot = GameMechanics.player.itemSlots.findFreeSlot();

                    if(freeSlot != -1)
                    {
                        GameMechanics.player.itemSlots.assignItem(stack, freeSlot);
                    }
                }

                if((stack.itemData.width & 0x15) != 0)
                {
                    int freeSlot = GameMechanics.player.itemSlots.findFreeSlot();

                    if(freeSlot != -1)
                    {
                        GameMechanics.player.itemSlots.assignItem(stack, freeSlot);
                    }
                }

                // This third mask only leads to a quick slot when the player's characterType is 3.
                if(((stack.itemData.width & 0x2a) != 0)
                        && (GameMechanics.player.characterType == 3))
                {
                    int freeSlot = GameMechanics.player.itemSlots.findFreeSlot();

                    if(freeSlot != -1)
                    {
                        GameMechanics.player.itemSlots.assignItem(stack, freeSlot);
                    }
                }
            }

            // Items that were not merged, including any Item3 that is not an Item, go to the end
            // of the bag list.
            this.items.addLast(item);
            return true;
        }

        return false;
    }

    /**
     * Drops the specified item from the inventory at the owner's position.
     * Of a stack only a single new item is dropped, and false is returned.
     *
     * @param item the item to drop
     * @return true if the item itself left the inventory
     */
    public final boolean removeItem(Item3 item)
    {
        this.items.resetCursor();

        do
        {
            Object current = this.items.current();

            // object found in inventory
            if(current == item)
            {
                // Only an identity match counts; the height is given back before the stack check,
                // so it is returned in both outcomes below.
                this.usedSlots -= item.getHeight();

                if(item instanceof Item)
                {
                    Item stack = (Item) item;

                    // With quantity above 1 the stack stays listed with one less, and a fresh
                    // single Item of the same data is placed at the owner's position; false tells
                    // the caller the original object is still held.
                    if(stack.quantity > 1)
                    {
                        // remove only one item from stack
                        stack.quantity--;

                        // create a new, single instance
                        Item separate = new Item(stack.itemData);
                        separate.place(this.owner.position);

                        return false;
                    }

                    // The quick-slot binding is released before the entry leaves the list, so no
                    // slot keeps pointing at a dropped item.
                    this.owner.itemSlots.releaseItem(stack);
                }

                // removeCursor relies on the cursor still being on the match, which holds because
                // the method returns from inside the loop.
                this.items.removeCursor();
                item.place(this.owner.position);
                return true;
            }
        }
        while(this.items.next());

        // Reached when the item is not in the bag; nothing changes.
        return false;
    }

    /**
     * Takes the item out of the inventory without dropping it. Of a stack
     * only one item is taken, and false is returned.
     */
    public final boolean detachItem(Item3 item)
    {
        // Same walk and bookkeeping as removeItem, but nothing is placed in the world, so the
        // caller decides what becomes of the item.
        this.items.resetCursor();

        do
        {
            Object current = this.items.current();

            if(current == item)
            {
                this.usedSlots -= item.getHeight();

                if(item instanceof Item)
                {
                    Item stack = (Item) item;

                    if(stack.quantity > 1)
                    {
                        // remove only one item from stack
                        stack.quantity--;
                        // Only one unit leaves a stack; the object stays in the bag and false is
                        // returned.
                        return false;
                    }

                    this.owner.itemSlots.releaseItem(stack);
                }

                this.items.removeCursor();
                return true;
            }
        }
        while(this.items.next());

        return false;
    }

    /**
     * Moves an item from the inventory into the given slot.
     *
     * @param item the item to move
     * @param slot the slot bit
     * @return true if the item was placed
     */
    public final boolean placeInSlot(Item3 item, int slot)
    {
        // found stops the loop before next() is called again, so the cursor is left on the match
        // and removeCursor below removes that entry.
        boolean found = false;
        this.items.resetCursor();

        do
        {
            Object current = this.items.current();

            if(current == item)
            {
                found = true;
            }
        }
        while(found == false && this.items.next());

        // no such item in inventory
        if(found == false)
        {
            return false;
        }

        // getWidth is read as a bit mask of allowed slots: an item whose width has bits 8 and 64
        // set passes for slot 64 but not for slot 32.
        if((slot & item.getWidth()) != 0)
        {
            Integer key = new Integer(slot);

            // An occupied slot refuses the item; nothing is swapped out.
            if((this.slotsByKey.get(key) == null) && this.canPlaceInSlot(item, slot))
            {
                this.slotsByKey.put(key, item);
                // The equipped item leaves the bag list and its height stops counting toward the
                // 60 limit.
                this.usedSlots -= item.getHeight();

                this.items.removeCursor();

                return true;
            }
        }

        return false;
    }

    /**
     * Reverses placeInSlot: the equipped item goes back to the end of the bag list and its height
     * is counted again; false when the slot is empty.
     */
    public final boolean removeFromSlot(int slot)
    {
        Integer key = new Integer(slot);
        Item3 item = (Item3) this.slotsByKey.get(key);

        if(item != null)
        {
            this.slotsByKey.remove(key);
            this.usedSlots += item.getHeight();

            this.items.addLast(item);
            return true;
        }

        return false;
    }

    public final boolean canPlaceInSlot(Item3 item, int slot)
    {
        // Requirements are compared with the owner's attributeBonuses strength and dexterity and
        // the owner's level; failing any one returns false before the slot rules are looked at.
        if((this.owner.attributeBonuses.strength >= item.getRequiredStrength())
                && (this.owner.attributeBonuses.dexterity >= item.getRequiredDexterity())
                && (this.owner.level >= item.getRequiredLevel()))
        {
            // a flagged item in slot 64 and any item in slot 32
            // exclude each other
            if(slot == 64)
            {
                // The cast means only a WeaponItem may be offered for slot 64; any other type
                // throws ClassCastException here.
                WeaponItem itemInfo = (WeaponItem) item;

                if(itemInfo.data.stackable == true)
                {
                    Integer key = new Integer(32);

                    if(this.slotsByKey.get(key) != null)
                    {
                        return false;
                    }
                }
            }

            if(slot == 32)
            {
                Integer key = new Integer(64);
                // For slot 32 the check looks at the item already in slot 64, not at the item
                // being placed.
                WeaponItem itemInfo = (WeaponItem) this.slotsByKey.get(key);

                if(itemInfo != null && itemInfo.data.stackable == true)
                {
                    return false;
                }
            }

            return true;
        }

        return false;
    }

    /**
     * Adds equipped bonuses on top of the owner's current values and resets nothing, so a second
     * call without restoring those fields counts every bonus twice. Slots are read in the order 2,
     * 8, 4, 64, 32, 16, 256, 128, and each occupant is cast to the type its slot expects.
     */
    public final void applySlotEffects()
    {
        ArmorItem armor;
        WeaponItem weapon;

        Integer helmSlot = new Integer(2);
        Item3 helmItem = (Item3) this.slotsByKey.get(helmSlot);

        if(helmItem != null)
        {
            armor = (ArmorItem) helmItem;

            this.owner.defensePower += armor.armorValue;

            if(armor.affixes != null)
            {
                armor.affixes.resetCursor();

                Affix current;

                // next() returns the following affix and a null ends the loop, so each affix is
                // applied once per call.
                while((current = (Affix) armor.affixes.next()) != null)
                {
                    current.apply(this.owner);
                }
            }
        }

        Integer bootsSlot = new Integer(8);
        Item3 bootsItem = (Item3) this.slotsByKey.get(bootsSlot);

        if(bootsItem != null)
        {
            armor = (ArmorItem) bootsItem;

            this.owner.defensePower += armor.armorValue;

            if(armor.affixes != null)
            {
                armor.affixes.resetCursor();

                Affix current;

                while((current = (Affix) armor.affixes.next()) != null)
                {
                    current.apply(this.owner);
                }
            }
        }

        Integer bodySlot = new Integer(4);
        Item3 bodyItem = (Item3) this.slotsByKey.get(bodySlot);

        if(bodyItem != null)
        {
            armor = (ArmorItem) bodyItem;

            this.owner.defensePower += armor.armorValue;

            if(armor.affixes != null)
            {
                armor.affixes.resetCursor();

                Affix current;

                while((current = (Affix) armor.affixes.next()) != null)
                {
                    current.apply(this.owner);
                }
            }
        }

        // a flagged item in slot 64 disables slot 32
        boolean blocksOffHand = false;

        Integer weaponSlot = new Integer(64);
        Item3 weaponItem = (Item3) this.slotsByKey.get(weaponSlot);

        if(weaponItem != null)
        {
            weapon = (WeaponItem) weaponItem;

            // Reading the flag before slot 32 is handled lets the weapon suppress the off-hand
            // bonuses below.
            blocksOffHand = weapon.data.stackable;
            this.owner.attackPower += weapon.data.rarity;

            // damage scaled by the owner's strength in percent
            Tally tally = new Tally();
            tally.key = 1;
            // Integer scaling by the strength bonus in percent: minDamage 10 with strength 25
            // gives 10 * 125 / 100 = 12, the fraction dropped.
            tally.count = weapon.minDamage * (100 + this.owner.attributeBonuses.strength) / 100;
            tally.total = weapon.maxDamage * (100 + this.owner.attributeBonuses.strength) / 100;
            // The damage range reaches the owner only through this queued Tally with key 1.
            this.owner.effects.enqueue(tally);

            if(weapon.affixes != null)
            {
                weapon.affixes.resetCursor();

                Affix current;

                while((current = (Affix) weapon.affixes.next()) != null)
                {
                    current.apply(this.owner);
                }
            }
        }

        if(!blocksOffHand)
        {
            Integer offHandSlot = new Integer(32);
            Item3 offHandItem = (Item3) this.slotsByKey.get(offHandSlot);

            if(offHandItem != null)
            {
                armor = (ArmorItem) offHandItem;

                this.owner.defensePower += armor.armorValue;

                // Off-hand items whose data typeId is 2 also add their durability value to
                // statPoints.
                if(armor.data.typeId == 2)
                {
                    this.owner.statPoints += armor.data.durability;
                }

                if(armor.affixes != null)
                {
                    armor.affixes.resetCursor();

                    Affix current;

                    while((current = (Affix) armor.affixes.next()) != null)
                    {
                        current.apply(this.owner);
                    }
                }
            }
        }

        Integer handRingSlot = new Integer(16);
        Item3 handRingItem = (Item3) this.slotsByKey.get(handRingSlot);

        if(handRingItem != null)
        {
            // Jewelry contributes only through its enchantments list; it adds no armor value.
            EnchantedItem jewelry = (EnchantedItem) handRingItem;

            if(jewelry.enchantments != null)
            {
                jewelry.enchantments.resetCursor();

                Affix current;

                while((current = (Affix) jewelry.enchantments.next()) != null)
                {
                    current.apply(this.owner);
                }
            }
        }

        Integer braceletSlot = new Integer(256);
        Item3 braceletItem = (Item3) this.slotsByKey.get(braceletSlot);

        if(braceletItem != null)
        {
            EnchantedItem jewelry = (EnchantedItem) braceletItem;

            if(jewelry.enchantments != null)
            {
                jewelry.enchantments.resetCursor();

                Affix current;

                while((current = (Affix) jewelry.enchantments.next()) != null)
                {
                    current.apply(this.owner);
                }
            }
        }

        Integer necklaceSlot = new Integer(128);
        Item3 necklaceItem = (Item3) this.slotsByKey.get(necklaceSlot);

        if(necklaceItem != null)
        {
            EnchantedItem jewelry = (EnchantedItem) necklaceItem;

            if(jewelry.enchantments != null)
            {
                jewelry.enchantments.resetCursor();

                Affix current;

                while((current = (Affix) jewelry.enchantments.next()) != null)
                {
                    current.apply(this.owner);
                }
            }
        }
    }

    /**
     * Applies the item to the owner and takes it out of the inventory.
     *
     * @param item the item to use
     * @return true if the item itself left the inventory
     */
    public final boolean useItem(Item item)
    {
        // The effect is applied before detaching, so for a stack the owner gets it while the stack
        // keeps its other units and false is returned.
        item.applyTo(this.owner);
        return this.detachItem(item);
    }

    public final boolean studyBook(SpellBook spellBook)
    {
        if(spellBook.study(owner))
        {
            // The book leaves the bag only after study succeeds; detachItem's result is ignored,
            // so true means studied even if a stack unit stayed behind.
            this.detachItem(spellBook);
            return true;
        }

        return false;
    }
}
