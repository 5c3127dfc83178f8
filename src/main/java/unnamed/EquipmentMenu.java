/*
 * Shows the player's equipment screen and lets the player inspect, remove or fill equipment slots.
 * The slot layout comes from a config file loaded in start(), which must run before handleKey or
 * paint use slots. Slots 2 to 10 hold items looked up by slot id in the inventory map, and
 * slots[11] is the belt entry. Key presses either move the cursor or hand a new menu to
 * owner.nextScreen, and paint redraws labels, stats and item icons from the current selection.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class EquipmentMenu extends ConfigurableMenu {
	public MusicPromptState owner;
	public ConfigurableMenu previousScreen;
	
	private final void drawItemIcons(Graphics g) {
		Holder rcache = null;
		Holder rc = null;
		// Only slots 2 to 10 carry item icons; empty slots are skipped.
		for (int i = 2; i < 11; i++) {
			Item3 item = (Item3) GameMechanics.player.inventory.slotsByKey
					.get(new Integer(slots[i].id));
			if (item == null)
				continue;
			// The icon path is built from the sprite name minus its first seven characters, so a
			// sprite name shorter than that throws here.
			rcache = ResourceCache.load(
					"/items/menu_" + item.spriteName.substring(7) + ".png",
					true);
			Image image = (Image) rcache.value;
			if (image != null) {
				try {
					g.drawImage(image, slots[i].position.x + 1,
							slots[i].position.y + 1, 0);
				} catch (Exception e) {
					ExceptionLogger.printExceptionIn(e, this);
				}
			} else {
				try {
					rc = ResourceCache.load(imagePaths[12], true);
					image = (Image) rc.value;
					g.drawImage(image, slots[i].position.x + 1,
							slots[i].position.y + 1, 0);
				} catch (Exception e) {
					ExceptionLogger.printExceptionIn(e, this);
				}
			}
		}
	}

	public EquipmentMenu(MusicPromptState owner) {
		this.owner = owner;
	}

	public final void start() {
		// The help dialog is shown only once, because the save flag is cleared first.
		if (GameMechanics.player.saveData.showEquipmentHelp) {
			GameMechanics.player.saveData.showEquipmentHelp = false;
			MusicPromptState.dialog = new TextDialog(HelpTexts.equipmentHelpText);
		}
		imagePaths = new String[2];
		imagePaths[0] = "/menusystem/equipment/belt_on.png";
		imagePaths[1] = "/menusystem/equipment/belt_off.png";
		loadConfig("/menuConfiguration/equipmentMenu.txt");
		// The cursor starts on slots[2], the first item slot.
		selected = slots[2];
	}

	public final void reset() {
	}

	public final void handleKey(int keyCode, GameLoop loop) {
		// right soft key
		if (keyCode == -7) {
			// Cached images are released before leaving, so the next screen starts with an empty
			// cache.
			ResourceCache.releaseAll();
			this.owner.screen = previousScreen;
		}
		// Fire on an item slot opens its description only when the slot is filled, while fire on
		// the belt entry opens the belt editor.
		if (GameLoop.isFireKey(keyCode) && selected != slots[11]) {
			Item3 item = (Item3)GameMechanics.player.inventory.slotsByKey.get(new Integer(selected.id));
			if (item != null){
				ResourceCache.releaseAll();
				DescriptionMenu dm = new DescriptionMenu(this.owner);
				dm.item = item;
				dm.previousMenu = this.owner.screen;
				this.owner.nextScreen = dm;
			}
		}
		if (GameLoop.isFireKey(keyCode) && selected == slots[11]) {
			ResourceCache.releaseAll();
			BeltMenu bm = new BeltMenu(owner);
			bm.parentMenu = owner.screen;
			owner.nextScreen = bm;
		}
		// left soft key
		if (keyCode == -6 && selected != slots[11]) {
			Item3 item = (Item3) GameMechanics.player.inventory.slotsByKey
					.get(new Integer(selected.id));
			if (item != null) {
				GameMechanics.player.inventory
						.removeFromSlot(selected.id);
				GameMechanics.player.recalculateStats();
			}else{
				ResourceCache.releaseAll();
				ItemSelectMenu ism = new ItemSelectMenu(owner);
				ism.targetSlot = selected.id;
				ism.mode = 0;
				ism.previousMenu = owner.screen;
				ism.load();
				owner.nextScreen = ism;
			}

		}
		if (selected != null) {
			if (GameLoop.isLeftKey(keyCode))
				CursorLeft.advance(this);
			if (GameLoop.isRightKey(keyCode))
				CursorRight.advance(this);
			if (GameLoop.isUpKey(keyCode))
				CursorUp.advance(this);
			if (GameLoop.isDownKey(keyCode))
				CursorDown.advance(this);
		}
	}

	public final void paint(Graphics g) {
		if (selected != null) {
			super.paint(g);
			RenderBuffer.font.face = RenderBuffer.font.normalFace;
			Item3 item = (Item3) GameMechanics.player.inventory.slotsByKey
					.get(new Integer(selected.id));
			// width available for the item name
			int textWidth = 240 - ScreenScale.scalePoint(60, 770).x - ScreenScale.scaleX(80);
			if (item != null && selected != slots[11]) {
				int typeFlags = item.getTypeFlags();
				int color;
				// Rarity picks the name colour: 2 blue, 3 yellow, 4 orange, and anything else
				// black.
				switch(item.rarity){
				case 2: color = 0x0033FF; break;
				case 3: color = 0xFFFF00; break;
				case 4: color = 0xFFCC00; break;
				default: color = 0;
				}

				// Weapon bits are tested before armour bits, so flags 0x11 match both masks but
				// draw as a weapon, with damage and durability.
				if ((typeFlags & 0x1f0) != 0) {
					WeaponItem weapon = (WeaponItem) item;
					RenderBuffer.font.drawText(ScreenScale.scalePoint(60, 830),
							"DMG", 0);
					RenderBuffer.font.drawText(ScreenScale.scalePoint(430, 830),
							"DUR", 0);
					RenderBuffer.font.drawText(ScreenScale.scalePoint(200, 830),
							"" + weapon.minDamage + "-" + weapon.maxDamage, 0);
					RenderBuffer.font
							.drawText(
									ScreenScale.scalePoint(570, 830),
									"" + weapon.durability + "/"
											+ weapon.maxDurability, 0);
					RenderBuffer.font.drawText(ScreenScale.scalePoint(60, 770),
							weapon.getName(), color, textWidth);

				} else if ((typeFlags & 0xf) != 0) {
					ArmorItem armor = (ArmorItem) item;
					RenderBuffer.font.drawText(ScreenScale.scalePoint(60, 830),
							"AC", 0);
					RenderBuffer.font.drawText(ScreenScale.scalePoint(430, 830),
							"DUR", 0);
					RenderBuffer.font.drawText(ScreenScale.scalePoint(200, 830),
							"" + armor.armorValue, 0);
					RenderBuffer.font
							.drawText(
									ScreenScale.scalePoint(570, 830),
									"" + armor.durability + "/"
											+ armor.maxDurability, 0);
					RenderBuffer.font.drawText(ScreenScale.scalePoint(60, 770),
							armor.getName(), color, textWidth);

				} else {
					RenderBuffer.font.drawText(ScreenScale.scalePoint(60, 770),
							item.getName(), color, textWidth);
				}
			}
			RenderBuffer.font.drawTextRight(ScreenScale.scalePoint(940, 900),
					"BACK", 0);
			if (selected != slots[11]) {
				if (item == null) {
					RenderBuffer.font.drawText(ScreenScale.scalePoint(60, 770),
							"Empty.", 0x201921);
					RenderBuffer.font.drawText(ScreenScale.scalePoint(60, 900),
							"PUT ON", 0);
				} else {
					RenderBuffer.font.drawText(ScreenScale.scalePoint(60, 900),
							"TAKE OFF", 0);
					RenderBuffer.font.drawTextCenter(ScreenScale.scalePoint(500, 900),
							"INFO", 0);
				}
			} else {
				RenderBuffer.font.drawText(ScreenScale.scalePoint(60, 770),
						"Belt slots", 0x201921, 166, 12);
				RenderBuffer.font.drawTextCenter(ScreenScale.scalePoint(500, 900),
						"EDIT", 0);
			}
			// On the belt entry the cursor marker slots[14] is hidden and the belt image switches
			// to its on state; otherwise the marker follows the selected slot.
			if (selected != null) {
				if (selected == slots[11]) {
					slots[14].visible = false;
					slots[11].imageKey = imagePaths[0];
				} else {
					slots[14].visible = true;
					slots[11].imageKey = imagePaths[1];
					slots[14].position = selected.position;
				}

			}
			// Icons are drawn last so they sit on top of the frames drawn by super.paint.
			drawItemIcons(g);
		}

	}
}
