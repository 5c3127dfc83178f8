/*
 * Puts a character in town and drives the town menu, the shops, item descriptions and the area
 * select with key presses, checking gold, inventory slots and stock afterwards. The shop screen is
 * read through what ShopMenu draws: shown parses the number after a label such as "Price ". placed
 * counts objects of a class over every tile's occupant lists, to show that an area's map has
 * spawners and doors.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.Vector;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** The town (TownState), its shops (ShopMenu, DescriptionMenu) and the area select (LevelSelectScreen). */
public class TownTest extends GameTest {

	private ShopMenu shop() throws Exception {
		return (ShopMenu) menus().screen;
	}

	/** The number ShopMenu draws after the label ("Price ", "Repair cost ") for the selected item. */
	private int shown(String label) throws Exception {
		// This takes the first drawn line starting with the label and parses the rest; with "Price
		// " and a drawn "Price 50", it returns 50.
		Vector texts = texts(shop());
		for (int i = 0; i < texts.size(); i++) {
			if (((String) texts.elementAt(i)).startsWith(label)) {
				return Integer.parseInt(((String) texts.elementAt(i)).substring(label.length()));
			}
		}
		throw new AssertionError("nothing drawn as " + label);
	}

	/** Objects of a kind the loaded level placed on its tiles (monster spawners, chests). */
	private static int placed(Class kind) {
		int count = 0;
		TileMap level = GameMechanics.level;
		for (int x = 0; x < level.columns; x++) {
			for (int y = 0; y < level.rows; y++) {
				// Tiles with no occupant list are skipped.
				for (int i = 0; level.tiles[x][y].occupants != null && i < level.tiles[x][y].occupants.size; i++) {
					count += kind.isInstance(level.tiles[x][y].occupants.get(i)) ? 1 : 0;
				}
			}
		}
		return count;
	}

	@Test
	public void townMenuOpensCharacterMenuAndMainMenuSaves() throws Exception {
		TownState town = toTown("89", false);
		// Four -2 presses reach the CHARACTER row; -6 and -7 then bring back the same TownState
		// object.
		for (int i = 0; i < 4; i++) {
			press(-2);
		}
		press(-5);
		assertTrue(menus().screen instanceof PlayerMenuState);
		press(-6);
		press(-7);
		assertSame(town, menus().screen);
		press(-7); // no sell list on the CHARACTER row
		assertSame(town, menus().screen);
		// One row further down is the entry that saves and returns to the main menu, which also
		// drops the GameState state.
		press(-2);
		press(-5);
		assertTrue(menus().screen instanceof MainMenu);
		assertNull(GameLoopTest.stateOf(loop, "GameState"));
		assertEquals("Tw", GameMechanics.loadGameInfo());
		RecordStore save = RecordStore.openRecordStore("Tw", false);
		assertTrue(save.getNumRecords() > 0);
		save.closeRecordStore();
		RecordStore.deleteRecordStore("Tw");
		GameMechanics.saveGameInfo("null");
	}

	@Test
	public void buyTakesThePriceAndNeedsGoldAndRoom() throws Exception {
		TownState town = toTown("89", false);
		press(-2);
		press(-5);
		// The shop lists the town's own itemStock, so a purchase removes the item from that
		// object.
		assertSame(town.itemStock, shop().items);
		Inventory inv = GameMechanics.player.inventory;
		Item3 potion = (Item3) town.itemStock.get(0);
		// The expected gold after buying is the current gold minus the shown price; -6 buys.
		int gold = inv.gold - shown("Price "), used = inv.usedSlots;
		press(-6);
		assertEquals(gold, inv.gold);
		assertEquals(used + 1, inv.usedSlots);
		assertFalse(town.itemStock.contains(potion));

		Item3 next = (Item3) town.itemStock.get(0);
		// With gold one short of the price the stock is unchanged. With gold plentiful but 60 used
		// slots the purchase is also refused, and no gold is taken.
		inv.gold = shown("Price ") - 1;
		press(-6);
		assertSame(next, town.itemStock.get(0));
		inv.gold = 100000;
		inv.usedSlots = 60;
		press(-6);
		assertSame(next, town.itemStock.get(0));
		assertEquals(100000, inv.gold);
	}

	@Test
	public void sellGivesAQuarterOfThePrice() throws Exception {
		toTown("89", false);
		Inventory inv = GameMechanics.player.inventory;
		Item3 potion = (Item3) inv.items.get(0);
		// The second potion has the same template, so it joins the first entry; selling then frees
		// one slot per item sold.
		inv.addItem(new Item((ItemTemplate) EntityFactory.itemTemplates.get(potion.getDescription()))); // a stack of two
		press(-2);
		// On a shop row, -7 opens the sell list.
		press(-7);
		press(-6); // the sell help
		assertSame(potion, shop().items.get(0));
		assertEquals(200 / 4, shown("Price ")); // a plain item's price is 200
		int gold = inv.gold, used = inv.usedSlots;
		press(-6);
		assertEquals(gold + 200 / 4, inv.gold);
		assertEquals("one of the stack sold, with its space", used - 1, inv.usedSlots);
		// Selling the last of the stack removes its entry from the items.
		press(-6);
		assertFalse(inv.items.contains(potion));
	}

