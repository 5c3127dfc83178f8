package unnamed;

import static org.junit.Assert.*;

import java.util.Vector;

import javax.microedition.rms.RecordStore;

import org.junit.After;
import org.junit.Test;

/** Characters from the main menu: create, list and select, delete, continue, save and load. */
public class CharacterTest extends GameTest {

	/** The character list, through SELECT GAME. */
	CharacterSelectScreen characters() throws Exception {
		// With a saved game, one press down is needed to reach SELECT GAME.
		if (toMainMenu().savedGame != null) {
			press(-2);
		}
		press(-5);
		return (CharacterSelectScreen) menus().screen;
	}

	/** Multi-tap keys; a space stands for the second without keys that commits a letter. */
	void type(CharacterSelectScreen list, String keys) throws Exception {
		for (int i = 0; i < keys.length(); i++) {
			if (keys.charAt(i) == ' ') {
				// Zeroing the timeout and running a frame commits the pending letter, just as
				// waiting a second would.
				list.charTimeout = 0;
				frame();
			} else {
				press(keys.charAt(i));
			}
		}
	}

	/** "- create -", a name, a class (-3 sorcerer, -4 warrior), ACCEPT; the town's help is closed. */
	CharacterSelectScreen create(String keys, int classKey) throws Exception {
		CharacterSelectScreen list = characters();
		for (int i = 0; i < 5; i++) {
			press(-2);
		}
		press(-5);
		type(list, keys);
		press(classKey);
		press(-6);
		frame();
		closeDialog();
		return list;
	}

	void select(CharacterSelectScreen list, String name) throws Exception {
		// This loops forever if no listed name matches.
		while (!list.names[((Integer) field(list, "selectedRow")).intValue()].equals(name)) {
			press(-2);
		}
	}

	/** TownState's last row, MAIN MENU. */
	void townToMainMenu() throws Exception {
		for (int i = 0; i < 5; i++) {
			press(-2);
		}
		press(-5);
		frame();
	}

	/** The phone starts the MIDlet again (the statics of the last run are gone). */
	void restart() throws Exception {
		MusicPromptState.dialog = null;
		GameplayScreen.overlay = null;
		startMidlet();
	}

	@After
	public void deleteCreated() throws Exception {
		// Restarting first lets cleanup run from the main menu whatever state the test left
		// behind.
		restart();
		CharacterSelectScreen list = characters();
		for (int i = 0; i < list.count; i++) {
			// Every test character's name starts with "Q", so only those are removed.
			if (list.names[i].startsWith("Q")) {
				select(list, list.names[i]);
				press(-5);
				press(-6);
				press(-6);
				// Deleting shifts the list, so the scan starts again from the top.
				i = -1;
			}
		}
	}

	@Test
	public void createRefusesAnEmptyNameAndStartsInTownWithTheClassKit() throws Exception {
		CharacterSelectScreen list = characters();
		for (int i = 0; i < 5; i++) {
			press(-2); // to "- create -"
		}
		press(-5);
		type(list, "77 2 ");
		// Two backspaces clear the committed letters, and ACCEPT on an empty name keeps the screen
		// in state 1.
		press(-8);
		press(-8);
		press(-6);
		assertEquals(1, list.state);
		assertEquals("", list.name);
		type(list, "77 2 3");
		press(-8); // takes back the pending letter only
		press('2'); // ACCEPT while the last letter is still pending
		press(-4);
		press(-6);
		frame();
		assertNotNull(MusicPromptState.dialog); // the town's help
		assertTrue(menus().screen instanceof TownState);
		Player player = GameMechanics.player;
		assertEquals("Qaa", player.playerName);
		assertEquals(1, player.characterType);
		assertEquals("level0", GameMechanics.levelName);
		assertEquals(100000, player.inventory.gold);
		assertEquals("SHS", ((Item3) player.inventory.slotsByKey.get(new Integer(64))).getDescription());
		assertEquals("BCK", ((Item3) player.inventory.slotsByKey.get(new Integer(32))).getDescription());
		assertEquals("LHP", player.itemSlots.slots[0].item.getDescription());
	}

	@Test
	public void aListedCharacterShowsItsInfoAndIsPlayedWithItsClass() throws Exception {
		create("77 3 ", -3);
		// This shows the character is listed without having been saved in a level.
		restart(); // before any save
		CharacterSelectScreen list = characters();
		select(list, "Qd");
		press(-5);
		assertEquals(4, list.state);
		press(-7);
		press(-6);
		frame();
		assertTrue(menus().screen instanceof TownState);
		assertEquals("Qd", GameMechanics.player.playerName);
		assertEquals(3, GameMechanics.player.characterType);
		assertEquals(15, GameMechanics.player.spells.size);
	}

	@Test
	public void deleteRemovesTheCharacterAndItsStore() throws Exception {
		create("77 4 ", -4);
		townToMainMenu();
		CharacterSelectScreen list = characters();
		select(list, "Qg");
		press(-5);
		// Class 1 is the warrior that key -4 chose.
		assertEquals(1, list.loadedClass);
		press(-6);
		assertEquals(2, list.state);
		press(-6);
		assertEquals(0, list.state);
		for (int i = 0; i < list.count; i++) {
			assertFalse(list.names[i].equals("Qg"));
		}
		assertFalse(java.util.Arrays.asList(RecordStore.listRecordStores()).contains("Qg"));
		assertFalse("Qg".equals(GameMechanics.loadGameInfo()));
	}

