package unnamed;

import static org.junit.Assert.*;

import java.util.Hashtable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;

/** On a level: the belt keys, the intro text, the HUD, the exits and '3'. */
public class LevelTest extends GameTest {

	/** A monster group of the level, moved beside the player: it spawns when seen and comes to fight. */
	private Monster monsterBeside(Player player) throws Exception {
		Spawner group = null;
		for (int x = 0; x < GameMechanics.level.columns; x++) {
			for (int y = 0; y < GameMechanics.level.rows; y++) {
				DoubleList on = GameMechanics.level.tiles[x][y].occupants;
				for (int i = 0; on != null && i < on.size; i++) {
					// Keeps the last Spawner in scan order.
					group = on.get(i) instanceof Spawner ? (Spawner) on.get(i) : group;
				}
			}
		}
		// Removing and re-adding the group moves it 40 pixels to the right of the player.
		GameMechanics.removeEntity(group);
		GameMechanics.addEntity(group, new Position(player.position.x + 40, player.position.y));
		// Waits up to 60 frames, 3 s of game time, for a monster to come into reach.
		for (int i = 0; i < 60 && player.findNearest(900, 180) == null; i++) {
			frame();
		}
		return (Monster) player.findNearest(900, 180);
	}

	/** The hit points of the monsters on screen. */
	private static int monstersHealth() {
		int sum = 0;
		for (int i = 0; i < GameMechanics.level.objects.size(); i++) {
			Object o = GameMechanics.level.objects.elementAt(i);
			sum += o instanceof Monster ? ((Monster) o).hp : 0;
		}
		return sum;
	}

	/** Walks to the exit zone at the map's second point, as a user steers round what is in the way. */
	private void walkToTheExit(String exit) throws Exception {
		// Each row is a key followed by the x and y sign of its move. For dx = 100, dy = 10, RIGHT
		// scores 200 + 20 = 220 and UP scores 200 - 20 = 180, so RIGHT wins.
		int[][] keys = { { Canvas.RIGHT, 2, 1 }, { Canvas.LEFT, -2, -1 }, { Canvas.UP, 2, -1 }, { Canvas.DOWN, -2, 1 } };
		Player player = GameMechanics.player;
		// Stops once the pending level is the named exit, or after 100 steps.
		for (int step = 0; step < 100 && (GameMechanics.pendingLevel == null || !exit.equals(GameMechanics.pendingLevel.levelName)); step++) {
			int dx = GameMechanics.level.endPoint.x - player.position.x;
			int dy = GameMechanics.level.endPoint.y - player.position.y;
			// On steps 6 and 7 of each eight the scoring is skipped, so this default applies. It
			// alternates LEFT (steps 6, 7, 22, 23) and DOWN (14, 15, 30, 31).
			int[] key = keys[step / 4 % 4]; // two steps in eight another way, round what blocks
			for (int i = 0; step % 8 < 6 && i < 4; i++) {
				key = keys[i][1] * dx + keys[i][2] * dy * 2 > key[1] * dx + key[2] * dy * 2 ? keys[i] : key;
			}
			hold(key[0], 4);
		}
	}

	@Test
	public void theIntroShowsOnTheFirstEntryAndFireClosesIt() throws Exception {
		toForest("5");
		assertTrue(current() instanceof GameplayScreen);
		assertEquals("The forest. Monsters lurk among the trees.", GameplayScreen.overlay.text);
		press(-5);
		assertNull(GameplayScreen.overlay);
		String[] areas = { "level4", "The catacombs.", "level8", "The caves." }; // as the area list names them
		for (int i = 0; i < areas.length; i += 2) {
			GameMechanics.loadLevel(areas[i], 0, true); // a first visit
			assertTrue(GameplayScreen.overlay.text.startsWith(areas[i + 1]));
		}
	}

	@Test
	public void beltKeysDrinkPotionsReadAScrollAndCastASpellAtAMonster() throws Exception {
		Player player = toForest("5");
		press(-5);
		Belt belt = player.itemSlots;
		player.hp = 1;
		player.mana = 0;
		// The potions on '7' and '*' are used up, which leaves their slots empty (kind 0).
		press('7');
		assertTrue(player.hp > 1);
		press('*');
		assertTrue(player.mana > 0);
		assertEquals(0, belt.slots[0].kind);
		assertEquals(0, belt.slots[1].kind);

		// the firebolt on '0' flies at the monster, hurts it and wears off
		monsterBeside(player);
		int health = monstersHealth();
		int mana = player.mana;
		// No frame runs here, so the newest effect in the pool is the bolt just cast.
		loop.keyPressed('0');
		Effect bolt = (Effect) Effect.effectPool.get(Effect.effectPool.size - 1);
		assertSame(belt.slots[2].spellEntry.spell, bolt.spell);
		assertTrue(player.mana < mana);
		frames(30);
		assertTrue(bolt.finished);
		assertTrue(monstersHealth() < health);

		// a scroll of Heal lands on the free slot '7' and is read for free
		player.inventory.addItem(new Scroll((ItemTemplate) EntityFactory.itemTemplates.get("SCR"), 12));
		player.hp = 1;
		mana = player.mana;
		press('7');
		assertTrue(player.hp > 1);
		assertEquals(mana, player.mana);
		assertEquals(0, belt.slots[0].kind);
	}

	/** The fire and frost sparks on the level. */
	private static int bursts() throws Exception {
		java.lang.reflect.Field f = ParticleSystem.class.getDeclaredField("particles");
		f.setAccessible(true);
		// The particle list is static, hence get(null).
		DoubleList particles = (DoubleList) f.get(null);
		int count = 0;
		for (int i = 0; i < particles.size; i++) {
			count += particles.get(i) instanceof BurstingParticle ? 1 : 0;
		}
		return count;
	}

