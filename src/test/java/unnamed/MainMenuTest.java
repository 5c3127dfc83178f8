/*
 * Drives the game's MIDlet from the splash images through the music question to the main menu,
 * then opens each menu page with GameTest's press and frame helpers and checks the page's state
 * number and what it changed. Private fields such as the menu selection, the splash frame index
 * and MusicPlayer's player and volume are read by reflection. The hall-of-fame and exit tests
 * write record stores and stored game info, and each deletes them before it ends.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.Vector;

import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.MIDletBridge;

import rpg.RpgMain;

/** From the splash screens through the music question to the main menu and each of its pages. */
public class MainMenuTest extends GameTest {

	@Test
	public void splashShowsEachImageInTurnAndAnyKeySkipsOne() throws Exception {
		// askMusic is static, so it is set here rather than taken from an earlier test; the last
		// assertion checks that reaching the prompt leaves it set.
		MusicPromptState.askMusic = true;
		AnimationState splash = (AnimationState) current();
		assertEquals(3, midlet.images.length); // logo, op, splash
		// After the first image's time the index moves from 0 to 1 with no key; '5' then skips to
		// 2, and -5 passes the last image.
		frames(40); // 2000 ms
		assertEquals(1, field(splash, "frameIndex"));
		press('5');
		assertEquals(2, field(splash, "frameIndex"));
		press(-5);
		frame();
		assertTrue(current() instanceof MusicPromptState);
		assertTrue(MusicPromptState.askMusic);
	}

	@Test
	public void musicPromptYesTurnsMusicOnNoOffThenTheMainMenu() throws Exception {
		// The answer is -7 and then -6. Each pass builds a new RpgMain, so the prompt shows again.
		// -6 turns the music on and -7 turns it off, as the assertions compare with answer == -6.
		for (int answer = -7; answer <= -6; answer++) {
			MusicPromptState.askMusic = true;
			midlet = new RpgMain();
			loop = midlet.mainGameCanvas;
			while (current() instanceof AnimationState) {
				press('5');
			}
			press(answer);
			assertFalse(MusicPromptState.askMusic);
			assertEquals(answer == -6, MusicPlayer.isEnabled());
			frame();
			assertTrue(menus().screen instanceof MainMenu);
			// The private static field "player" holds a value only while music is enabled.
			assertEquals(answer == -6, musicPlayer("player") != null); // the menu track plays
		}
	}

	@Test
	public void optionsSwitchTheMusicAndSetTheVolume() throws Exception {
		// Music starts off, so the first select on the options page (state 1) turns it on.
		MusicPlayer.setEnabled(false);
		MainMenu menu = toMainMenu();
		open(menu, 2);
		assertEquals(1, menu.state);
		press(-5);
		assertTrue(MusicPlayer.isEnabled());
		assertNotNull(musicPlayer("player"));
		// After -2, the -4 key raises the stored volume by exactly 10; -1 goes back, and a second
		// select turns music off and clears the player.
		press(-2);
		int volume = MusicPlayer.getVolume();
		press(-4);
		assertEquals(volume + 10, musicPlayer("volume"));
		press(-1);
		press(-5);
		assertFalse(MusicPlayer.isEnabled());
		assertNull(musicPlayer("player"));
		// -7 returns to state 0 with the cursor still on the options row.
		press(-7);
		assertEquals(0, menu.state);
		assertEquals(2, field(menu, "selection"));
	}

	@Test
	public void helpScrollsTheStoryAndTheControls() throws Exception {
		MainMenu menu = toMainMenu();
		// Row 3 opens help (state 3), and its rows 1 and 2 open the pages at states 5 and 6.
		open(menu, 3);
		assertEquals(3, menu.state);
		String[] texts = { HelpTexts.storyText, HelpTexts.controlsText };
		for (int page = 1; page <= 2; page++) {
			open(menu, page);
			assertEquals(4 + page, menu.state);
			assertTrue(texts[page - 1].startsWith(((TextLabel) menu.scrollText.lines.get(0)).text));
			// -2 scrolls one line down and -1 one line back.
			press(-2);
			assertEquals(1, menu.scrollText.offset);
			press(-1);
			assertEquals(0, menu.scrollText.offset);
			press(-7);
			assertEquals(3, menu.state);
		}
		press(-7);
		assertEquals(0, menu.state);
	}

