package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ShopMenu extends ConfigurableMenu {
    private int itemCount;
    public ConfigurableMenu previousMenu;
    public DoubleList items;
    private int mode;
    private MusicPromptState owner;
    private int page;

    public ShopMenu(MusicPromptState owner, DoubleList items, int mode) {
        this.owner = owner;
        this.items = items;
        this.mode = mode;
    }

    public final void loadItems(DoubleList equipped) {
        this.itemCount = equipped.size;

        for(int i = 0; i < equipped.size; ++i) {
            this.items.addFirst(equipped.get(i));
        }

    }

    private void drawItemIcons(Graphics g) {
        RenderBuffer.font.face = RenderBuffer.font.normalFace;

        for(int slot = 2; slot < 11; ++slot) {
            int index = slot - 2 + 3 * this.page;
            Item3 entity = (Item3)this.items.get(index);
            if (entity != null) {
                String iconPath = "/items/menu_" + entity.spriteName.substring(7);
                Image icon = (Image)ResourceCache.load(iconPath + ".png", true).value;
                if (icon != null) {
                    try {
                        g.drawImage(icon, this.slots[slot].position.x + 1, this.slots[slot].position.y + 1, 0);
                    } catch (Exception e) {
                    }
                }

                Image equippedMark;
                if (index < this.itemCount && (equippedMark = (Image)ResourceCache.load("/menusystem/equipment/equiped.png", true).value) != null) {
                    try {
                        g.drawImage(equippedMark, this.slots[slot].position.x + 1, this.slots[slot].position.y + 1, 0);
                    } catch (Exception e) {
                    }
                }

                Item item;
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
        int index = this.selected.id + 3 * this.page;
        Item3 entity = (Item3)this.items.get(index);
        if (entity != null) {
            if (key == -6) {
                if (this.mode == 0) {
                    this.buyItem(entity);
                } else if (this.mode == 1 && index >= this.itemCount) {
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

        if (key == -7) {
            ResourceCache.releaseAll();
            System.gc();
            this.owner.screen = this.previousMenu;
        }

        if (GameLoop.isRightKey(key) && (this.selected == this.slots[10] || this.selected == this.slots[9] || this.selected == this.slots[8])) {
            short itemTotal;
            if ((itemTotal = this.items.size) > 9 + 3 * this.page) {
                ++this.page;
            }
        } else if (GameLoop.isRightKey(key)) {
            Cursor.advance(this);
        }

        if (GameLoop.isLeftKey(key) && (this.selected == this.slots[2] || this.selected == this.slots[3] || this.selected == this.slots[4])) {
            if (this.page > 0) {
                --this.page;
            }
        } else if (GameLoop.isLeftKey(key)) {
            HorizontalCursor.advance(this);
        }

        if (GameLoop.isUpKey(key)) {
            NodeAdvancer.advance(this);
        }

        if (GameLoop.isDownKey(key)) {
            ListCursor.advance(this);
        }

    }

    public final void start() {
        ResourceCache.releaseAll();
        if (GameMechanics.player.playTime.showSellHelp && this.mode == 1) {
            GameMechanics.player.playTime.showSellHelp = false;
            MusicPromptState.dialog = new TextDialog(HelpTexts.sellHelpText);
        }

        setup: {
            try {
                this.labels = new String[10];
                this.labels[0] = "/menusystem/background.png";
                this.labels[1] = "/menusystem/";
                this.labels[2] = "/menusystem/inventory/inventory.png";
                this.labels[3] = "/menusystem/inventory/slot.png";
                this.labels[4] = "/menusystem/equipment/papirus.png";
                this.labels[5] = "/menusystem/inventory/sloton.png";
                this.labels[6] = "/menusystem/inventory/scroll_left_on.png";
                this.labels[7] = "/menusystem/inventory/scroll_right_on.png";
                this.labels[8] = "/menusystem/inventory/scroll_left.png";
                this.labels[9] = "/menusystem/inventory/scroll_right.png";
                break setup;
            } catch (Exception e) {
            }

            this.labels = null;
        }

        this.loadConfig("/menuConfiguration/shopMenu.txt");
        this.selected = this.slots[2];
        this.page = 0;
    }

    private static int computeSellPrice(Item3 entity) {
        int price = 200;
        if (entity.getInventory() != null) {
            price = 200 + (4000 - 30 * (100 - entity.count)) * entity.getInventory().size;
        }

        if (entity instanceof Hero) {
            Hero hero = (Hero)entity;
            price = (price + (15 * hero.stepCount + 15 * hero.slots * hero.quality)) * (hero.health + 1) / hero.stepCount;
        } else if (entity instanceof ArmorItem) {
            ArmorItem monster = (ArmorItem)entity;
            price = (price + (20 * monster.stepCount + 120 * monster.armorValue + monster.armorValue * monster.armorValue)) * (monster.health + 1) / monster.stepCount;
        } else if (entity instanceof SpellBook) {
            SpellBook relic = (SpellBook)entity;
            GameMechanics.player.spells.resetCursor();
            SpellDef spellDef = EntityFactory.findSpellType(relic.spellId);
            price = 4 * spellDef.levelValues[0] * spellDef.levelValues[0];
            GameState learned;
            // a spell the player already has is priced at its current level
            while ((learned = (GameState)GameMechanics.player.spells.dequeue()) != null) {
                if (learned.spell != null && learned.spell.school == relic.spellId) {
                    price = 4 * spellDef.levelValues[learned.level] * spellDef.levelValues[learned.level];
                }
            }
        } else if (entity instanceof Item) {
            Item item;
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
        BaseActor ranged;
        if (entity instanceof BaseActor) {
            cost = (ranged = (BaseActor)entity).stepCount - ranged.health;
        }

        if (entity instanceof Hero) {
            Hero hero = (Hero)entity;
            cost += cost * (hero.slots + hero.quality);
        } else if (entity instanceof ArmorItem) {
            ArmorItem monster = (ArmorItem)entity;
            cost += cost * monster.armorValue;
        }

        if (entity.getInventory() != null && cost != 0) {
            cost += 200 * entity.getInventory().size + 10 * entity.count;
        }

        return cost;
    }

    private void repairItem(Item3 entity) {
        if (repairCostOf(entity) != 0) {
            if (GameMechanics.player.inventory.points >= repairCostOf(entity)) {
                if (entity instanceof BaseActor) {
                    GameMechanics.player.inventory.points -= repairCostOf(entity);
                    BaseActor ranged;
                    (ranged = (BaseActor)entity).health = ranged.stepCount;
                }

            }
        }
    }

    private void sellItem(Item3 entity) {
        if (entity instanceof Item) {
            Item item;
            if ((item = (Item)entity).itemData.height > 0 && item.quantity > 1) {
                GameMechanics.player.inventory.detachItem(entity); // one of the stack, and its space
            } else {
                GameMechanics.player.inventory.detachItem(entity);
                this.items.remove(entity);
            }

            GameMechanics.player.inventory.points += computeSellPrice(entity) >> 2;
        } else {
            GameMechanics.player.inventory.detachItem(entity);
            this.items.remove(entity);
            GameMechanics.player.inventory.points += computeSellPrice(entity) >> 2;
        }

    }

    private void buyItem(Item3 entity) {
        int price = computeSellPrice(entity);
        int freeSpace = 60 - GameMechanics.player.inventory.usedSlots;
        if (GameMechanics.player.inventory.points >= price && freeSpace >= entity.getHeight()) {
            GameMechanics.player.inventory.points -= price;
            this.items.remove(entity);
            GameMechanics.player.inventory.addItem(entity);
        }

    }

    public final void paint(Graphics g) {
        super.paint(g);
        RenderBuffer.font.face = RenderBuffer.font.normalFace;
        RenderBuffer.font.drawText(ScreenScale.scalePoint(56, 836), "Gold Ammount", 2103585);
        RenderBuffer.font.drawText(ScreenScale.scalePoint(500, 836), "" + GameMechanics.player.inventory.points + " pcs", 2103585);
        int index = this.selected.id + 3 * this.page;
        Item3 entity = (Item3)this.items.get(index);
        if (entity != null) {
            int nameColor = 0;
            switch(entity.cooldown) {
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
            int nameWidth = 240 - namePosition.x - ScreenScale.scaleX(80);
            RenderBuffer.font.drawText(namePosition, entity.getName(), nameColor, nameWidth);
            int color;
            if (this.mode == 0) {
                if (GameMechanics.player.inventory.points >= computeSellPrice(entity)) {
                    color = 16777215;
                } else {
                    color = 16711680;
                }

                if (60 < GameMechanics.player.inventory.usedSlots + entity.getHeight()) {
                    RenderBuffer.font.drawText(ScreenScale.scalePoint(56, 763), "Inventory is full", 16711680);
                    color = 16711680;
                } else {
                    RenderBuffer.font.drawText(ScreenScale.scalePoint(56, 763), "Price " + computeSellPrice(entity), color);
                }

                RenderBuffer.font.drawText(ScreenScale.scalePoint(397, 940), "INFO", 16777215);
                RenderBuffer.font.drawText(ScreenScale.scalePoint(28, 940), "BUY", color);
            } else if (this.mode == 1) {
                RenderBuffer.font.drawText(ScreenScale.scalePoint(56, 736), "Price " + (computeSellPrice(entity) >> 2), 16777215);
                if (index >= this.itemCount) {
                    RenderBuffer.font.drawText(ScreenScale.scalePoint(28, 940), "SELL", 16777215);
                }

                if (repairCostOf(entity) != 0) {
                    if (GameMechanics.player.inventory.points >= repairCostOf(entity)) {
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
            this.slots[11].position = this.selected.position;
        }

        if (this.page > 0) {
            this.slots[13].imageKey = this.labels[6];
        } else {
            this.slots[13].imageKey = this.labels[8];
        }

        if (3 * this.page + 9 < this.items.size) {
            this.slots[12].imageKey = this.labels[7];
        } else {
            this.slots[12].imageKey = this.labels[9];
        }

        RenderBuffer.font.drawText(ScreenScale.scalePoint(795, 940), "EXIT", 15724527);
        this.drawItemIcons(g);
    }
}
