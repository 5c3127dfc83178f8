/*
 * Lists the inventory items that fit a target slot in a grid of nine cells, three per row, and
 * equips or belt-assigns the chosen one. Set mode and targetSlot, then call load, before paint or
 * handleKey, since both index candidates. The item in a cell is candidates[selected.id + 3 *
 * selectedRow]. slots 2 to 10 draw the cells, 11 is the cursor frame, and 12 and 13 are the scroll
 * arrows.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// picks an inventory item: for an empty equipment slot (mode 0, targetSlot = slot bit) or a belt slot (mode 512, targetSlot = belt slot index)
public final class ItemSelectMenu extends ConfigurableMenu {

    private MusicPromptState owner;
    public int targetSlot;
    public int mode;
    public ConfigurableMenu previousMenu;
    public int selectedRow;
    private Vector candidates;

    public ItemSelectMenu(MusicPromptState owner) {
        this.owner = owner;
    }

    // collects the inventory items that fit the target slot
    public final void load() {
        Item3 item;
        Inventory inventory = GameMechanics.player.inventory;
        candidates = new Vector();
        for (int i = 0; i < inventory.items.size; i++) {
            item = (Item3) inventory.items.get(i);
            if (mode == 0) {
                // Mode 0 needs the item's width bits to overlap the slot bit and the inventory to
                // accept the item there. For example, targetSlot 4 admits only items whose
                // getWidth has the 4 bit set.
                if ((item.getWidth() & targetSlot) != 0 && inventory.canPlaceInSlot(item, targetSlot)) {
                    candidates.addElement(item);
                }
            } else if (item instanceof Item && (item.getTypeFlags() & (0x8000 | 0x200)) != 0) {
                candidates.addElement(item);
            }
        }
    }

    public final void start() {
        imagePaths = new String[4];
        imagePaths[0] = "/menusystem/inventory/scroll_left_on.png";
        imagePaths[1] = "/menusystem/inventory/scroll_right_on.png";
        imagePaths[2] = "/menusystem/inventory/scroll_left.png";
        imagePaths[3] = "/menusystem/inventory/scroll_right.png";

        loadConfig("/menuConfiguration/inventoryMenu.txt");
        // Starts on the first cell with no scrolling.
        selected = slots[2];
        selectedRow = 0;
    }

    public final void handleKey(int code, GameLoop loop) {
        Item3 item;

        // right soft key: back
        if (code == -7) {
            ResourceCache.releaseAll();
            owner.screen = previousMenu;
        }
        // left soft key or fire: take the selected item
        if ((code == -6 || GameLoop.isFireKey(code)) && selected.id + 3 * selectedRow < candidates.size()) {
            item = (Item3) candidates.elementAt(selected.id + 3 * selectedRow);
            if (mode == 0) {
                // Equipping changes bonuses, so stats are recalculated. Belt assignment skips this
                // step.
                GameMechanics.player.inventory.placeInSlot(item, targetSlot);
                GameMechanics.player.recalculateStats();
            } else {
                GameMechanics.player.itemSlots.assignItem((Item) item, targetSlot);
            }
            ResourceCache.releaseAll();
            owner.screen = previousMenu;
        }

        if (GameLoop.isRightKey(code)) {
            // From the right column, Right scrolls one row instead, but only while an item lies
            // past the view. For example, with 11 items at row 0, 11 > 9, so it scrolls to row 1.
            if (selected == slots[10] || selected == slots[9] || selected == slots[8]) {
                if (candidates.size() > 9 + 3 * selectedRow) {
                    ++selectedRow;
                }
            } else {
                CursorRight.advance(this);
            }
        }

        if (GameLoop.isLeftKey(code)) {
            // From the left column, Left scrolls back one row and stops at row 0.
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
        Item3 item;
        Image image;
        if (selected != null) {
            super.paint(g);
            // Assigning the same Point object keeps the cursor frame on the selected cell.
            slots[11].position = selected.position;
            // Each arrow is lit only when scrolling that way is possible, using the same tests as
            // handleKey.
            slots[13].imageKey = selectedRow > 0 ? imagePaths[0] : imagePaths[2];
            slots[12].imageKey = 3 * selectedRow + 9 < candidates.size() ? imagePaths[1] : imagePaths[3];

            for (int i = 0; i < 9 && i + 3 * selectedRow < candidates.size(); i++) {
                item = (Item3) candidates.elementAt(i + 3 * selectedRow);
                // The icon path uses spriteName from its eighth character on. A cell whose image
                // does not load stays empty.
                if ((image = (Image) ResourceCache.load("/items/menu_" + item.spriteName.substring(7) + ".png", true).value) != null) {
                    g.drawImage(image, slots[i + 2].position.x + 1, slots[i + 2].position.y + ScreenScale.scaleFixed(8), 0);
                }
            }

            BitmapFont font = RenderBuffer.font;
            font.face = font.normalFace;
            font.drawTextRight(ScreenScale.scalePoint(940, 900), "BACK", 0);
            if (selected.id + 3 * selectedRow < candidates.size()) {
                item = (Item3) candidates.elementAt(selected.id + 3 * selectedRow);
                font.drawText(ScreenScale.scalePoint(60, 900), "SELECT", 0);
                // The name is cut to the width left once the scaled 140-unit margin is taken from
                // 240 pixels.
                font.drawText(ScreenScale.scalePoint(60, 770), item.getName(), 0, 240 - ScreenScale.scaleX(140));
            } else if (candidates.size() == 0) {
                font.drawText(ScreenScale.scalePoint(60, 770), "No matching items.", 0x201921);
            }
        }
    }
}