	@Test
	public void blacksmithRepairsForTheShownCost() throws Exception {
		toTown("89", true);
		// Two -2 presses reach the blacksmith. The first item listed for sale is the sword held in
		// slot 64.
		press(-2);
		press(-2);
		press(-7);
		press(-6); // the sell help
		EquipmentItem sword = (EquipmentItem) shop().items.get(0);
		assertSame(sword, GameMechanics.player.inventory.slotsByKey.get(new Integer(64)));
		// Three points of wear give a positive cost, and -5 repairs the sword back to
		// maxDurability.
		sword.durability -= 3;
		int cost = shown("Repair cost ");
		int gold = GameMechanics.player.inventory.gold;
		press(-5);
		assertTrue(cost > 0);
		assertEquals(gold - cost, GameMechanics.player.inventory.gold);
		assertEquals(sword.maxDurability, sword.durability);
	}

	@Test
	public void descriptionDrinksAPotionStudiesABookAndReadsATownPortal() throws Exception {
		TownState town = toTown("89", false);
		press(-2);
		press(-2);
		press(-2);
		press(-5);
		int b = 0;
		while (!(town.spellStock.get(b) instanceof SpellBook)) {
			b++;
		}
		SpellBook book = (SpellBook) town.spellStock.get(b);
		// -4 advances three entries and -2 one; for a book at index 4 that is one -4 and one -2.
		for (int i = 0; i < b / 3; i++) {
			press(-4);
		}
		for (int i = 0; i < b % 3; i++) {
			press(-2);
		}
		press(-5);
		assertSame(book, ((DescriptionMenu) menus().screen).item);
		// This leaves the description; -6 buys the book from the list, as in the buy test, and -7
		// leaves the shop.
		press(-7);
		press(-6);
		press(-7);
		press(-2);
		press(-5); // CHARACTER
		press(-6);
		press(-2);
		press(-2);
		press(-5); // INVENTORY: gold, LHP, GMP, TNP, book
		press(-6);
		Player player = GameMechanics.player;
		DoubleList items = player.inventory.items;
		// With hp at 1, the next row (LHP) is opened and drunk with -6, which leaves four entries.
		player.hp = 1;
		press(-2);
		press(-5);
		press(-6);
		assertTrue(player.hp > 1);
		assertEquals(4, items.size);

		// A large wisdom bonus meets the book's requirement. The empty loop advances the spells
		// cursor until it finds the spell the book teaches.
		player.attributeBonuses.wisdom = 30000; // as points spent on wisdom
		LearnedSpell spell;
		player.spells.resetCursor();
		while ((spell = (LearnedSpell) player.spells.next()).spell.id != book.spellId) {
		}
		press(-1);
		press(-4);
		// -6 on the book's description studies it: the spell goes from level 1 to 2 and the book
		// is used up.
		press(-5);
		assertSame(book, ((DescriptionMenu) menus().screen).item);
		press(-6);
		assertEquals(2, spell.level);
		assertFalse(items.contains(book));

		press(-3);
		press(-2);
		press(-2);
		press(-5);
		assertEquals("TNP", ((DescriptionMenu) menus().screen).item.getDescription());
		// Reading the town portal builds a new TownState instead of returning to the old one.
		press(-6);
		assertTrue(menus().screen instanceof TownState);
		assertNotSame(town, menus().screen);
		assertEquals("the GOLD entry goes with the inventory", 1, items.size);
	}

	@Test
	public void eachAreaLoadsItsLevelAndTheGameStartsThere() throws Exception {
		toTown("89", false);
		// With cycleStep 12 the select offers four areas, and a null key ends the list.
		GameMechanics.player.cycleStep = 12; // as reaching the twelfth level does
		press(-5);
		String[] keys = (String[]) field(menus().screen, "levelKeys");
		assertArrayEquals(new String[] { "level1", "level4", "level8", "level12", null }, keys);
		for (int area = 0; area < 4; area++) { // each area's map
			// Each area's map is loaded directly, only to count what it placed.
			GameMechanics.loadLevel(keys[area], 0, true);
			assertTrue(placed(Spawner.class) > 0 && placed(Door.class) > 0);
		}
		press(-5); // the Forest
		frame();
		assertTrue(current() instanceof GameplayScreen);
		assertEquals("level1", GameMechanics.levelName);
		// back through a town portal, the current level resumes
		press(-7);
		frame();
		press(-6);
		press(-2);
		press(-2);
		press(-5);
		press(-6);
		press(-4);
		press(-5);
		press(-6);
		TileMap forest = GameMechanics.level;
		press(-5);
		// Entry 0 now resumes the current level: selecting it keeps the same TileMap object
		// instead of loading the forest again.
		assertEquals("Current Level", ((String[]) field(menus().screen, "levelNames"))[0]);
		press(-5);
		frame();
		assertTrue(current() instanceof GameplayScreen);
		assertSame(forest, GameMechanics.level);
	}
}