	@Test
	public void aFireOrFrostBurstSparksAndGoesOut() throws Exception {
		Player player = toForest("5");
		press(-5);
		ParticleSystem.spawn(8, new String[] { "/particle2" }, player.position, 5, 550, 750, 24, null, 0, 360, 30); // as SpellDef and Projectile make it
		assertEquals(5, bursts());
		// 16 frames of 50 ms is 800 ms, longer than the 750 ms the bursts last.
		frames(16); // past their 750 ms: each scatters into smaller sparks
		assertEquals(0, bursts());
	}

	@Test
	public void theTownPortalOnTheBeltGoesToTown() throws Exception {
		Player player = toForest("5");
		press(-5);
		// Slot 4 belongs to key '9'.
		assertEquals("TNP", player.itemSlots.slots[4].item.getDescription());
		press('9');
		frame();
		assertTrue(menus().screen instanceof TownState);
		assertEquals(0, player.itemSlots.slots[4].kind);
	}

	@Test
	public void theHudShowsHealthManaTargetAndLevelUp() throws Exception {
		Player player = toForest("5");
		press(-5);
		GameplayScreen game = (GameplayScreen) current();
		player.hp = (short) (player.maxHp / 2);
		player.mana = 0;
		frame();
		// The tolerance of 2 allows for rounding of the bar widths.
		assertEquals(game.hud.barMaxWidth / 2, game.hud.hpBarWidth, 2);
		assertEquals(0, game.hud.manaBarWidth, 2);
		Monster monster = monsterBeside(player);
		press('0');
		assertTrue(game.hud.infoText.startsWith(monster.stats.description + " "));
		assertFalse(game.hud.levelUpVisible);
		// Exactly the experience needed for the next level.
		player.gainExperience(GameMechanics.mechanics.levelStats.levels[player.level].expNeeded);
		frame();
		assertTrue(game.hud.levelUpVisible);
	}

	@Test
	public void theExitLeadsToTheNextLevel() throws Exception {
		Player player = toForest("5");
		press(-5);
		walkToTheExit("level2");
		assertEquals("level2", GameMechanics.pendingLevel.levelName);
		press(-6);
		assertEquals("level2", GameMechanics.levelName);
		assertTrue(current() instanceof GameplayScreen);
		assertEquals(GameMechanics.level.startPoint.x, player.position.x, 5);
	}

	@Test
	public void threeWithFireHeldLoadsTheNextLevelWhileTheGameRuns() throws Exception {
		toForest("5");
		press(-5);
		// From here the game thread runs frames and keys arrive on the event thread. frame() is
		// not called.
		midlet.startApp(); // the phone runs the game thread
		Thread game = (Thread) field(loop, "gameThread");
		// FIRE stays held across all the level switches below.
		MIDletBridge.getGameCanvasKeyAccess(loop).recordKeyPressed(loop, Canvas.FIRE); // fighting, FIRE held
		DisplayAccess keys = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess(); // keys on the emulator's event thread
		for (int level = 2; level <= 7; level++) {
			keys.keyPressed('3');
			// Waits up to 3 s per level, and stops early if the game thread has died so the
			// isAlive assertion reports it.
			for (int i = 0; i < 300 && game.isAlive() && !("level" + level).equals(GameMechanics.levelName); i++) {
				Thread.sleep(10);
			}
			if (GameplayScreen.overlay != null) {
				keys.keyPressed(-5); // the intro closed
			}
			for (int i = 0; i < 300 && game.isAlive() && GameplayScreen.overlay != null; i++) {
				Thread.sleep(10);
			}
		}
		// A growing frameCount shows the thread still draws after the last switch.
		long frames = loop.frameCount;
		Thread.sleep(300);
		assertTrue(game.isAlive());
		assertTrue(loop.frameCount > frames);
		loop.stopGame();
		assertEquals("level7", GameMechanics.levelName);
	}

	@Test
	public void theForestsEntranceLeadsToTown() throws Exception {
		toForest("5");
		press(-5);
		// 12 frames to the right do not reach the entrance zone. The walk back left does.
		hold(Canvas.RIGHT, 12);
		assertNull(GameMechanics.pendingLevel);
		hold(Canvas.LEFT, 12);
		assertEquals("town", GameMechanics.pendingLevel.levelName);
		press(-6);
		frame();
		assertTrue(menus().screen instanceof TownState);
	}

	@Test
	public void threeSkipsToTheLastLevelWhoseExitEndsTheGame() throws Exception {
		Player player = toForest("5");
		press(-5);
		press('3');
		assertEquals("level2", GameMechanics.levelName);
		while (!GameMechanics.levelName.equals("level12")) {
			// An open intro is closed with -5 before the next '3'.
			press(GameplayScreen.overlay != null ? -5 : '3');
		}
		press(-5);
		player.hp = player.maxHp = 30000; // strong enough to cross the last level
		walkToTheExit("end");
		assertEquals("end", GameMechanics.pendingLevel.levelName);
		press(-6);
		frames(2);
		// Reaching the end leaves the menu in state 2, with GameState no longer registered.
		assertEquals(2, ((Integer) field(menus().screen, "state")).intValue());
		assertNull(((Hashtable) field(loop, "states")).get("GameState"));
		RecordStore.deleteRecordStore("J"); // the game was saved under the character's name
	}
}
