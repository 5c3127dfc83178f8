/*
 * Drives the town's character menu by key presses on a fresh character per test. Each test walks
 * the town rows to the entry with id 4, confirms it, answers any help dialog, and picks a numbered
 * row of the menu that opens. Assertions then check player state (stat points, equipment, belt,
 * inventory, spells, save) and which screen MusicPromptState now shows. Keys are the phone's
 * codes, negative for soft and navigation keys.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class CharacterMenuTest extends GameTest {

	/** The town's CHARACTER entry, then the given row of the character menu (1 CHARACTER .. 6 MAIN MENU). */
	private ConfigurableMenu open(String keys, int row) throws Exception {
		return open(toTown(keys, false), row);
	}

	private ConfigurableMenu open(TownState town, int row) throws Exception {
		// At most six downward presses until the entry with id 4 is selected; the cap ends the
		// loop even if no entry matches.
		for (int i = 0; i < 6 && town.selected.id != 4; i++) {
			press(-2);
		}
		press(-5);
		// Confirming the entry may raise a help dialog, which must be answered before a row can be
		// chosen.
		closeDialog();
		return choose(row);
	}

	private ConfigurableMenu choose(int row) throws Exception {
		// Row 1 needs no move; row n takes n-1 downward presses, e.g. row 4 takes three.
		for (int i = 1; i < row; i++) {
			press(-2);
		}
		press(-5);
		// The extra frame lets a switch queued during the first frame's update take effect before
		// the screen is read.
		frame();
		closeDialog();
		return menus().screen;
	}

	@Test
	public void aLevelUpPointGoesToTheChosenStat() throws Exception {
		assertTrue(open("22", 1) instanceof CharacterMenu);
		Player player = GameMechanics.player;
		// Experience large enough to earn level-up points, which the steps below spend one of.
		player.gainExperience(1000000);
		// Snapshots before spending, so each assertion checks a change rather than an absolute
		// value.
		int points = player.levelBonus, vitality = player.attributeBonuses.vitality, health = player.maxHp;
		press(-4); // the attributes page
		press(-2);
		press(-2);
		press(-5); // vitality
		assertEquals(points - 1, player.levelBonus);
		assertEquals(vitality + 1, player.attributeBonuses.vitality);
		assertTrue(player.maxHp > health);
	}

	@Test
	public void takingOffAndPuttingOnOnlyWhatFits() throws Exception {
		EquipmentMenu equipment = (EquipmentMenu) open("23", 2);
		Inventory inventory = GameMechanics.player.inventory;
		// Equipment slots are keyed by single-bit Integers; 64 holds the staff here.
		Item3 staff = (Item3) inventory.slotsByKey.get(new Integer(64));
		press(-3);
		press(-2); // the weapon
		press(-6); // TAKE OFF
		assertNull(inventory.slotsByKey.get(new Integer(64)));
		assertTrue(inventory.items.contains(staff));

		press(-1);
		press(-4); // the helm
		press(-6); // PUT ON: nothing that fits
		press(-6);
		// Nothing fits key 2, so the selection menu opens yet the slot stays empty; -7 then backs
		// out.
		assertTrue(menus().screen instanceof ItemSelectMenu);
		assertNull(inventory.slotsByKey.get(new Integer(2)));
		press(-7);

		press(-3);
		press(-2); // the weapon again
		press(-6);
		press(-6); // the staff, offered first
		assertSame(equipment, menus().screen);
		assertSame(staff, inventory.slotsByKey.get(new Integer(64)));
		press(-5); // INFO
		assertSame(staff, ((DescriptionMenu) menus().screen).item);
	}

	@Test
	public void aBeltSlotIsChanged() throws Exception {
		open("24", 2);
		press(-4); // from the helm to the belt
		press(-5);
		assertTrue(menus().screen instanceof BeltMenu);
		press(-6); // CHANGE the first slot
		press(-2); // the second potion
		press(-6);
		assertEquals("Greater Mana Potion", GameMechanics.player.itemSlots.slots[0].item.getName());
		press(-5); // CLEAR
		// Kind 0 is the value CLEAR leaves in the slot.
		assertEquals(0, GameMechanics.player.itemSlots.slots[0].kind);
	}

	@Test
	public void theInventoryShowsAWeaponsWear() throws Exception {
		InventoryMenu inventory = (InventoryMenu) open("29", 3);
		WeaponItem staff = new WeaponItem((WeaponData) EntityFactory.weaponTemplates.get("SSF"));
		// Lowered durability makes the shown wear differ from a new staff's max over max.
		staff.durability -= 7;
		GameMechanics.player.inventory.items.addFirst(staff); // in the selected cell
		assertTrue(texts(inventory).contains(staff.durability + "/" + staff.maxDurability));
	}

	@Test
	public void anEmptySpellbookLeavesTheBeltAsItWas() throws Exception {
		SpellbookMenu book = (SpellbookMenu) open(toTown("2", true), 4); // a warrior: "No spells learned"
		Belt belt = GameMechanics.player.itemSlots;
		Object potion = belt.slots[0].item;
		// Key '7' assigns the cursor's spell to the first slot; with no spells it must leave the
		// potion (kind 1) in place.
		press('7');
		assertSame(potion, belt.slots[0].item);
		assertEquals(1, belt.slots[0].kind);
		press(-5); // no spell to describe
		assertSame(book, menus().screen);
	}

	@Test
	public void anItemIsDropped() throws Exception {
		assertTrue(open("25", 3) instanceof InventoryMenu);
		DoubleList items = GameMechanics.player.inventory.items;
		// Index 0 is the gold entry, so the first real item is at 1.
		Item3 potion = (Item3) items.get(1); // after the gold
		press(-2);
		press(-6); // DROP
		assertFalse(items.contains(potion));
		press(-7);
		assertEquals(2, items.size);
	}

	@Test
	public void aSelfSpellIsCastAndASpellPutOnTheBelt() throws Exception {
		SpellbookMenu book = (SpellbookMenu) open("26", 4);
		Player player = GameMechanics.player;
		press(-3); // from the fire school round to the arcane one
		assertEquals(5, book.selected.id);
		// Hp of 1 makes any hp gain from the cast observable.
		player.hp = 1;
		press(-6); // CAST
		assertTrue(player.mana < player.maxMana);
		assertTrue(player.hp > 1);

		press('7');
		assertEquals(3, player.itemSlots.slots[0].kind);
		// The slot holds the very entry under the book's cursor, read by reflection.
		assertSame(field(book, "cursorSpell"), player.itemSlots.slots[0].spellEntry);
		press(-5); // INFO on the spell
		press(-6);
		press(-7);
		assertSame(book, menus().screen);
	}

	@Test
	public void theMapOfTheLevelAndBackToTheGame() throws Exception {
		toForest("27");
		press(-5); // the intro
		GameplayScreen game = (GameplayScreen) current();
		// Twelve frames right leave the entrance, so the soft key opens the map instead of going
		// to town.
		hold(Canvas.RIGHT, 12); // off the entrance, where the left soft key leaves for town
		press(-6);
		frame();
		assertTrue(menus().screen instanceof LevelMapScreen);
		press(-7);
		frame();
		assertSame(game, current());
		press(-7);
		frame();
		closeDialog();
		assertTrue(choose(5) instanceof LevelMapScreen);
		int[] pixels = new int[240 * 240];
		// Only the top 240x240 of the 240x320 screen is read.
		screen.getRGB(pixels, 0, 240, 0, 0, 240, 240); // the sketch, above the legend
		int[] colors = { 0x3cb446, 0x3c46b4, 0xe6e646 }; // start, end, player
		for (int c = 0; c < colors.length; c++) {
			boolean found = false;
			for (int i = 0; i < pixels.length; i++) {
				// Alpha is masked off; |= keeps one match across the whole scan, so each colour
				// needs only appear once.
				found |= (pixels[i] & 0xffffff) == colors[c];
			}
			assertTrue(Integer.toHexString(colors[c]), found);
		}
		press(-7);
		// Back from the map lands on the player menu; a second back returns to the same game
		// screen.
		assertTrue(menus().screen instanceof PlayerMenuState);
		press(-7);
		frame();
		assertSame(game, current());
	}

	@Test
	public void saveAndMainMenu() throws Exception {
		open("28", 6);
		assertTrue(menus().screen instanceof MainMenu);
		// Saving records the name as the last game and creates a record store of that name.
		assertEquals("At", GameMechanics.loadGameInfo());
		assertTrue(java.util.Arrays.asList(RecordStore.listRecordStores()).contains("At"));
		// No state stays registered under GameState after leaving for the main menu.
		assertNull(GameLoopTest.stateOf(loop, "GameState"));
	}
}