	@Test
	public void aboutScrollsTheCreditsIn() throws Exception {
		MainMenu menu = toMainMenu();
		open(menu, 4);
		assertEquals(2, menu.state);
		assertEquals("Mephisto", ((TextLabel) menu.scrollText.lines.get(0)).text);
		int offset = menu.scrollText.offset;
		// Sleeping 510 ms and then drawing one frame moves the offset by exactly one, so the
		// credits follow elapsed time rather than the frame count.
		Thread.sleep(510);
		frame();
		assertEquals(offset + 1, menu.scrollText.offset);
		press(-7);
		assertEquals(0, menu.state);
		assertTrue(menu.selected.visible);
	}

	@Test
	public void hallOfFameRanksAStoredCharacterAmongTheBuiltInOnes() throws Exception {
		startRunningGame("Famous");
		GameMechanics.player.experience = 200000;
		GameMechanics.player.level = 16;
		GameStorage.saveGame("Famous");
		MainMenu menu = toMainMenu();
		open(menu, 1);
		assertEquals(4, menu.state);
		Vector texts = texts(menu);
		int famous = texts.indexOf("Famous - warrior");
		// Each entry is a name line followed by its level and experience lines. The stored
		// character ranks between two built-in entries, and of the two other built-in names
		// checked, only one is listed.
		assertTrue(texts.indexOf("Hariis - warrior") < famous && famous < texts.indexOf("Assaock - sorcerer"));
		assertEquals("Level - 16", texts.elementAt(famous + 1));
		assertEquals("Expierience - 200000", texts.elementAt(famous + 2));
		assertTrue(texts.contains("Brimiring - warrior") && !texts.contains("Abdlick - sorcerer"));
		press(-7);
		assertEquals(0, menu.state);
		forget("Famous");
		RecordStore.deleteRecordStore("halloffame");
	}

	@Test
	public void exitEndsTheLoopAndSavesTheRunningGame() throws Exception {
		toMainMenu();
		startRunningGame("Leaver");
		GameMechanics.player.experience = 1234;
		midlet.startApp(); // the phone runs the game thread
		// This waits up to about a second for the game thread's first frame.
		for (int i = 0; i < 100 && loop.frameCount == 0; i++) {
			Thread.sleep(10); // until it draws its frames
		}
		MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().keyPressed(-7); // EXIT, on the emulator's event thread
		Thread game = (Thread) field(loop, "gameThread");
		game.join(5000);
		assertFalse(game.isAlive());
		// The eight extra places leave room for threads started between activeCount and enumerate.
		Thread[] threads = new Thread[Thread.activeCount() + 8];
		for (int i = Thread.enumerate(threads) - 1; i >= 0; i--) {
			// Threads whose class is nested in MainMenu are joined, so the save is on disk before
			// it is read.
			if (threads[i].getClass().getEnclosingClass() == MainMenu.class) {
				threads[i].join(5000); // the exit's own thread, till the autosave is written
			}
		}
		RecordStore store = RecordStore.openRecordStore("Leaver", false);
		assertEquals(1, store.getNumRecords());
		store.closeRecordStore();
		assertEquals("Leaver", GameMechanics.loadGameInfo());
		GameStorage.loadGame("Leaver"); // as CONTINUE after a restart
		assertEquals(1234, GameMechanics.player.experience);
		forget("Leaver");
	}

	/** Moves the cursor to the row and selects it. */
	private void open(MainMenu menu, int row) throws Exception {
		// The selection moves up with -1 or down with -2 until it equals the row, then -5 selects
		// it; from row 0 to row 3 that is three -2 presses.
		while (((Integer) field(menu, "selection")).intValue() > row) {
			press(-1);
		}
		while (((Integer) field(menu, "selection")).intValue() < row) {
			press(-2);
		}
		press(-5);
	}

	/** A new warrior in town, through the calls CharacterSelectScreen makes on ACCEPT. */
	private void startRunningGame(String name) throws Exception {
		// GameplayScreen is registered under "GameState", the key the other tests look up.
		loop.registerState(new GameplayScreen("GameState", loop));
		GameMechanics.createPlayer(1);
		GameMechanics.loadLevel("level0", 0, true);
		GameMechanics.initPlayer(name);
		GameMechanics.inTown = true;
	}

	private void forget(String name) throws Exception {
		RecordStore.deleteRecordStore(name);
		// This overwrites the stored game info, which loadGameInfo otherwise returns as this
		// save's name.
		GameMechanics.saveGameInfo("null");
	}

	private static Object musicPlayer(String name) throws Exception {
		// The fields are static, so get takes null.
		java.lang.reflect.Field f = MusicPlayer.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(null);
	}
}