	@Test
	public void continueGoesOnWithTheLastCharacterPlayed() throws Exception {
		create("77 5 ", -4);
		townToMainMenu();
		MainMenu main = (MainMenu) menus().screen;
		assertEquals("Qj", main.savedGame);
		press(-5);
		frame();
		assertTrue(menus().screen instanceof TownState);
		assertEquals("Qj", GameMechanics.player.playerName);
		assertEquals(1, GameMechanics.player.characterType);
	}

	@Test
	public void aCharacterSavedInALevelLoadsTheSame() throws Exception {
		create("77 6 ", -4); // a warrior, whose potions and town portal stand on the belt's first slots
		GameMechanics.player.inventory.addItem(new Item((ItemTemplate) EntityFactory.itemTemplates.get("LHP"))); // a stack of two
		Item potion;
		do {
			potion = GameMechanics.mechanics.createPotion(20); // a level-20 drop
		} while (potion.getDescription().charAt(0) == 'L'); // a potion found only above level 15
		GameMechanics.player.inventory.addItem(potion);
		press(-5); // LEVEL
		press(-5); // Forest
		frame();
		while (GameplayScreen.overlay != null) {
			press(-6);
		}
		((Spawner) find(Spawner.class)).move(50);
		((Monster) find(Monster.class)).rollDamage(-30000); // one monster dies
		press('*'); // the Greater Healing Potion drunk: its belt slot is free, the town portal stays on the third
		press(-7); // the character menu
		frame();
		closeDialog();
		for (int i = 0; i < 5; i++) {
			press(-2);
		}
		String saved = character();
		press(-5); // MAIN MENU
		frame();
		CharacterSelectScreen list = characters();
		select(list, "Qm");
		// The key goes straight to the loop, so the loaded character is compared before any frame
		// runs.
		loop.keyPressed(-6);
		assertEquals(saved, character());
		frame();
		assertTrue(current() instanceof GameplayScreen);
	}

	static Vector objects() {
		Vector all = new Vector();
		TileMap level = GameMechanics.level;
		for (int c = 0; c < level.columns; c++) {
			for (int r = 0; r < level.rows; r++) {
				Tile t = level.tiles[c][r];
				// A tile with no occupants is skipped. The do-while reads current() first, so it
				// needs at least one occupant.
				if (t != null && t.occupants != null && t.occupants.size > 0) {
					t.occupants.resetCursor();
					do {
						all.addElement(t.occupants.current());
					} while (t.occupants.next());
				}
			}
		}
		return all;
	}

	/**
	 * This returns the first match in column-by-column order, or null if nothing matches.
	 */
	static Object find(Class type) {
		Vector all = objects();
		for (int i = 0; i < all.size(); i++) {
			if (type.isInstance(all.elementAt(i))) {
				return all.elementAt(i);
			}
		}
		return null;
	}

	/** Class, level, experience, gold, used space, items, equipment, spells, belt, level name and the level's objects. */
	static String character() {
		Player p = GameMechanics.player;
		Vector v = new Vector();
		v.add(p.playerName + " class " + p.characterType + " level " + p.level + " exp " + p.experience + " gold "
				+ p.inventory.gold + " space " + p.inventory.usedSlots + " in " + GameMechanics.levelName + " at " + p.position.x + "," + p.position.y);
		for (int i = 0; i < p.inventory.items.size; i++) {
			Item3 item = (Item3) p.inventory.items.get(i);
			v.add("item " + item.getDescription() + (item instanceof Item ? " x" + ((Item) item).quantity : ""));
		}
		// The nine equipment keys 1, 2, 4 up to 256 are each listed, including empty ones as null.
		for (int key = 1; key <= 256; key <<= 1) {
			Item3 worn = (Item3) p.inventory.slotsByKey.get(new Integer(key));
			v.add("wears " + key + " " + (worn == null ? null : worn.getDescription())
					+ (worn instanceof ArmorItem ? " armour " + ((ArmorItem) worn).armorValue : ""));
		}
		p.spells.resetCursor();
		for (LearnedSpell spell; (spell = (LearnedSpell) p.spells.next()) != null;) {
			v.add("spell " + spell.spell.id + " " + spell.level);
		}
		for (int i = 0; i < p.itemSlots.slots.length; i++) {
			Belt.Slot slot = p.itemSlots.slots[i];
			v.add("belt " + i + " " + slot.kind + " " + (slot.spellEntry == null ? "" : "" + slot.spellEntry.spell.id)
					+ (slot.item == null ? "" : slot.item.getDescription()));
		}
		Vector all = objects();
		for (int i = 0; i < all.size(); i++) {
			GameObject o = (GameObject) all.elementAt(i);
			// Monsters count only while their state is below 3, so a killed one can be left out.
			if (o instanceof Monster && ((Monster) o).state < 3 || o instanceof Door || o instanceof Item3
					|| o instanceof Spawner) {
				v.add(o.getClass().getName() + " " + o.position.x + "," + o.position.y);
			}
		}
		// Sorting makes the text independent of list and tile order, so a saved character and its
		// loaded copy compare equal.
		java.util.Collections.sort(v);
		return v.toString();
	}
}
