package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class InventoryMenu extends ConfigurableMenu {

    private MusicPromptState owner;
    public int selectedRow;
    public ConfigurableMenu previousMenu;

    private final void drawItems(Graphics g) {
        Item3 item;
        Item  tmp_item;
        Image image;
        String path;
        BitmapFont imfont = RenderBuffer.font;
        imfont.face = imfont.normalFace;
        for (int i = 0; i < 9; i++) {
            if ((item = (Item3)GameMechanics.player.inventory.items.get(i + 3 * selectedRow)) != null) {
                if ((image = (Image)ResourceCache.load(path = new StringBuffer().append("/items/menu_").append(item.spriteName.substring(7)).append(".png").toString(), true).value) != null) {
                    int w = image.getWidth();
                    int h = image.getHeight();
                    try {
                        Point p = ScreenScale.scalePoint(100, 80);
                        g.drawImage(image, slots[i + 2].position.x + 1, slots[i + 2].position.y + ScreenScale.scaleFixed(8), 0);
                    } catch (Exception exc) {
                        ExceptionLogger.printExceptionIn(exc, this);
                    }
                }
                if (item instanceof Item && (tmp_item = (Item)item).itemData.height > 0) {
                    String drawString = new StringBuffer().append("").append(tmp_item.quantity).toString();
                    int sWidth = imfont.stringWidth(drawString);
                    Point textPos = ScreenScale.scalePoint(170, 20);
                    imfont.drawText(new Point(slots[i + 2].position.x + textPos.x - sWidth, slots[i + 2].position.y + textPos.y), drawString, 16777215);
                }
            }
        }
        
        String invUsage = new StringBuffer().append("Used inventory space: ").append(GameMechanics.player.inventory.usedSlots).append("/").append(60).toString();
        Point usagePos = ScreenScale.scalePoint(500, 690);
        usagePos.x -= imfont.stringWidth(invUsage) / 2;
        imfont.drawText(usagePos, invUsage, 12482321);
    }

    public InventoryMenu(MusicPromptState owner) {
        this.owner = owner;
    }

    public final void start() {
        if (GameMechanics.player.playTime.showInventoryHelp) {
            GameMechanics.player.playTime.showInventoryHelp = false;
            MusicPromptState.dialog = new TextDialog(HelpTexts.inventoryHelpText);
        }

        try {
            labels = new String[4];
            labels[0] = "/menusystem/inventory/scroll_left_on.png";
            labels[1] = "/menusystem/inventory/scroll_right_on.png";
            labels[2] = "/menusystem/inventory/scroll_left.png";
            labels[3] = "/menusystem/inventory/scroll_right.png";
        } catch (Exception InvMenuException) {
            labels = null;
        }

        loadConfig("/menuConfiguration/inventoryMenu.txt");
        selected = slots[2];
        selectedRow = 0;

        Item goldItem;
        goldItem = new Item((LevelInfo) EntityFactory.itemTemplates.get("GLD"));
        goldItem.quantity = GameMechanics.player.inventory.points;
        GameMechanics.player.inventory.items.addFirst(goldItem);
    }

    public final void reset() { // the release hook: takes the GOLD entry back out
        Item3 item;
        DoubleList itemList = GameMechanics.player.inventory.items;
        itemList.resetCursor();
        do {
            if (((item = (Item3) itemList.current()).getDescription().compareTo(new StringBuffer().append("GLD").toString()) == 0)) {
                itemList.removeCursor();
                return;
            }

        } while (!itemList.next());
    }

    public final void handleKey(int code, GameLoop eventManager) {
        DescriptionMenu descMenu;
        Item3 item;
        DoubleList itemList;

        // right soft key: back
        if (code == -7) {
            reset();
            ResourceCache.releaseAll();
            owner.screen = previousMenu;
        }
        // left soft key: drop the selected item
        if (code == -6) {
            if ((item = ((Item3) GameMechanics.player.inventory.items.get(selected.id + 3 * selectedRow))) == null) {
                item = null;
            } else if (item.getDescription().compareTo(new StringBuffer().append("GLD").toString()) != 0) {
                GameMechanics.player.inventory.removeItem(item);
            }
        }

        if (GameLoop.isFireKey(code)) {
            if ((item = ((Item3) GameMechanics.player.inventory.items.get(selected.id + 3 * selectedRow))) == null) {
                return;
            } else if (item.getDescription().compareTo(new StringBuffer().append("GLD").toString()) == 0) {
                return;
            } else {
                ResourceCache.releaseAll();
                (descMenu = new DescriptionMenu(owner)).item = item;
                descMenu.previousMenu = owner.screen;
                owner.nextScreen = descMenu;
            }
        }

        if (GameLoop.isRightKey(code)) {
            if (selected == slots[10] || selected == slots[9] || selected == slots[8]){
                itemList = GameMechanics.player.inventory.items;
                int size = itemList.size;
                if (size > 9 + 3 * selectedRow) {
                    ++selectedRow;
                }
            } else {
                Cursor.advance(this);
            }
        }

        if (GameLoop.isLeftKey(code)) {
            if (selected == slots[2] || selected == slots[3] || selected == slots[4]) {
                if (selectedRow > 0) {
                    --selectedRow;
                }
            } else {
                HorizontalCursor.advance(this);
            }
        }

        if (GameLoop.isUpKey(code)) {
            NodeAdvancer.advance(this);
        }

        if (GameLoop.isDownKey(code)) {
            ListCursor.advance(this);
        }
    }

    public final void paint(Graphics g) {
        if (selected == null) {
        } else {
            Item3 item;
            int maxWidth;
            int f;
            super.paint(g);
            if (selected == null){
            } else {
                slots[11].position = selected.position;
            }
            if (selectedRow > 0) {                
                slots[13].imageKey = labels[0];
            } else {
                slots[13].imageKey = labels[2];
            }

            if (3 * selectedRow + 9 < GameMechanics.player.inventory.items.size) {
                slots[12].imageKey = labels[1];
            } else {
                slots[12].imageKey = labels[3];
            }
            
            this.drawItems(g);
            BitmapFont imfont = RenderBuffer.font;
            imfont.face = imfont.normalFace;

            imfont.drawTextRight(ScreenScale.scalePoint(940, 900), "BACK", 0);
            item = (Item3)GameMechanics.player.inventory.items.get(selected.id + 3 * selectedRow);
            Point dmgTitleLocation = ScreenScale.scalePoint(60, 770);
            maxWidth = 240 - dmgTitleLocation.x - ScreenScale.scaleX(80);
            if (item != null) {
                if (item.getDescription().compareTo(new StringBuffer().append("GLD").toString()) != 0) {
                    imfont.drawText(ScreenScale.scalePoint(60, 900), "DROP", 0);
                    Point defLocation = ScreenScale.scalePoint(500, 900);
                    imfont.drawTextCenter(defLocation, "INFO", 0);
                }
                f = item.getLevel();

                int itemdesccolor;
                switch (item.cooldown) {
                    case 2: itemdesccolor = 13311; break;
                    case 3: itemdesccolor = 16776960; break;
                    case 4: itemdesccolor = 16763904; break;
                    default: itemdesccolor = 0;
                }
                if ((f & 0x1f0) != 0) {
                    Hero itemData = (Hero)item;
                    imfont.drawText(ScreenScale.scalePoint(60, 830), "DMG", 0);
                    imfont.drawText(ScreenScale.scalePoint(430, 830), "DUR", 0);
                    String stats = new StringBuffer().append("").append(itemData.quality).append("-").append(itemData.slots).toString();
                    imfont.drawText(ScreenScale.scalePoint(200, 830), 
                            stats, 0);
                    imfont.drawText(ScreenScale.scalePoint(570, 830), 
                            new StringBuffer().append("").append(itemData.health).append("/").append(itemData.stepCount).toString(), 0);
                    imfont.drawText(ScreenScale.scalePoint(60, 770), itemData.getName(), itemdesccolor, maxWidth);		
                } else if ((f & 0xf) != 0) {
                    ArmorItem armorData = (ArmorItem)item;
                    imfont.drawText(ScreenScale.scalePoint(60, 830), "AC", 0);
                    imfont.drawText(ScreenScale.scalePoint(430, 830), "DUR", 0);
                    imfont.drawText(ScreenScale.scalePoint(200, 830), new StringBuffer().append("").append(armorData.armorValue).toString(), 0);
                    imfont.drawText(ScreenScale.scalePoint(570, 830), 
                            new StringBuffer().append("").append(armorData.health).append("/").append(armorData.stepCount).toString(), 0);
                    imfont.drawText(ScreenScale.scalePoint(60, 770), armorData.getName(), itemdesccolor, maxWidth);
                } else {
                    Item itemData = null;
                    if (item instanceof Item) {
                        itemData = (Item)item;
                        if ((itemData.itemData.name.compareTo(new StringBuffer().append("GLD").toString())) == 0) {
                            imfont.drawText(ScreenScale.scalePoint(60, 770), new StringBuffer().append(item.getName()).append(" - ").append(GameMechanics.player.inventory.points).append(" pcs").toString(), itemdesccolor);
                            return;
                        }
                        if (itemData.itemData.height == 0) {
                            itemData = null;
                        }
                    }
                    if (itemData != null) {
                        imfont.drawText(ScreenScale.scalePoint(60, 770), new StringBuffer().append(item.getName()).append(" x").append(itemData.quantity).toString(), itemdesccolor);
                        return;
                    }
                    imfont.drawText(ScreenScale.scalePoint(60, 770), item.getName(), itemdesccolor, maxWidth);
                }
            }
        }
    }

}
