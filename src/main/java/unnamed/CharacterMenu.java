/*
 * Shows the player's statistics on two pages: a character summary and an attribute sheet. On the
 * second page, fire or the left soft key spends one level-up point on the highlighted base
 * attribute. start must run before paint, because paint draws nothing until selected is set and
 * relies on the single background slot that start allocates. Every call reads GameMechanics.player
 * afresh. The right soft key releases cached resources and returns to previousScreen.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

// the character's statistics on two pages; spends the level-up points on the base attributes
public final class CharacterMenu extends ConfigurableMenu {

    private MusicPromptState game;
    public ConfigurableMenu previousScreen;
    /**
     * Holds 0 or 1. Left and right change it without wrapping.
     */
    private int page;
    private int row; // attribute row for the level-up points

    public CharacterMenu(MusicPromptState game) {
        this.game = game;
    }

    public final void start() {
        // The flag is cleared before the dialog opens, so the help shows once per save.
        if (GameMechanics.player.saveData.showStatsHelp) {
            GameMechanics.player.saveData.showStatsHelp = false;
            MusicPromptState.dialog = new TextDialog(HelpTexts.statsHelpText);
        }
        // One slot holds the whole background, and selecting it lets paint run.
        allocateSlots(1);
        slots[0].imageKey = "/menusystem/background.png";
        selected = slots[0];
        // Each opening starts on the summary page with the first attribute row highlighted.
        page = 0;
        row = 0;
    }

    public final void handleKey(int key, GameLoop loop) {
        Player player = GameMechanics.player;

        // right soft key: back
        if (key == -7) {
            ResourceCache.releaseAll();
            game.screen = previousScreen;
        }
        // Page and row stop at their ends. The row also moves on page 0, where it is not shown.
        if (GameLoop.isLeftKey(key) && page > 0) {
            page--;
        }
        if (GameLoop.isRightKey(key) && page < 1) {
            page++;
        }
        if (GameLoop.isUpKey(key) && row > 0) {
            row--;
        }
        if (GameLoop.isDownKey(key) && row < 3) {
            row++;
        }
        // fire or left soft key: one level-up point to the chosen attribute
        if ((GameLoop.isFireKey(key) || key == -6) && page == 1 && player.levelBonus > 0) {
            // Example: row 2 with levelBonus 3 raises vitality by one and leaves 2 points.
            switch (row) {
                case 0: player.attributes.strength++; break;
                case 1: player.attributes.dexterity++; break;
                case 2: player.attributes.vitality++; break;
                case 3: player.attributes.wisdom++; break;
            }
            player.levelBonus--;
            // Page 2 shows attributeBonuses, not the attributes raised here, so what it displays
            // depends on this recalculation.
            player.recalculateStats();
        }
    }

    // one row: the name on the left, the value on the right
    private static void drawRow(int n, String name, String value, int color) {
        // Rows are 60 design units apart, starting at 160; row 3 sits at 340 before scaling.
        RenderBuffer.font.drawText(ScreenScale.scalePoint(60, 160 + 60 * n), name, color);
        RenderBuffer.font.drawTextRight(ScreenScale.scalePoint(940, 160 + 60 * n), value, color);
    }

    public final void paint(Graphics g) {
        Player player = GameMechanics.player;
        if (selected != null) {
            super.paint(g);
            // Each label keeps the face that was current when it was queued, so the normal face is
            // restored right after the title.
            RenderBuffer.font.face = RenderBuffer.font.titleFace;
            RenderBuffer.font.drawTextCenter(ScreenScale.scalePoint(500, 60), page == 0 ? "CHARACTER" : "ATTRIBUTES", -1);
            RenderBuffer.font.face = RenderBuffer.font.normalFace;

            if (page == 0) {
                // Example: 125 minutes shows as 2:05, with a zero added when the minutes part is
                // below 10.
                long minutes = player.saveData.playTimeMillis / 60000;
                drawRow(0, player.playerName, player.characterType == 3 ? "Sorcerer" : "Warrior", 0xbe7711);
                drawRow(1, "Level", "" + player.level, 0xffffff);
                drawRow(2, "Experience", "" + player.experience, 0xffffff);
                // The level table must have an entry at the player's current level index.
                drawRow(3, "Next level", "" + player.world.levelStats.levels[player.level].expNeeded, 0xffffff);
                drawRow(4, "Health", player.hp + "/" + player.maxHp, 0xffffff);
                drawRow(5, "Mana", player.mana + "/" + player.maxMana, 0xffffff);
                drawRow(6, "Gold", "" + player.inventory.gold, 0xffffff);
                drawRow(7, "Play time", minutes / 60 + ":" + (minutes % 60 < 10 ? "0" : "") + minutes % 60, 0xffffff);
            } else {
                // The highlighted row, in 0xbe7711, is where the next point goes.
                drawRow(0, "Strength", "" + player.attributeBonuses.strength, row == 0 ? 0xbe7711 : 0xffffff);
                drawRow(1, "Dexterity", "" + player.attributeBonuses.dexterity, row == 1 ? 0xbe7711 : 0xffffff);
                drawRow(2, "Vitality", "" + player.attributeBonuses.vitality, row == 2 ? 0xbe7711 : 0xffffff);
                drawRow(3, "Wisdom", "" + player.attributeBonuses.wisdom, row == 3 ? 0xbe7711 : 0xffffff);
                drawRow(4, "Points to spend", "" + player.levelBonus, 0xffffff);
                drawRow(5, "Attack", "" + player.attackPower, 0xffffff);
                drawRow(6, "Defense", "" + player.defensePower, 0xffffff);
                drawRow(7, "Armor", "" + player.armorBonus, 0xffffff);
                drawRow(8, "Resist fire", player.resistances.x + "%", 0xffffff);
                drawRow(9, "Resist frost", player.resistances.y + "%", 0xffffff);
                drawRow(10, "Resist lightning", player.resistances.width + "%", 0xffffff);
                drawRow(11, "Resist arcane", player.resistances.height + "%", 0xffffff);
                // ADD shows only while points remain, which is the same condition handleKey needs
                // before it spends one.
                if (player.levelBonus > 0) {
                    RenderBuffer.font.drawText(ScreenScale.scalePoint(60, 920), "ADD", 0xffffff);
                }
            }
            RenderBuffer.font.drawTextCenter(ScreenScale.scalePoint(500, 920), (page + 1) + "/2", 0xffffff);
            RenderBuffer.font.drawTextRight(ScreenScale.scalePoint(940, 920), "BACK", 0xffffff);
        }
    }
}
