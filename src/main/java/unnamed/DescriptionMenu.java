/*
 * Shows a full-screen description page for either an inventory item or a learned spell, laid over
 * slots that ConfigurableMenu loads from a config file. The caller sets item or learnedSpell and
 * previousMenu, then start sets the image paths and layout. Each paint draws the base menu, then
 * rebuilds the matching description lines into a ScrollText and draws a nine-line window starting
 * at scrollOffset. The line count from the latest paint is kept so handleKey can bound scrolling.
 * handleKey returns to previousMenu on codes -7 and -5, and outside a shop code -6 can use
 * consumables, a TNP item or a BOK spell book.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class DescriptionMenu extends ConfigurableMenu {
    
	/**
	 * Item being described; when non-null it takes precedence over learnedSpell in paint, and code
	 * -6 is only handled while it is set.
	 */
	public Item3 item = null;
	/**
	 * Spell being described when item is null; its level selects entries from the per-level arrays
	 * of its SpellDef.
	 */
	public LearnedSpell learnedSpell = null;
	/**
	 * Menu restored on return and after a successful use; when it is a ShopMenu, the USE ITEM
	 * label and code -6 are both disabled.
	 */
	public ConfigurableMenu previousMenu;
	private MusicPromptState owner;
	/**
	 * Index of the first text line shown; start does not reset it, and each paint clamps it
	 * against the freshly built line list.
	 */
	public int scrollOffset;
	/**
	 * Number of description lines built by the latest paint; handleKey reads it to stop scrolling
	 * down, so it is zero until the first paint.
	 */
	private int lineCount;
	
    public DescriptionMenu(MusicPromptState owner) {
    	this.owner = owner;
    }
	
	/**
	 * Image paths are set before loadConfig. Slot 3 is then shown for items and hidden for spells;
	 * with neither set, its visibility stays as configured. Slot 1 becomes the initial selection.
	 */
	public final void start() {
		try {
			imagePaths = new String[] { 
					"/menusystem/book_part1.png", //0
					"/menusystem/book_part2.png", //1
					"/menusystem/equipment/equipment_menu.png", //2
					"/menusystem/inventory/slot.png", //3
					"/menusystem/equipment/unknown.png", //4
					"/menusystem/spellbook/spellbook_menu.png", //5
					"/menusystem/smallarrow_up.png",
					"/menusystem/smallarrow_down.png"
			};
		}
		catch (Exception e) {
			imagePaths = null;
			ExceptionLogger.printExceptionIn(e, this);
		}
		loadConfig("/menuConfiguration/descriptionMenu.txt" );
		if (item != null) slots[3].visible = true;
		else if (learnedSpell != null) slots[3].visible = false;
		
		selected = slots[1];
	}
	
	/**
	 * Draws name, rarity, action labels, a stat block chosen by item subtype, requirement lines
	 * and affixes, then the item picture. Lines go into a ScrollText wrapped at a scaled width,
	 * and only nine of them from scrollOffset are drawn, 50 units apart from y 480.
	 */
	private final boolean drawItemDescription(Graphics canvas) {
		String type = "";
		ScrollText scrollableText;
		Queue abilities;
		
		RenderBuffer.font.face = RenderBuffer.font.normalFace;
		// Scroll arrows start hidden and are shown again below only if lines exist above or below
		// the window.
		slots[5].visible = false;
		slots[6].visible = false;
		
		// Rarity 2 to 4 get named labels; any other value, including 0 or 1, reads as common.
		switch (item.rarity) {
		case 2: type = "magical item"; break;
		case 3: type = "rare item"; break;
		case 4: type = "unique item"; break;
		default: type = "common item"; break;
		}
		String itemName = item.getName();
		Point p = ScreenScale.scalePoint(570, 50);
		// The name is drawn wrapped, and its returned height pushes the rarity line down so a long
		// name does not overlap it.
		int nameHeight = RenderBuffer.font.drawText(ScreenScale.scalePoint(370, 280), itemName, 0, p.x, p.y);
		
		p = ScreenScale.scalePoint(370, 50); p.y += nameHeight;
		RenderBuffer.font.drawText(p, type, 0xDD0000);
		
		RenderBuffer.font.drawText(ScreenScale.scalePoint(800, 930), "BACK", 0);
		
		// 0x8000 marks consumable items
		boolean canUse = (item.getTypeFlags() & 0x8000) != 0 ||
			item.getDescription().compareTo("TNP") == 0 || item.getDescription().compareTo("BOK") == 0 ;
		
		// USE ITEM appears for flagged consumables and for items described TNP or BOK, the same
		// cases handleKey acts on, but never when opened from a shop.
		if (canUse && !(previousMenu instanceof ShopMenu)) RenderBuffer.font.drawText(ScreenScale.scalePoint(150, 930), "USE ITEM", 0);
		
		p = ScreenScale.scalePoint(750, 50);
		scrollableText = new ScrollText(p.x);
		int lineY = 480;
		if (item instanceof ArmorItem) {
			int value;
			ArmorItem armor = (ArmorItem) item;
			value = armor.armorValue;
			scrollableText.addLine("Armor Class " + value, 0);
			
			int durability = armor.durability; int maxDurability = armor.maxDurability;
			scrollableText.addLine("Durability " + durability + "/" + maxDurability, 0);
			// The block chance line reads the data's durability field and is skipped when it is
			// zero or below.
			value = armor.data.durability;
			if (value > 0) scrollableText.addLine("Block chance " + value, 0);
		}
		
		else if (item instanceof WeaponItem) {
			WeaponItem weapon = (WeaponItem) item;
			int minDamage = weapon.minDamage;
			int maxDamage = weapon.maxDamage;		
			scrollableText.addLine("Damage " + minDamage + " - " + maxDamage, 0);
			int durability = weapon.durability; int maxDurability = weapon.maxDurability;
			scrollableText.addLine("Durability " + durability + "/" + maxDurability, 0);
			// The two-handed line is driven by the data's stackable flag.
			if (weapon.data.stackable) scrollableText.addLine("Two handed", 0);
		}
		
		else if (item instanceof Item) {
			Item item = (Item) this.item;
			// Masks 0x15 and 0x2a share no bits, and the health branch is tested first, so a width
			// holding bits from both reads as health.
			if ((item.itemData.typeFlags & 0x8000) != 0) {
				if ((item.itemData.width & 0x15) != 0) {
					scrollableText.addLine("Replenishes " + GameMechanics.mechanics.getItemBonus(GameMechanics.player, item) + " health while drinking.", 0);
				}
				else if ((item.itemData.width & 0x2a) != 0) {
					scrollableText.addLine("Replenishes " + GameMechanics.mechanics.getItemBonus(GameMechanics.player, item) + " mana while drinking.", 0);
				}
			}
			else if ((item.itemData.typeFlags & 0x200) != 0) {
				// Under flag 0x200, the item named TNP gets a fixed portal text; any other is cast
				// to Scroll to name its spell.
				if (item.itemData.name.compareTo("TNP") == 0) {
					scrollableText.addLine("This spell opens a magical portal to the nearest town.", 0);
				}
				else {
					Scroll scroll = (Scroll) item;
					String spellName = SpellUtil.getSpellName(scroll.spellId);
					scrollableText.addLine("This scroll is filled with magical runes and glyphs describing the spell "
							+ spellName + ". After use it disappears.", 0);
				}
			}
		}
		
		else if (item instanceof SpellBook) {
			String spellName;
			SpellBook book = (SpellBook) item;	
			spellName = SpellUtil.getSpellName(book.spellId);
			String text = "All pages of this book are filled with magical runes and glyphs describing the spell " 
				+ spellName + ". You can use it to deepen your knowledge of this spell or to learn it if you don't know it yet.";
			scrollableText.addLine(text, 0);
			scrollableText.addLine("", 0);
			int color = 0;
			// The requirement turns red when the player's wisdom bonus is below the book's spell
			// level for that player.
			if (GameMechanics.player.attributeBonuses.wisdom < book.getSpellLevel(GameMechanics.player)) color = 0xFF0000;
			scrollableText.addLine("Requires " + book.getSpellLevel(GameMechanics.player) + " magic to learn.", color);
		}
		
		int reqLevel = item.getRequiredLevel();
		int reqStrength = item.getRequiredStrength();
		int reqDexterity = item.getRequiredDexterity();
		
		// Each requirement is listed only past its trivial value (level above 1, stats above 0)
		// and drawn red when the player falls short; required level 12 with player level 10 is
		// red.
		if (reqLevel > 1) {
			int color = 0;
			if (reqLevel > GameMechanics.player.level) color = 0xFF0000;
			scrollableText.addLine("Required level " + reqLevel, color);
		}
		if (reqStrength > 0) {
			int color = 0;
			if (reqStrength > GameMechanics.player.attributes.strength) color = 0xFF0000;
			scrollableText.addLine("Required strength " + reqStrength, color);
		}
		if (reqDexterity > 0) {
			int color = 0;
			if (reqDexterity > GameMechanics.player.attributes.dexterity) color = 0xFF0000;
			scrollableText.addLine("Required dexterity " + reqDexterity, color);
		}
		
		// The queue cursor is reset before walking so an earlier traversal does not skip entries;
		// each affix reads as "+value name".
		abilities = item.getAffixes();
		if (abilities != null && abilities.size > 0) {
			abilities.resetCursor();
			Affix action = null;
			while ((action = (Affix) abilities.next()) != null) {
				scrollableText.addLine("+" + action.value + " " + action.getName(), 0x201921);
			}
		}
		
		lineCount = scrollableText.lines.size;
		if (scrollOffset >= lineCount && lineCount > 0) scrollOffset = lineCount - 1;
		int end = scrollOffset + 9;
		if (end > lineCount) end = lineCount;
		
		if (scrollOffset > 0) slots[5].visible = true;
		if (end < lineCount) slots[6].visible = true;
		
		for (int i = scrollOffset; i < end; i++) {
			TextLabel line = (TextLabel) scrollableText.lines.get(i);
			RenderBuffer.font.drawText(ScreenScale.scalePoint(140, lineY), line.text, line.color);
			lineY += 50;
		}
		
		// Slot 3 is shown again here because the spell view hides it during its own paints.
		slots[3].visible = true;
		
		// The art path uses the sprite name minus its first seven characters; when no image loads,
		// the placeholder from imagePaths[4] is drawn instead, 10 units higher.
		String path = "/items/menu_" + item.spriteName.substring(7) + ".png";
		Image image = (Image) ResourceCache.load(path, true).value;
		if (image != null) {
			try {
				p = ScreenScale.scalePoint(140, 290);
				canvas.drawImage(image, p.x, p.y, 0);
			}
			catch (Exception e) {
				ExceptionLogger.printExceptionIn(e, this);
			}
		}
		else {
			try {
				p = ScreenScale.scalePoint(140, 280);
				canvas.drawImage((Image) ResourceCache.load(imagePaths[4], true).value, p.x, p.y, 0);
			}
			catch (Exception e) {
				ExceptionLogger.printExceptionIn(e, this);
			}
		}
		return true;
	}
	
	/**
	 * Draws the spell name, level and icon, then builds description, mana cost and per-spell stat
	 * lines and shows the same nine-line window as the item view. Per-level arrays are read at
	 * level - 1 for current values and at level for the next-level block.
	 */
	private final boolean drawSpellDescription(Graphics canvas) {
		Image image;
		Point p;
		
		RenderBuffer.font.face = RenderBuffer.font.normalFace;
		slots[5].visible = false;
		slots[6].visible = false;
		
		ScrollText scrollableText;
		int y = 480;
		int dmg1, dmg2;
		int amount;
		SpellDef spell;
		int level = learnedSpell.getLevel();
		
		RenderBuffer.font.drawText(ScreenScale.scalePoint(370, 280), SpellUtil.getSpellName(learnedSpell.spell.id), 0x000099);
		RenderBuffer.font.drawText(ScreenScale.scalePoint(370, 330), "Level " + level, 0xDD0000);
		
		RenderBuffer.font.drawText(ScreenScale.scalePoint(800, 930), "BACK", 0);
		slots[3].visible = false;
		
		// The icon is looked up by spell name plus .png; if none loads, nothing is drawn in its
		// place.
		image = (Image) ResourceCache.load(learnedSpell.spell.name + ".png", true).value;
		if (image != null) {
			try {
				p = ScreenScale.scalePoint(155, 280);
				canvas.drawImage(image, p.x, p.y, 0);
			}
			catch (Exception e) {
				ExceptionLogger.printExceptionIn(e, this);
			}
		}
		
		p = ScreenScale.scalePoint(750, 50);
		scrollableText = new ScrollText(p.x);
		
		scrollableText.addLine(learnedSpell.spell.description, 0);
		scrollableText.addLine("", 0);
		// Level L reads index L - 1, so level 1 reads secondaryValues[0].
		int manacost = learnedSpell.spell.secondaryValues[level - 1];
		scrollableText.addLine("Mana cost " + manacost, 0);
		
		spell = learnedSpell.spell;
		// The spell id picks which arrays are shown; ids outside 1 to 15 get only the description
		// and mana cost.
		switch (learnedSpell.spell.id) {
		
			case 1 :
			case 4 :
				dmg1 = spell.minDamage[level - 1]; dmg2 = spell.maxDamage[level - 1];
				scrollableText.addLine("Damage " + dmg1 + " - " + dmg2, 0);
				// The next-level block is built only below level 40, so the highest index read is
				// 39; at level 40 only current values appear.
				if (level < 40) {
					dmg1 = spell.minDamage[level]; dmg2 = spell.maxDamage[level];
				scrollableText.addLine("Next level:", 0xDD0000);
					scrollableText.addLine("Damage " + dmg1 + " - " + dmg2, 0);
				}
				break;
			
			case 2 :
			case 6 :
				scrollableText.addLine("Area of effect spell.", 0);
				dmg1 = spell.minDamage[level - 1]; dmg2 = spell.maxDamage[level - 1];
				scrollableText.addLine("Damage " + dmg1 + " - " + dmg2, 0);
				
				if (level < 40) {
					dmg1 = spell.minDamage[level]; dmg2 = spell.maxDamage[level];
				scrollableText.addLine("Next level:", 0xDD0000);
					scrollableText.addLine("Damage " + dmg1 + " - " + dmg2, 0);
				}
				break;
			
			case 3 :
				scrollableText.addLine("Strikes multiple targets.", 0);
				dmg1 = spell.minDamage[level - 1]; dmg2 = spell.maxDamage[level - 1];
				scrollableText.addLine("Damage " + dmg1 + " - " + dmg2, 0);
				// Range multipliers are doubled to give meters, so 3 shows as 6.
				amount = spell.rangeMultipliers[level - 1] * 2;
				scrollableText.addLine("Flame length " + amount + " meters.", 0);
				
				if (level < 40) {
					dmg1 = spell.minDamage[level]; dmg2 = spell.maxDamage[level];
					scrollableText.addLine("Next level:", 0xDD0000);
					scrollableText.addLine("Damage " + dmg1 + " - " + dmg2, 0);
					amount = spell.rangeMultipliers[level] * 2;
					scrollableText.addLine("Flame length " + amount + " meters.", 0);
				}
				break;
				
			case 5 :
				scrollableText.addLine("Area of effect spell.", 0);
				dmg1 = spell.minDamage[level - 1]; dmg2 = spell.maxDamage[level - 1];
				scrollableText.addLine("Direct Damage " + dmg1 + " - " + dmg2, 0);
				// Two ranges are shown: direct damage from min/maxDamage and area damage from
				// extraA/extraB.
				dmg1 = spell.extraA[level - 1]; dmg2 = spell.extraB[level - 1];
				scrollableText.addLine("Area Damage " + dmg1 + " - " + dmg2, 0);
				if (level < 40) {
				scrollableText.addLine("Next level:", 0xDD0000);
					dmg1 = spell.minDamage[level]; dmg2 = spell.maxDamage[level];
					scrollableText.addLine("Direct Damage " + dmg1 + " - " + dmg2, 0);
					dmg1 = spell.extraA[level]; dmg2 = spell.extraB[level];
					scrollableText.addLine("Area Damage " + dmg1 + " - " + dmg2, 0);
				}
				break;
			case 7 :
				scrollableText.addLine("Area of effect spell.", 0);
				dmg1 = spell.minDamage[level - 1]; dmg2 = spell.maxDamage[level - 1];
				scrollableText.addLine("Damage " + dmg1 + " - " + dmg2, 0);
				// Integer division by 1000 truncates, so 4500 shows as 4 seconds.
				amount = spell.durations[level - 1]; amount = amount / 1000;
				scrollableText.addLine("Chill duration " + amount + " seconds.", 0);
				if (level < 40) {
					dmg1 = spell.minDamage[level]; dmg2 = spell.maxDamage[level];
				scrollableText.addLine("Next level:", 0xDD0000);
					scrollableText.addLine("Damage " + dmg1 + " - " + dmg2, 0);
					amount = spell.durations[level]; amount = amount / 1000;
					scrollableText.addLine("Chill duration " + amount + " seconds.", 0);
					
				}
				break;
			case 8 :
				scrollableText.addLine("Cast on self.", 0);
				dmg1 = spell.minDamage[level - 1]; dmg2 = spell.maxDamage[level - 1];
				scrollableText.addLine("Damage " + dmg1 + " - " + dmg2, 0);
				if (level < 40) {
					dmg1 = spell.minDamage[level]; dmg2 = spell.maxDamage[level];
				scrollableText.addLine("Next level:", 0xDD0000);
					scrollableText.addLine("Damage " + dmg1 + " - " + dmg2, 0);
				}
				break;
			case 9 :
			case 10 :
				scrollableText.addLine("Strikes multiple targets.", 0);
				dmg1 = spell.minDamage[level - 1]; dmg2 = spell.maxDamage[level - 1];
				scrollableText.addLine("Damage " + dmg1 + " - " + dmg2, 0);
				if (level < 40) {
					dmg1 = spell.minDamage[level]; dmg2 = spell.maxDamage[level];
				scrollableText.addLine("Next level:", 0xDD0000);
					scrollableText.addLine("Damage " + dmg1 + " - " + dmg2, 0);
				}
				break;
			case 11 :
				scrollableText.addLine("Cast on self. Strikes nearby targets.", 0);
				amount = spell.durations[level - 1]; amount = amount / 1000;
				scrollableText.addLine("Duration " + amount + " seconds.", 0);
				dmg1 = spell.minDamage[level - 1]; dmg2 = spell.maxDamage[level - 1];
				scrollableText.addLine("Damage " + dmg1 + " - " + dmg2, 0);
				if (level < 40) {
					amount = spell.durations[level]; amount = amount / 1000;
				scrollableText.addLine("Next level:", 0xDD0000);
					scrollableText.addLine("Duration " + amount + " seconds.", 0);
					dmg1 = spell.minDamage[level]; dmg2 = spell.maxDamage[level];
					scrollableText.addLine("Damage " + dmg1 + " - " + dmg2, 0);
				}
				break;
			case 12 :
				scrollableText.addLine("Cast on self.", 0);
				dmg1 = spell.bonusPercent[level - 1];
				scrollableText.addLine("Percentage healed " + dmg1 + "%", 0);
				if (level < 40) {
					dmg1 = spell.bonusPercent[level];
				scrollableText.addLine("Next level:", 0xDD0000);
					scrollableText.addLine("Percentage healed " + dmg1 + "%", 0);
				}
				break;
			case 13 :
				scrollableText.addLine("Cast on self. 15 second cooldown.", 0);
				dmg1 = spell.strengths[level - 1];
				scrollableText.addLine("Damage absorbed " + dmg1, 0);
				if (level < 40) {
				scrollableText.addLine("Next level:", 0xDD0000);
					// This case also lists the next level's mana cost, from the same
					// secondaryValues array.
					scrollableText.addLine("Mana cost " + learnedSpell.spell.secondaryValues[level], 0);
					dmg1 = spell.strengths[level];
					scrollableText.addLine("Damage absorbed " + dmg1, 0);
				}
				break;
			case 14 :
				scrollableText.addLine("Cast on self. Area of effect.", 0);
				scrollableText.addLine("Spell duration 60 seconds.", 0);
				dmg1 = spell.drainValues[level - 1];
				scrollableText.addLine("Enemy damage -" + dmg1 + "%", 0);
				dmg1 = spell.delayValues[level - 1];
				scrollableText.addLine("Enemy attack rating -" + dmg1 + "%", 0);
				dmg1 = spell.radiusValues[level - 1];
				scrollableText.addLine("Mana drained " + dmg1 + " per 3 seconds.", 0);
				if (level < 40) {
				scrollableText.addLine("Next level:", 0xDD0000);
					dmg1 = spell.drainValues[level];
					scrollableText.addLine("Enemy damage -" + dmg1 + "%", 0);
					dmg1 = spell.delayValues[level];
					scrollableText.addLine("Enemy attack rating -" + dmg1 + "%", 0);
					dmg1 = spell.radiusValues[level];
					scrollableText.addLine("Mana drained " + dmg1 + " per 3 seconds.", 0);
				}
				break;
			case 15 :
				scrollableText.addLine("Channeled spell.", 0);
				// Life drained equals the level itself, so the next-level line shows level + 1
				// without a table.
				dmg1 = level;
				scrollableText.addLine("Life drained " + dmg1 + " per second.", 0);
				// mana loss is stored in hundredths
				int manaLoss = spell.penaltyValues[level - 1];
				// Split into whole units and hundredths, with one-digit fractions padded: 1205
				// gives 12 and 5, shown as 12.05.
				int whole = manaLoss / 100;
				int frac = manaLoss - (whole * 100);
				scrollableText.addLine("Mana loss " + whole + "." + (frac < 10 ? "0" : "") + frac + " per second.", 0);
				if (level < 40) {
					manaLoss = spell.penaltyValues[level];
					whole = manaLoss / 100;
					frac = manaLoss - (whole * 100);
					scrollableText.addLine("Next level:", 0xDD0000);
					scrollableText.addLine("Life drained " + (level + 1) + " per second.", 0);
					scrollableText.addLine("Mana loss " + whole + "." + (frac < 10 ? "0" : "") + frac + " per second.", 0);
				}
				break;
		}
		
		lineCount = scrollableText.lines.size;
		// The offset is clamped to the last line before the nine-line end is computed, as in the
		// item view.
		if (scrollOffset >= lineCount) scrollOffset = lineCount - 1;
		
		int end = scrollOffset + 9;
		if (end > lineCount) end = lineCount;
		
		if (scrollOffset > 0) slots[5].visible = true;
		if (end < lineCount) slots[6].visible = true;
		
		for (int i = scrollOffset; i < end; i++) {
			TextLabel line = (TextLabel) scrollableText.lines.get(i);
			RenderBuffer.font.drawText(ScreenScale.scalePoint(140, y), line.text, line.color);
			y += 50;
		}
		
		return true;
	}
	
	/**
	 * Codes -7 and -5 free cached resources and return to previousMenu. Code -6 acts only for
	 * items outside a shop: a flagged consumable is used and the menu closes, then the description
	 * is still checked, so TNP and BOK handling also runs. Up and down move scrollOffset within
	 * the lineCount from the last paint.
	 */
	public final void handleKey(int code, GameLoop loop) {
		if (code == -7 || code == -5) {
			ResourceCache.releaseAll();
			owner.screen = previousMenu;
		}
		if (code == -6 && item != null && !(previousMenu instanceof ShopMenu)) {
			if ((item.getTypeFlags() & 0x8000) != 0) {
				GameMechanics.player.inventory.useItem((Item) item);
				owner.screen = previousMenu;
			}
			
			// TNP resets the previous menu and queues a TownState as the next screen instead of
			// returning to previousMenu.
			if (item.getDescription().compareTo("TNP") == 0) {
				GameMechanics.player.inventory.useItem((Item) item);
				ResourceCache.releaseAll();
				previousMenu.reset();
				owner.nextScreen = new TownState(owner);
			}
			
			else if (item.getDescription().compareTo("BOK") == 0) {
				// The menu closes only when studyBook reports success; otherwise the description
				// stays open.
				boolean learned = GameMechanics.player.inventory.studyBook((SpellBook) item);
				if (learned) {
					ResourceCache.releaseAll();
					owner.screen = previousMenu;
				}
			}
		}
		if (GameLoop.isUpKey(code)) {
			if (scrollOffset > 0) scrollOffset--;
		}
		if (GameLoop.isDownKey(code)) {
			// Down stops once the window's last line is the final line, so 12 lines allow offsets
			// up to 3.
			if (scrollOffset + 9 < lineCount) scrollOffset++;
		}
	}

	/**
	 * The configured base menu is drawn first so the description overlays it. Slot 2's image
	 * switches between the equipment and spellbook backgrounds, and item wins when both are set.
	 */
	public final void paint(Graphics canvas) {
		super.paint(canvas);
		
		if (item != null) { 
			slots[2].imageKey = imagePaths[2];
			drawItemDescription(canvas);
		}
		else if (learnedSpell != null) {
			slots[2].imageKey = imagePaths[5];
			drawSpellDescription(canvas);
		}
		
	}

}
