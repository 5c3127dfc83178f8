/*
 * Town hub menu. start() plays the menu music, clears cached resources, shows the town help once,
 * and marks the player as in town. It also builds random shop stocks scaled by player level and
 * lays out the menu slots, with six buttons linked in a vertical chain. handleKey opens the
 * selected destination on fire or -6 and builds a sell list for the shop buttons on -7; arrow keys
 * move the selection. paint draws the button labels and the soft-key hints for the selected
 * button.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class TownState extends ConfigurableMenu
{
	/**
	 * The owning state; its screen and nextScreen fields are set to switch screens.
	 */
	private MusicPromptState game;

	/**
	 * Built fresh on each start() and passed to ShopMenu for buying, so each town visit rerolls
	 * the stock.
	 */
	public DoubleList itemStock;
	public DoubleList gearStock;
	public DoubleList spellStock;

	public TownState(MusicPromptState game)
	{
		this.game = game;
	}

	public final void start()
	{
		MusicPlayer.playTrack(MusicTracks.trackMenu, -1);
		ResourceCache.releaseAll();

		// Clearing the flag in the save data means the help dialog appears only once per saved
		// game.
		if (GameMechanics.player.saveData.showTownHelp)
		{
			GameMechanics.player.saveData.showTownHelp = false;
			MusicPromptState.dialog = new TextDialog(HelpTexts.townMenuText);
		}

		GameMechanics.inTown = true;

		// load market stocks
		itemStock = new DoubleList();
		gearStock = new DoubleList();
		spellStock = new DoubleList();
		DoubleList specialStock = new DoubleList();

		// Twenty potion attempts; null results are skipped, so the stock can end up smaller. The
		// tier is player level plus a random offset; for example, level 3 with offset 2 gives tier
		// 5.
		for (int i = 0; i < 20; i++)
		{
			int itemTier = GameMechanics.player.level + GameMechanics.randomInt(5);
			Item item = null;
			if ((item = GameMechanics.mechanics.createPotion(itemTier)) != null)
			{
				itemStock.addLast(item);
			}
		}

		// The gear list takes up to five armor and then five weapon items, each with a second
		// argument of randomInt(2) + 1.
		for (int i = 0; i < 5; i++)
		{
			int tier = GameMechanics.player.level + GameMechanics.randomInt(5);
			ArmorItem item = null;
			if ((item = GameMechanics.mechanics.createArmor(tier, GameMechanics.randomInt(2) + 1)) != null)
			{
				gearStock.addLast(item);
			}
		}

		for (int i = 0; i < 5; i++)
		{
			int tier = GameMechanics.player.level + GameMechanics.randomInt(5);
			WeaponItem item = null;
			if ((item = GameMechanics.mechanics.createWeapon(tier, GameMechanics.randomInt(2) + 1)) != null)
			{
				gearStock.addLast(item);
			}
		}

		// The wizard stock mixes jewelry, relics and consumables. Relics use a higher tier: level
		// + 5 + randomInt(10).
		for (int i = 0; i < 3; i++)
		{
			int tier = GameMechanics.player.level + GameMechanics.randomInt(3);
			EnchantedItem item = null;
			if ((item = GameMechanics.mechanics.createJewelry(tier, 2)) != null)
			{
				spellStock.addLast(item);
			}
		}

		for (int i = 0; i < 3; i++)
		{
			int tier = GameMechanics.player.level + 5 + GameMechanics.randomInt(10);
			SpellBook item = null;
			if ((item = GameMechanics.mechanics.createRelic(tier)) != null)
			{
				spellStock.addLast(item);
			}
		}

		for (int i = 0; i < 5; i++)
		{
			int tier = GameMechanics.player.level + GameMechanics.randomInt(5);
			Item item = null;
			if ((item = GameMechanics.mechanics.createConsumable(tier)) != null)
			{
				spellStock.addLast(item);
			}
		}

		// fill all static stuff.
		try
		{
			imagePaths = new String[6];
			// Slots use indexes 0 (background), 1 (menu art), 2 (selector) and 5 (bottom bar).
			imagePaths[0] = "/menusystem/background.png";
			imagePaths[1] = "/menusystem/mainmenu/town_menu.png";
			imagePaths[2] = "/menusystem/selector.png";
			imagePaths[3] = "/menusystem/papirus_small.png";
			imagePaths[4] = "/menusystem/inventory/sloton.png";
			imagePaths[5] = "/menusystem/background_bottom.png";
		} catch (Exception e)
		{
			imagePaths = null;
		}

		// Twelve slots are allocated; this method sets up slots 0 to 9.
		allocateSlots(12);

		slots[0].position = new Point(0, 0);
		slots[0].imageKey = imagePaths[0];
		slots[1].position = ScreenScale.scalePoint(230, 0);
		slots[1].imageKey = imagePaths[1];
		// cursor
		slots[8].position = new Point(40, 167);
		slots[8].imageKey = null;

		// menu buttons
		slots[2].position = ScreenScale.scalePoint(500, 195);
		slots[2].imageKey = null;
		slots[2].id = 0;
		slots[2].previousSprite = slots[3];
		slots[2].nextSprite = null;
		slots[2].firstChild = null;
		slots[2].lastChild = null;

		slots[3].position = ScreenScale.scalePoint(500, 325);
		slots[3].imageKey = null;
		slots[3].id = 1;
		slots[3].previousSprite = slots[4];
		slots[3].nextSprite = slots[2];
		slots[3].firstChild = null;
		slots[3].lastChild = null;

		slots[4].position = ScreenScale.scalePoint(500, 455);
		slots[4].imageKey = null;
		slots[4].id = 2;
		slots[4].previousSprite = slots[5];
		slots[4].nextSprite = slots[3];
		slots[4].firstChild = null;
		slots[4].lastChild = null;

		slots[5].position = ScreenScale.scalePoint(500, 585);
		slots[5].imageKey = null;
		slots[5].id = 3;
		slots[5].previousSprite = slots[6];
		slots[5].nextSprite = slots[4];
		slots[5].firstChild = null;
		slots[5].lastChild = null;

		slots[6].position = ScreenScale.scalePoint(500, 715);
		slots[6].imageKey = null;
		slots[6].id = 4;
		slots[6].previousSprite = slots[7];
		slots[6].nextSprite = slots[5];
		slots[6].firstChild = null;
		slots[6].lastChild = null;

		slots[7].position = ScreenScale.scalePoint(500, 840);
		slots[7].imageKey = null;
		slots[7].id = 5;
		slots[7].previousSprite = null;
		slots[7].nextSprite = slots[6];
		slots[7].firstChild = null;
		slots[7].lastChild = null;

		slots[8].position = ScreenScale.scalePoint(500, 200);
		slots[8].imageKey = imagePaths[2];
		// The selector is drawn flipped; paint moves it onto the selected button.
		slots[8].flipped = true;

		slots[9].position = ScreenScale.scalePoint(0, 863);
		slots[9].imageKey = imagePaths[5];

		// The selection starts on the LEVEL button.
		selected = slots[2];

	}

	public final void handleKey(int key, GameLoop loop)
	{
		// Key -6 or fire activates the selected button; -7 opens a sell list; other keys only move
		// the cursor.
		if (key != -6 && !GameLoop.isFireKey(key))
		{
			if (key == -7)
			{
				/* Sell items for the current category */
				Integer[] equipSlots = new Integer[8];
				int categoryMask = -1;

				DoubleList items = new DoubleList();
				DoubleList equipped = new DoubleList();

				switch (this.selected.id) {
				// Ids 4 and 5 fall through to case 0 and return, so categoryMask is always one of
				// the three shop masks when used below.
				case 4: case 5: // CHARACTER, MAIN MENU: no sell list (paint shows no SELL/REPAIR there)
				case 0: return;
				case 1:
					categoryMask = 0x8000;
					// Inventory items are kept when their type flags match the category: 0x8000
					// for the healer, 0x1ff for the blacksmith and 0x12e00 for the wizard.
					for (int i = 0; i < GameMechanics.player.inventory.items.size; i++) {
						Item3 item = null;
						if ((((item = (Item3) GameMechanics.player.inventory.items.get(i))
								.getTypeFlags()) & 0x8000) != 0) {
							items.addLast(item);
						}
					}
					break;
				case 2:
					categoryMask = 0x1ff;
					for (int i = 0; i < GameMechanics.player.inventory.items.size; i++) {
						Item3 item = null;
						if ((((item = (Item3) GameMechanics.player.inventory.items.get(i))
								.getTypeFlags()) & 0x1ff) != 0) {
							items.addLast(item);
						}
					}
					break;
				case 3:
					categoryMask = 0x12e00;
					for (int i = 0; i < GameMechanics.player.inventory.items.size; i++) {
						Item3 item = null;
						if ((((item = (Item3) GameMechanics.player.inventory.items.get(i))
								.getTypeFlags()) & 0x12e00) != 0) {
							items.addLast(item);
						}
					}
					break;
				}

				// also offer equipped items matching the category
				equipSlots[0] = new Integer(2);
				equipSlots[1] = new Integer(128);
				equipSlots[2] = new Integer(32);
				equipSlots[3] = new Integer(8);
				equipSlots[4] = new Integer(16);
				equipSlots[5] = new Integer(256);
				equipSlots[6] = new Integer(64);
				equipSlots[7] = new Integer(4);

				for (int j = 0; j < 8; j++)
				{
					Item3 item = null;
					if ((item = (Item3) GameMechanics.player.inventory.slotsByKey.get(equipSlots[j])) != null)
					{
						if ((item.flags & categoryMask) != 0)
						{
							equipped.addLast(item);
						}
					}
				}

				// The third argument is 1 here and 0 in the buy paths below.
				ShopMenu shop = new ShopMenu(game, items, 1);
				shop.previousMenu = game.screen;
				shop.addEquipped(equipped);
				game.nextScreen = shop;
				ResourceCache.releaseAll();
				System.gc();
			}
		}

		else
		{
			// select menu option
			ShopMenu shop = null;
			PlayerMenuState menu = null;

			switch (this.selected.id)
			{
			case 0:
				// LEVEL replaces game.screen and starts it at once; the other options only queue
				// nextScreen.
				game.screen = new LevelSelectScreen(game);
				game.screen.start();
				break;
			case 1:
				shop = new ShopMenu(game, itemStock, 0);
				shop.previousMenu = game.screen;
				game.nextScreen = shop;
				break;
			case 2:
				shop = new ShopMenu(game, this.gearStock, 0);
				shop.previousMenu = game.screen;
				game.nextScreen = shop;
				break;
			case 3:
				shop = new ShopMenu(game, this.spellStock, 0);
				shop.previousMenu = game.screen;
				game.nextScreen = shop;
				break;
			case 4:
				menu = new PlayerMenuState(game);
				menu.returnScreen = this;
				game.nextScreen = menu;
				break;
			case 5:
				// The game is saved under the player's name and "GameState" is unregistered before
				// the main menu is queued.
				GameStorage.saveGame(GameMechanics.player.playerName);
				ResourceCache.releaseAll();
				game.canvas.unregisterState("GameState");
				MainMenu main = new MainMenu(game);
				game.nextScreen = main;
				break;
			}
			ResourceCache.releaseAll();
			System.gc();
		}
		// switch selector
		if (this.selected != null)
		{
			if (GameLoop.isLeftKey(key))
			{
				CursorLeft.advance(this);
			}
			if (GameLoop.isRightKey(key))
			{
				CursorRight.advance(this);
			}
			if (GameLoop.isUpKey(key))
			{
				CursorUp.advance(this);
			}

			if (GameLoop.isDownKey(key))
			{
				CursorDown.advance(this);
			}
		}
	}

	public final void paint(Graphics g)
	{

		// Nothing is drawn until a selection exists.
		if (this.selected != null)
		{
			super.paint(g);
			// when we have data
			if (this.selected != null) {
				// The selector slot is given the selected button's own Point object, so it follows
				// that button's position.
				this.slots[8].position = this.selected.position;
			}
			RenderBuffer.font.face = RenderBuffer.font.titleFace;

			RenderBuffer.font.drawTextCenter(ScreenScale.scalePoint(500, 190), "LEVEL", -1);
			RenderBuffer.font.drawTextCenter(ScreenScale.scalePoint(500, 320), "HEALER SHOP", -1);
			RenderBuffer.font.drawTextCenter(ScreenScale.scalePoint(500, 450), "BLACKSMITH", -1);
			RenderBuffer.font.drawTextCenter(ScreenScale.scalePoint(500, 580), "WIZARD SHOP", -1);
			RenderBuffer.font.drawTextCenter(ScreenScale.scalePoint(500, 710), "CHARACTER", -1);
			RenderBuffer.font.drawTextCenter(ScreenScale.scalePoint(500, 830), "MAIN MENU", -1);

			RenderBuffer.font.face = RenderBuffer.font.normalFace;

			// Shows SELECT for LEVEL, CHARACTER and MAIN MENU, where -7 does nothing. The three
			// shops show BUY and SELL/REPAIR.
			switch (selected.id) {

			case 0:
			case 4:
			case 5:
				RenderBuffer.font.drawText(ScreenScale.scalePoint(60, 940), "SELECT", 0xffffff);
				break;
			default:
				RenderBuffer.font.drawText(ScreenScale.scalePoint(60, 940), "BUY", 0xffffff);
				RenderBuffer.font.drawTextRight(ScreenScale.scalePoint(940, 940), "SELL/REPAIR", 0xffffff);
				break;
			}
		}
	}
}
