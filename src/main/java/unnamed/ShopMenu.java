/*
 * A shop screen over a list of items, used for buying in mode 0 and selling in mode 1. addEquipped
 * puts the equipped items at the front so they are marked and kept from sale. Nine item slots show
 * three columns of three, and paging shifts by one column. handleKey buys, sells, repairs, opens a
 * DescriptionMenu or returns to previousMenu. paint draws gold, the selected item's name, its
 * price and the key labels, then moves the cursor slot and switches the scroll arrows. Sales pay a
 * quarter of priceOf.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ShopMenu extends ConfigurableMenu {
    /**
     * Count of leading items that came from addEquipped; indexes below it are marked and cannot be
     * sold.
     */
    private int equippedCount;
    public ConfigurableMenu previousMenu;
    public DoubleList items;
    private int mode;
    private MusicPromptState owner;
    /**
     * Scroll offset in columns; the first visible item is at index 3 times page.
     */
    private int page;

    public ShopMenu(MusicPromptState owner, DoubleList items, int mode) {
        this.owner = owner;
        this.items = items;
        this.mode = mode;
    }

    /**
     * addFirst in loop order leaves the equipped items reversed at the front: [A, B] becomes B, A,
     * then the rest. equippedCount relies on nothing later being added before them.
     */
    public final void addEquipped(DoubleList equipped) {
        this.equippedCount = equipped.size;

        for(int i = 0; i < equipped.size; ++i) {
            this.items.addFirst(equipped.get(i));
        }

    }

    private void drawItemIcons(Graphics g) {
        RenderBuffer.font.face = RenderBuffer.font.normalFace;

        for(int slot = 2; slot < 11; ++slot) {
            // Slots 2 to 10 show item indexes 3*page to 3*page+8; on page 1, slot 2 shows index 3.
            int index = slot - 2 + 3 * this.page;
            Item3 entity = (Item3)this.items.get(index);
            if (entity != null) {
                // The icon name is the sprite name minus its first seven characters, placed under
                // /items/menu_.
                String iconPath = "/items/menu_" + entity.spriteName.substring(7);
                Image icon = (Image)ResourceCache.load(iconPath + ".png", true).value;
                if (icon != null) {
                    try {
                        g.drawImage(icon, this.slots[slot].position.x + 1, this.slots[slot].position.y + 1, 0);
                    } catch (Exception e) {
                    }
                }

                Image equippedMark;
                if (index < this.equippedCount && (equippedMark = (Image)ResourceCache.load("/menusystem/equipment/equiped.png", true).value) != null) {
                    try {
                        g.drawImage(equippedMark, this.slots[slot].position.x + 1, this.slots[slot].position.y + 1, 0);
                    } catch (Exception e) {
                    }
                }

                Item item;
                // Only items whose itemData height is above zero show a quantity, right-aligned 2
                // short of the scaled offset.
                if (entity instanceof Item && (item = (Item)entity).itemData.height > 0) {
                    String quantityText = "" + item.quantity;
                    int textWidth = RenderBuffer.font.stringWidth(quantityText);
                    Point offset = ScreenScale.scalePoint(180, 20);
                    RenderBuffer.font.drawText(new Point(this.slots[slot].position.x + offset.x - textWidth - 2, this.slots[slot].position.y + offset.y), quantityText, 16777215);
                }
            }
        }

    }

    public final void handleKey(int key, GameLoop loop) {
        // The selected slot's id is used as its place on the page, the same offset drawItemIcons
        // gets as slot minus 2.
        int index = this.selected.id + 3 * this.page;
        Item3 entity = (Item3)this.items.get(index);
        if (entity != null) {
            if (key == -6) {
                if (this.mode == 0) {
                    this.buyItem(entity);
                } else if (this.mode == 1 && index >= this.equippedCount) {
                    this.sellItem(entity);
                }
            } else if (GameLoop.isFireKey(key) && repairCostOf(entity) != 0) {
                this.repairItem(entity);
            } else if (GameLoop.isFireKey(key) && repairCostOf(entity) == 0) {
                ResourceCache.releaseAll();
                DescriptionMenu description;
                (description = new DescriptionMenu(this.owner)).item = entity;
                description.previousMenu = this.owner.screen;
                this.owner.nextScreen = description;
            }
        }

        // Key -7 returns to previousMenu whether or not an item is under the cursor.
        if (key == -7) {
            ResourceCache.releaseAll();
            System.gc();
            this.owner.screen = this.previousMenu;
        }

        // Right on slots 8 to 10, the last column, scrolls one column while items remain past the
        // nine shown: on page 0 with 12 items, 12 > 9, so page becomes 1 and shows indexes 3 to
        // 11.
        if (GameLoop.isRightKey(key) && (this.selected == this.slots[10] || this.selected == this.slots[9] || this.selected == this.slots[8])) {
            if (this.items.size > 9 + 3 * this.page) {
                ++this.page;
            }
        } else if (GameLoop.isRightKey(key)) {
            CursorRight.advance(this);
        }

        // Left on slots 2 to 4, the first column, scrolls back, stopping at page 0.
        if (GameLoop.isLeftKey(key) && (this.selected == this.slots[2] || this.selected == this.slots[3] || this.selected == this.slots[4])) {
            if (this.page > 0) {
                --this.page;
            }
        } else if (GameLoop.isLeftKey(key)) {
            CursorLeft.advance(this);
        }

        if (GameLoop.isUpKey(key)) {
            CursorUp.advance(this);
        }

        if (GameLoop.isDownKey(key)) {
            CursorDown.advance(this);
        }

    }

    public final void start() {
        ResourceCache.releaseAll();
        // The sell help shows only once, because its save-data flag is cleared as it is shown.
        if (GameMechanics.player.saveData.showSellHelp && this.mode == 1) {
            GameMechanics.player.saveData.showSellHelp = false;
            MusicPromptState.dialog = new TextDialog(HelpTexts.sellHelpText);
        }

        // The labelled block breaks out before the null assignment on success, so only an
        // exception leaves imagePaths null; paint uses entries 6 to 9 for the scroll arrows.
        setup: {
            try {
                this.imagePaths = new String[10];
                this.imagePaths[0] = "/menusystem/background.png";
                this.imagePaths[1] = "/menusystem/";
                this.imagePaths[2] = "/menusystem/inventory/inventory.png";
                this.imagePaths[3] = "/menusystem/inventory/slot.png";
                this.imagePaths[4] = "/menusystem/equipment/papirus.png";
                this.imagePaths[5] = "/menusystem/inventory/sloton.png";
                this.imagePaths[6] = "/menusystem/inventory/scroll_left_on.png";
                this.imagePaths[7] = "/menusystem/inventory/scroll_right_on.png";
                this.imagePaths[8] = "/menusystem/inventory/scroll_left.png";
                this.imagePaths[9] = "/menusystem/inventory/scroll_right.png";
                break setup;
            } catch (Exception e) {
            }

            this.imagePaths = null;
        }

        // loadConfig creates the slots, so it must run before slots[2] is selected.
        this.loadConfig("/menuConfiguration/shopMenu.txt");
        this.selected = this.slots[2];
        this.page = 0;
    }

    private static int priceOf(Item3 entity) {
        // Each affix adds 4000 less 30 for every point that count is below 100, so count 100 with
        // 2 affixes gives 200 + 8000 = 8200.
        int price = 200;
        if (entity.getAffixes() != null) {
            price = 200 + (4000 - 30 * (100 - entity.count)) * entity.getAffixes().size;
        }

        if (entity instanceof WeaponItem) {
            WeaponItem weapon = (WeaponItem)entity;
            // Scaled by (durability + 1) / maxDurability: base 200, maxDurability 10 and damage 4
            // and 2 give 200 + 150 + 120 = 470, and durability 4 gives 470 * 5 / 10 = 235.
            price = (price + (15 * weapon.maxDurability + 15 * weapon.maxDamage * weapon.minDamage)) * (weapon.durability + 1) / weapon.maxDurability;
        } else if (entity instanceof ArmorItem) {
            ArmorItem armor = (ArmorItem)entity;
            // Armor uses the same durability scaling, with 20 per durability point, 120 per armor
            // point, and armor squared.
            price = (price + (20 * armor.maxDurability + 120 * armor.armorValue + armor.armorValue * armor.armorValue)) * (armor.durability + 1) / armor.maxDurability;
        } else if (entity instanceof SpellBook) {
            SpellBook book = (SpellBook)entity;
            // The spell list's cursor is shared state, so it is reset before the walk below.
            GameMechanics.player.spells.resetCursor();
            SpellDef spellDef = EntityFactory.findSpellType(book.spellId);
            // Four times the square of the spell's level value, at level 0 unless the player has
            // learned the spell; a later match overwrites an earlier one.
            price = 4 * spellDef.levelValues[0] * spellDef.levelValues[0];
            LearnedSpell learned;
            // a spell the player already has is priced at its current level
            while ((learned = (LearnedSpell)GameMechanics.player.spells.next()) != null) {
                if (learned.spell != null && learned.spell.id == book.spellId) {
                    price = 4 * spellDef.levelValues[learned.level] * spellDef.levelValues[learned.level];
                }
            }
        } else if (entity instanceof Item) {
            Item item;
            // Width 8 or 4 costs five times the base, width 32 or 16 ten times, and any other
            // width the base.
            if ((item = (Item)entity).itemData.width != 8 && item.itemData.width != 4) {
                if (item.itemData.width == 32 || item.itemData.width == 16) {
                    price *= 10;
                }
            } else {
                price *= 5;
            }
        }

        return price;
    }

    private static int repairCostOf(Item3 entity) {
        int cost = 0;
        EquipmentItem wearable;
        if (entity instanceof EquipmentItem) {
            // Missing durability; it stays zero for non-equipment or full durability.
            cost = (wearable = (EquipmentItem)entity).maxDurability - wearable.durability;
        }

        if (entity instanceof WeaponItem) {
            WeaponItem weapon = (WeaponItem)entity;
            // Weapons multiply it by 1 plus both damage values: 3 missing with damage 4 and 2
            // gives 3 + 18 = 21.
            cost += cost * (weapon.maxDamage + weapon.minDamage);
        } else if (entity instanceof ArmorItem) {
            ArmorItem armor = (ArmorItem)entity;
            cost += cost * armor.armorValue;
        }

        // Affixes add 200 each plus 10 per count, but only when some durability is missing.
        if (entity.getAffixes() != null && cost != 0) {
            cost += 200 * entity.getAffixes().size + 10 * entity.count;
        }

        return cost;
    }

    private void repairItem(Item3 entity) {
        if (repairCostOf(entity) != 0) {
            if (GameMechanics.player.inventory.gold >= repairCostOf(entity)) {
                if (entity instanceof EquipmentItem) {
                    // Gold is charged before durability is restored, because afterwards
                    // repairCostOf returns zero.
                    GameMechanics.player.inventory.gold -= repairCostOf(entity);
                    EquipmentItem wearable;
                    (wearable = (EquipmentItem)entity).durability = wearable.maxDurability;
                }

            }
        }
    }

    private void sellItem(Item3 entity) {
        if (entity instanceof Item) {
            Item item;
            // A stackable item with more than one left stays in the list; otherwise the entry is
            // removed as well.
            if ((item = (Item)entity).itemData.height > 0 && item.quantity > 1) {
                GameMechanics.player.inventory.detachItem(entity); // one of the stack, and its space
            } else {
                GameMechanics.player.inventory.detachItem(entity);
                this.items.remove(entity);
            }

            // A quarter of priceOf, rounded down: 470 gives 117.
            GameMechanics.player.inventory.gold += priceOf(entity) >> 2;
        } else {
            GameMechanics.player.inventory.detachItem(entity);
            this.items.remove(entity);
            GameMechanics.player.inventory.gold += priceOf(entity) >> 2;
        }

    }

    private void buyItem(Item3 entity) {
        int price = priceOf(entity);
        // Inventory capacity is 60 and the item's height must fit: with 58 used, an item of height
        // 3 is refused.
        int freeSpace = 60 - GameMechanics.player.inventory.usedSlots;
        if (GameMechanics.player.inventory.gold >= price && freeSpace >= entity.getHeight()) {
            GameMechanics.player.inventory.gold -= price;
            this.items.remove(entity);
            GameMechanics.player.inventory.addItem(entity);
        }

    }

    public final void paint(Graphics g) {
        // Slots are drawn first, so the text below sits on top of them.
        super.paint(g);
        RenderBuffer.font.face = RenderBuffer.font.normalFace;
        RenderBuffer.font.drawText(ScreenScale.scalePoint(56, 836), "Gold Ammount", 2103585);
        RenderBuffer.font.drawText(ScreenScale.scalePoint(500, 836), "" + GameMechanics.player.inventory.gold + " pcs", 2103585);
        int index = this.selected.id + 3 * this.page;
        Item3 entity = (Item3)this.items.get(index);
        if (entity != null) {
            int nameColor = 0;
            switch(entity.rarity) {
                case 1:
                default:
                    nameColor = 0;
                    break;
                case 2:
                    nameColor = 13311;
                    break;
                case 3:
                    nameColor = 16776960;
                    break;
                case 4:
                    nameColor = 16763904;
            }

            Point namePosition = ScreenScale.scalePoint(60, 690);
            // The name's width is 240, less its x and a scaled 80.
            int nameWidth = 240 - namePosition.x - ScreenScale.scaleX(80);
            RenderBuffer.font.drawText(namePosition, entity.getName(), nameColor, nameWidth);
            int color;
            if (this.mode == 0) {
                if (GameMechanics.player.inventory.gold >= priceOf(entity)) {
                    color = 16777215;
                } else {
                    color = 16711680;
                }

                // This is the same condition under which buyItem refuses for lack of space.
                if (60 < GameMechanics.player.inventory.usedSlots + entity.getHeight()) {
                    RenderBuffer.font.drawText(ScreenScale.scalePoint(56, 763), "Inventory is full", 16711680);
                    color = 16711680;
                } else {
                    RenderBuffer.font.drawText(ScreenScale.scalePoint(56, 763), "Price " + priceOf(entity), color);
                }

                RenderBuffer.font.drawText(ScreenScale.scalePoint(397, 940), "INFO", 16777215);
                RenderBuffer.font.drawText(ScreenScale.scalePoint(28, 940), "BUY", color);
            } else if (this.mode == 1) {
                RenderBuffer.font.drawText(ScreenScale.scalePoint(56, 736), "Price " + (priceOf(entity) >> 2), 16777215);
                // SELL is offered only past the equipped entries, matching handleKey.
                if (index >= this.equippedCount) {
                    RenderBuffer.font.drawText(ScreenScale.scalePoint(28, 940), "SELL", 16777215);
                }

                // REPAIR replaces INFO whenever the repair cost is nonzero, as fire does in
                // handleKey.
                if (repairCostOf(entity) != 0) {
                    if (GameMechanics.player.inventory.gold >= repairCostOf(entity)) {
                        color = 16777215;
                    } else {
                        color = 16711680;
                    }

                    RenderBuffer.font.drawText(ScreenScale.scalePoint(56, 777), "Repair cost " + repairCostOf(entity), color);
                    RenderBuffer.font.drawText(ScreenScale.scalePoint(369, 940), "REPAIR", color);
                } else {
                    RenderBuffer.font.drawText(ScreenScale.scalePoint(397, 940), "INFO", 16777215);
                }
            }
        }

        RenderBuffer.font.face = RenderBuffer.font.normalFace;
        if (this.selected != null) {
            // The cursor slot takes the selected slot's Position object itself, not a copy.
            this.slots[11].position = this.selected.position;
        }

        // Each arrow shows its on image when scrolling that way is possible, under the same
        // conditions handleKey uses.
        if (this.page > 0) {
            this.slots[13].imageKey = this.imagePaths[6];
        } else {
            this.slots[13].imageKey = this.imagePaths[8];
        }

        if (3 * this.page + 9 < this.items.size) {
            this.slots[12].imageKey = this.imagePaths[7];
        } else {
            this.slots[12].imageKey = this.imagePaths[9];
        }

        RenderBuffer.font.drawText(ScreenScale.scalePoint(795, 940), "EXIT", 15724527);
        this.drawItemIcons(g);
    }
}
