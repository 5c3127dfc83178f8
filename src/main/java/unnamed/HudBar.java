/*
 * Draws the HUD: health and mana bars, a level-up marker, an info line about the nearest object, a
 * target health bar and icons for the player's five belt slots. update reads GameMechanics.player
 * each frame and stores widths, text and colours in fields. render only draws from those fields,
 * so update must run first for values to be current. The static targetRange returns to 625 once
 * targetTimeout counts down. Positions are scaled by ScreenScale for a 240 by 320 screen, with
 * most y values measured up from the bottom edge.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class HudBar implements Drawable {
    public int targetBarMaxHeight;
    public int hpBarWidth;
    public int manaBarWidth;
    public Point infoBarPos;
    public boolean levelUpVisible;
    public Point changeLevelPos;
    public int infoColor;
    public String infoText;
    /**
     * Counts down only while targetRange differs from 625, and is refilled to 5000 each time it
     * runs out.
     */
    private int targetTimeout;
    public Point targetBarPos;
    public int targetBarHeight;
    public int barMaxWidth;
    public int targetBarWidth;
    public Point hpBarPos;
    /**
     * Built lazily at the size of the first dimmed icon, then reused for every dimmed slot.
     */
    public int[] shadeBuffer;
    public Point manaBarPos;
    public int barHeight;
    public int barImageHeight;
    public Point slotsPos;
    public int slotSpacing;
    public static int targetRange;
    public boolean hudVisible;

    public HudBar() {
        targetBarMaxHeight = 18;
        infoColor = 16777215;
        levelUpVisible = false;
        // scalePoint maps a 1000-unit layout onto 240 by 320; for example, 135, 50 becomes 32, 16.
        hpBarPos = ScreenScale.scalePoint(135, 50);
        manaBarPos = ScreenScale.scalePoint(612, 50);
        barHeight = ScreenScale.scaleY(22);
        barMaxWidth = ScreenScale.scaleX(265);
        changeLevelPos = ScreenScale.scalePoint(30, 70);
        infoBarPos = ScreenScale.scalePoint(100, 55);
        targetBarPos = ScreenScale.scalePoint(20, 100);
        targetBarWidth = ScreenScale.scaleX(63);
        slotsPos = ScreenScale.scalePoint(125, 86);
        slotSpacing = ScreenScale.scaleX(190);
        targetRange = 625;
        targetTimeout = 5000;
        // This replaces the 18 set above; 27 is the height the target bar is scaled against.
        targetBarMaxHeight = 27;
        hudVisible = true;
        barImageHeight = ((Image) ResourceCache.load("/hud/hud_bar.png", true).value).getHeight();
    }

    public final void update(long ticks) {
        DynamicObject object;

        if (GameMechanics.player == null)
            return;

        // If something widened the range, each update subtracts the elapsed ticks, and after 5000
        // in total the range snaps back to 625.
        if (targetRange != 625) {
            targetTimeout = (int) (targetTimeout - ticks);
            if (targetTimeout <= 0) {
                targetTimeout = 5000;
                targetRange = 625;
            }
        }
        if (GameMechanics.player.levelBonus != 0)
            levelUpVisible = true;
        else
            levelUpVisible = false;
        // Cleared every frame, so the info line appears only when a target below sets it again.
        infoText = "";

        targetBarHeight = 0;

        // Example: barMaxWidth is scaleX(265) = 63; with hp 50 of 80, 315000 / 80 = 3937 and / 100
        // = 39. Values outside 0 to barMaxWidth are clamped in render, and maxHp must not be zero.
        hpBarWidth = barMaxWidth * GameMechanics.player.hp * 100 / GameMechanics.player.maxHp / 100;
        manaBarWidth = barMaxWidth * GameMechanics.player.mana * 100 / GameMechanics.player.maxMana / 100;
        // The else-if chain below belongs to the instanceof Monster test, so it runs only when
        // some object was found.
        if ((object = GameMechanics.player.findNearest(targetRange, 90)) != null)
            if (object instanceof Monster) {
                infoColor = 16777215;
                Monster monsterEntity = (Monster) object;

                // Example: maxHp 100 gives a divisor of 10000 / 27 + 1 = 371; hp 40 gives 4000 /
                // 371 = 10, and full hp gives 26.
                targetBarHeight = monsterEntity.hp * 100 / (monsterEntity.maxHp * 100 / targetBarMaxHeight + 1);
                infoText = monsterEntity.stats.description;
                // Ranks 12 to 15 get a prefix and their own colour; rank 11 and any other rank
                // show a plain " L". Rank 15 breaks instead of returning, but nothing follows, so
                // the effect is the same.
                switch (monsterEntity.rank) {
                    default:
                        infoText += " L" + monsterEntity.level;
                        return;

                    case 12:
                        infoText += " CL" + monsterEntity.level;
                        infoColor = 255;
                        return;

                    case 13:
                        infoText += " GL" + monsterEntity.level;
                        infoColor = 255;
                        return;

                    case 14:
                        infoText += " OL" + monsterEntity.level;
                        infoColor = 16711680;
                        return;

                    case 15:
                        infoText += " ML" + monsterEntity.level;
                        infoColor = 16711680;
                        break;
                }


            } else if (targetRange != 625) {
                targetRange = 625;
            } else if (object instanceof Item3) {
                Item3 item = (Item3) object;
                infoColor = 16777215;
                // Flag value 4096 is treated as a stack, so the object is cast to Item to show its
                // quantity before the description.
                switch (item.getTypeFlags()) {

                    case 4096:
                        Item stack = (Item) item;

                        infoText = stack.quantity + " " + stack.itemData.description;
                        break;

                    default:
                        infoText = item.getName();
                        break;
                }

                switch (item.rarity) {

                    case 3:
                        infoColor = 16776960;
                        return;

                    case 2:
                        infoColor = 13311;
                        return;

                    case 4:
                        infoColor = 16763904;
                        break;
                }

            } else if (object instanceof Door && targetRange == 625) {
                infoColor = 16777215;
                infoText = "Chest";
            } else if (object instanceof BonusStar && targetRange == 625) {
                BonusStar door = (BonusStar) object;
                infoColor = 16777215;
                if (door.open)
                    infoText = "Door (opened)";
                else
                    infoText = "Door (closed)";
            }


    }

    public final void render(Graphics g) {
        Image image = (Image) ResourceCache.load("/hud/hud_bar.png", true).value;
        // Clamps both widths to 0 to barMaxWidth, because update does not bound the hp and mana
        // ratios.
        if (hpBarWidth < 0)
            hpBarWidth = 0;
        if (manaBarWidth < 0)
            manaBarWidth = 0;
        if (hpBarWidth > barMaxWidth)
            hpBarWidth = barMaxWidth;
        if (manaBarWidth > barMaxWidth)
            manaBarWidth = barMaxWidth;
        RenderBuffer.font.face = RenderBuffer.font.normalFace;
        if (hudVisible) {
            if (image != null)
                g.drawImage(image, 0, 320 - image.getHeight(), 0);
            g.setColor(255, 0, 0);
            // Both bars share one y value, offset from the bottom of the 320-high screen by a
            // quarter minus a twentieth of the bar image height.
            g.fillRect(hpBarPos.x, 320 - image.getHeight() + image.getHeight() / 4 - image.getHeight() / 20 + 1, hpBarWidth, barHeight - 1);
            g.setColor(0, 0, 255);
            g.fillRect(manaBarPos.x, 320 - image.getHeight() + image.getHeight() / 4 - image.getHeight() / 20 + 1, manaBarWidth, barHeight - 1);
            if (GameMechanics.pendingLevel != null)
                RenderBuffer.font.drawText(new Point(changeLevelPos.x, 320 - image.getHeight() - changeLevelPos.y), "CHANGE LEVEL", 13619119);
        }
        if (levelUpVisible) {
            Image levelUpIcon;
            if ((levelUpIcon = (Image) ResourceCache.load("/hud/levelup.png", true).value) != null)
                g.drawImage(levelUpIcon, 5, 27, 0);
            RenderBuffer.font.drawText(new Point(30, 34), "LevelUp", 16777215);
        }
        // This is a reference comparison: it matches the literal that update assigns, while any
        // built text is a different object and is drawn.
        if (infoText != "") {
            Image infoIcon;
            if ((infoIcon = (Image) ResourceCache.load("/hud/infobar.png", true).value) != null)
                g.drawImage(infoIcon, 0, 0, 0);
            Point textPos;
            // Centres the text between infoBarPos.x and 240 and limits its width to the room left
            // minus a scaled margin. Example: x = 24 and text width 60 give 24 + 108 - 30 = 102,
            // and a limit of 240 - 102 - 9 = 129.
            int textWidth = 240 - (textPos = new Point(
                    infoBarPos.x + (240 - infoBarPos.x >> 1) - (RenderBuffer.font.stringWidth(infoText) >> 1),
                    infoBarPos.y)).x - ScreenScale.scaleX(40);
            RenderBuffer.font.drawText(textPos, infoText, infoColor, textWidth);
        }
        if (targetBarHeight > 0) {
            int nameOffset = 0;
            g.setColor(255, 0, 0);
            g.fillRect(targetBarPos.x + nameOffset, targetBarPos.y - targetBarHeight - 1, targetBarWidth, targetBarHeight);
        }
        if (hudVisible) {
            for (int i = 0; i < 5; i++) {
                byte enabled;
                Image itemIcon;
                SpellDef spell;
                // Kinds 1 and 2 both show the item icon with its quantity. Kind 3 shows the spell
                // icon, dimmed when the spell's secondaryValues entry for its level exceeds
                // current mana. Empty slots are skipped.
                switch (GameMechanics.player.itemSlots.slots[i].kind) {
                    case 1:
                    case 2:
                        enabled = 1;
                        itemIcon = (Image) ResourceCache.load(GameMechanics.player.itemSlots.slots[i].item.spriteName + ".png", true).value;
                        RenderBuffer.font.drawText(new Point(slotsPos.x + slotSpacing * i - 15, 286), "" + GameMechanics.player.itemSlots.slots[i].item.quantity, 16777215);
                        break;

                    case 3:
                        enabled = 1;
                        if ((spell = GameMechanics.player.itemSlots.slots[i].spellEntry.spell).secondaryValues[GameMechanics.player.itemSlots.slots[i].spellEntry.levelIndex()] > GameMechanics.player.mana)
                            enabled = 0;
                        itemIcon = (Image) ResourceCache.load(spell.name + ".png", true).value;
                        break;

                    default:
                        continue;
                }
                try {
                    int x = slotsPos.x + slotSpacing * i - (itemIcon.getWidth() >> 1) + 0;
                    int y = 320 - slotsPos.y - (itemIcon.getHeight() >> 1) + 1 + 3;
                    g.drawImage(itemIcon, x, y, 0);
                    if (enabled == 0) {
                        // semi-transparent overlay for spells the player cannot afford
                        if (shadeBuffer == null) {
                            int size = itemIcon.getWidth() * itemIcon.getHeight();
                            this.shadeBuffer = new int[itemIcon.getWidth() * itemIcon.getHeight()];
                            for (int j = 0; j < size; j++)
                                this.shadeBuffer[j] = -2132803584;

                        }
                        g.drawRGB(this.shadeBuffer, 0, itemIcon.getWidth(), x, y, itemIcon.getWidth(), itemIcon.getHeight(), true);
                    }
                    continue;
                } catch (Exception exception) {
                    // A failed load or draw is logged, and the loop moves on to the next slot.
                    ExceptionLogger.printExceptionIn(exception, this);
                }
            }
        }
    }

    public final void draw(RenderBuffer buffer, Graphics g, GameScreen screen) {
    }
}
