/*
 * Shows the player's inventory entries in nine cells, slots[2] to slots[10], where cell i shows
 * list entry i + 3 * selectedRow, and scrolls three entries at a time. start loads the layout,
 * picks the first cell and puts a GLD entry carrying the gold count at the front of the list;
 * reset takes it out, so each start needs one reset. handleKey drops, inspects, scrolls and moves
 * the cursor, and paint draws cells, arrows and the selected entry's stats.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class InventoryMenu extends ConfigurableMenu {

    private MusicPromptState owner;
    /**
     * Scroll offset in steps of three entries, from 0 upward; handleKey only raises it while the
     * shifted view still starts inside the list.
     */
    public int selectedRow;
    public ConfigurableMenu previousMenu;

    private final void drawItems(Graphics g) {
        Item3 item;
        Item  stack;
        Image image;
        String path;
        BitmapFont font = RenderBuffer.font;
        font.face = font.normalFace;
        for (int i = 0; i < 9; i++) {
            // Empty cells come back null and are skipped; with selectedRow 1, cell i = 0 shows
            // entry 3.
            if ((item = (Item3)GameMechanics.player.inventory.items.get(i + 3 * selectedRow)) != null) {
                // The menu icon path drops the first seven characters of spriteName; a missing
                // image skips only the icon, not the quantity.
                if ((image = (Image)ResourceCache.load(path = "/items/menu_" + item.spriteName.substring(7) + ".png", true).value) != null) {
                    try {
                        g.drawImage(image, slots[i + 2].position.x + 1, slots[i + 2].position.y + ScreenScale.scaleFixed(8), 0);
                    } catch (Exception exc) {
                        ExceptionLogger.printExceptionIn(exc, this);
                    }
                }
                // Only Item entries whose itemData.height is positive count as stacks; the count
                // is right-aligned so its end sits at the scaled x offset 170.
                if (item instanceof Item && (stack = (Item)item).itemData.height > 0) {
                    String quantityText = "" + stack.quantity;
                    int textWidth = font.stringWidth(quantityText);
                    Point textPos = ScreenScale.scalePoint(170, 20);
                    font.drawText(new Point(slots[i + 2].position.x + textPos.x - textWidth, slots[i + 2].position.y + textPos.y), quantityText, 16777215);
                }
            }
        }
        
        String invUsage = "Used inventory space: " + GameMechanics.player.inventory.usedSlots + "/" + 60;
        Point usagePos = ScreenScale.scalePoint(500, 690);
        usagePos.x -= font.stringWidth(invUsage) / 2;
        font.drawText(usagePos, invUsage, 12482321);
    }

    public InventoryMenu(MusicPromptState owner) {
        this.owner = owner;
    }

    public final void start() {
        // The help dialog appears only the first time, since the flag is cleared in save data.
        if (GameMechanics.player.saveData.showInventoryHelp) {
            GameMechanics.player.saveData.showInventoryHelp = false;
            MusicPromptState.dialog = new TextDialog(HelpTexts.inventoryHelpText);
        }

        try {
            // Indexes 0 and 1 hold the lit left and right arrows, 2 and 3 the plain ones; paint
            // picks one of each pair.
            imagePaths = new String[4];
            imagePaths[0] = "/menusystem/inventory/scroll_left_on.png";
            imagePaths[1] = "/menusystem/inventory/scroll_right_on.png";
            imagePaths[2] = "/menusystem/inventory/scroll_left.png";
            imagePaths[3] = "/menusystem/inventory/scroll_right.png";
        } catch (Exception e) {
            imagePaths = null;
        }

        loadConfig("/menuConfiguration/inventoryMenu.txt");
        // The selection is set after loadConfig; slots[2] is the first item cell, matching the i +
        // 2 offset in drawItems.
        selected = slots[2];
        selectedRow = 0;

        Item goldItem;
        // Gold appears as a GLD entry at list index 0, so it takes the first cell and counts
        // toward the scroll limit.
        goldItem = new Item((ItemTemplate) EntityFactory.itemTemplates.get("GLD"));
        goldItem.quantity = GameMechanics.player.inventory.gold;
        GameMechanics.player.inventory.items.addFirst(goldItem);
    }

    public final void reset() { // the release hook: takes the GOLD entry back out
        Item3 item;
        DoubleList itemList = GameMechanics.player.inventory.items;
        itemList.resetCursor();
        do {
            // Only the first GLD entry is removed, so an extra start without a matching reset
            // leaves a second one in the inventory.
            if (((item = (Item3) itemList.current()).getDescription().compareTo("GLD") == 0)) {
                itemList.removeCursor();
                return;
            }

        } while (!itemList.next());
    }

    public final void handleKey(int code, GameLoop loop) {
        DescriptionMenu descMenu;
        Item3 item;
        DoubleList itemList;

        // right soft key: back
        if (code == -7) {
            // Removing the GLD entry first keeps it out of the inventory once this menu is left.
            reset();
            ResourceCache.releaseAll();
            owner.screen = previousMenu;
        }
        // left soft key: drop the selected item
        if (code == -6) {
            // Entry index is selected.id + 3 * selectedRow, e.g. id 4 at selectedRow 2 picks entry
            // 10; GLD cannot be dropped and an empty cell does nothing.
            if ((item = ((Item3) GameMechanics.player.inventory.items.get(selected.id + 3 * selectedRow))) == null) {
                item = null;
            } else if (item.getDescription().compareTo("GLD") != 0) {
                GameMechanics.player.inventory.removeItem(item);
            }
        }

        if (GameLoop.isFireKey(code)) {
            if ((item = ((Item3) GameMechanics.player.inventory.items.get(selected.id + 3 * selectedRow))) == null) {
                return;
            } else if (item.getDescription().compareTo("GLD") == 0) {
                return;
            } else {
                // Empty cells and the GLD entry open nothing; otherwise the description menu
                // records owner.screen as its previous menu and is handed over through
                // owner.nextScreen.
                ResourceCache.releaseAll();
                (descMenu = new DescriptionMenu(owner)).item = item;
                descMenu.previousMenu = owner.screen;
                owner.nextScreen = descMenu;
            }
        }

        if (GameLoop.isRightKey(code)) {
            // Slots 8 to 10 act as the right edge: the view scrolls only while entries remain past
            // the nine shown, e.g. 12 entries go from row 0 to 1 and stop, since 12 > 12 fails.
            if (selected == slots[10] || selected == slots[9] || selected == slots[8]){
                itemList = GameMechanics.player.inventory.items;
                int size = itemList.size;
                if (size > 9 + 3 * selectedRow) {
                    ++selectedRow;
                }
            } else {
                CursorRight.advance(this);
            }
        }

        if (GameLoop.isLeftKey(code)) {
            // Slots 2 to 4 act as the left edge, scrolling back three entries at a time down to
            // row 0.
            if (selected == slots[2] || selected == slots[3] || selected == slots[4]) {
                if (selectedRow > 0) {
                    --selectedRow;
                }
            } else {
                CursorLeft.advance(this);
            }
        }

        if (GameLoop.isUpKey(code)) {
            CursorUp.advance(this);
        }

        if (GameLoop.isDownKey(code)) {
            CursorDown.advance(this);
        }
    }

    public final void paint(Graphics g) {
        // Nothing is drawn until start has chosen a selection.
        if (selected == null) {
        } else {
            Item3 item;
            int maxWidth;
            int typeFlags;
            super.paint(g);
            if (selected == null){
            } else {
                slots[11].position = selected.position;
            }
            // Each arrow lights when scrolling that way is possible; the right arrow uses the same
            // test as handleKey.
            if (selectedRow > 0) {                
                slots[13].imageKey = imagePaths[0];
            } else {
                slots[13].imageKey = imagePaths[2];
            }

            if (3 * selectedRow + 9 < GameMechanics.player.inventory.items.size) {
                slots[12].imageKey = imagePaths[1];
            } else {
                slots[12].imageKey = imagePaths[3];
            }
            
            this.drawItems(g);
            BitmapFont font = RenderBuffer.font;
            font.face = font.normalFace;

            font.drawTextRight(ScreenScale.scalePoint(940, 900), "BACK", 0);
            item = (Item3)GameMechanics.player.inventory.items.get(selected.id + 3 * selectedRow);
            Point namePosition = ScreenScale.scalePoint(60, 770);
            // maxWidth limits the name width for equipment and plain entries; stack and gold names
            // are drawn without it.
            maxWidth = 240 - namePosition.x - ScreenScale.scaleX(80);
            if (item != null) {
                // DROP and INFO labels appear only for real items, matching the keys that ignore
                // GLD.
                if (item.getDescription().compareTo("GLD") != 0) {
                    font.drawText(ScreenScale.scalePoint(60, 900), "DROP", 0);
                    Point infoPosition = ScreenScale.scalePoint(500, 900);
                    font.drawTextCenter(infoPosition, "INFO", 0);
                }
                typeFlags = item.getTypeFlags();

                int nameColor;
                switch (item.rarity) {
                    case 2: nameColor = 13311; break;
                    case 3: nameColor = 16776960; break;
                    case 4: nameColor = 16763904; break;
                    default: nameColor = 0;
                }
                // Weapon bits 0x1f0 are tested before armor bits 0xf, so flags with both take the
                // weapon branch; ArmorItem's type ids 1, 2, 4 and 8 fall in the armor mask.
                if ((typeFlags & 0x1f0) != 0) {
                    WeaponItem weapon = (WeaponItem)item;
                    font.drawText(ScreenScale.scalePoint(60, 830), "DMG", 0);
                    font.drawText(ScreenScale.scalePoint(430, 830), "DUR", 0);
                    String stats = "" + weapon.minDamage + "-" + weapon.maxDamage;
                    font.drawText(ScreenScale.scalePoint(200, 830), 
                            stats, 0);
                    font.drawText(ScreenScale.scalePoint(570, 830), 
                            "" + weapon.durability + "/" + weapon.maxDurability, 0);
                    font.drawText(ScreenScale.scalePoint(60, 770), weapon.getName(), nameColor, maxWidth);		
                } else if ((typeFlags & 0xf) != 0) {
                    ArmorItem armorData = (ArmorItem)item;
                    font.drawText(ScreenScale.scalePoint(60, 830), "AC", 0);
                    font.drawText(ScreenScale.scalePoint(430, 830), "DUR", 0);
                    font.drawText(ScreenScale.scalePoint(200, 830), "" + armorData.armorValue, 0);
                    font.drawText(ScreenScale.scalePoint(570, 830), 
                            "" + armorData.durability + "/" + armorData.maxDurability, 0);
                    font.drawText(ScreenScale.scalePoint(60, 770), armorData.getName(), nameColor, maxWidth);
                } else {
                    Item stack = null;
                    if (item instanceof Item) {
                        stack = (Item)item;
                        // The gold line reads inventory.gold directly rather than the stored
                        // quantity, and returns early.
                        if ((stack.itemData.name.compareTo("GLD")) == 0) {
                            font.drawText(ScreenScale.scalePoint(60, 770), item.getName() + " - " + GameMechanics.player.inventory.gold + " pcs", nameColor);
                            return;
                        }
                        // A height of 0 marks a non-stackable Item, which falls through to the
                        // plain name.
                        if (stack.itemData.height == 0) {
                            stack = null;
                        }
                    }
                    if (stack != null) {
                        font.drawText(ScreenScale.scalePoint(60, 770), item.getName() + " x" + stack.quantity, nameColor);
                        return;
                    }
                    font.drawText(ScreenScale.scalePoint(60, 770), item.getName(), nameColor, maxWidth);
                }
            }
        }
    }

}
