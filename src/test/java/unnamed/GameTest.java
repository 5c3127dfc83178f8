package unnamed;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import javax.microedition.rms.RecordStore;

import org.junit.Assert;
import org.junit.Before;
import org.microemu.MIDletBridge;

import rpg.RpgMain;

/**
 * Starts rpg.RpgMain as the phone does and runs its GameLoop frame by frame
 * (the same steps as GameLoop.run), with keys given as the phone gives them.
 */
public abstract class GameTest extends PhoneTest {

	protected RpgMain midlet;
	protected GameLoop loop;
	/**
	 * 240x320 is the same size as the device set up in PhoneTest.
	 */
	protected Image screen = Image.createImage(240, 320);

	@Before
	public void startMidlet() throws Exception {
		midlet = new RpgMain();
		MIDletBridge.setCurrentMIDlet(midlet); // as the emulator does for the MIDlet it runs: its threads load its resources
		loop = midlet.mainGameCanvas;
	}

	protected Object field(Object owner, String name) throws Exception {
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}

	protected Component current() throws Exception {
		Field f = GameLoop.class.getDeclaredField("currentState");
		f.setAccessible(true);
		return (Component) f.get(loop);
	}

	/** One pass of GameLoop.run: a pending switch, then reset, update and paint. */
	protected void frame() throws Exception {
		Field next = GameLoop.class.getDeclaredField("nextState");
		next.setAccessible(true);
		Field param = GameLoop.class.getDeclaredField("nextParam");
		param.setAccessible(true);
		Method switchState = GameLoop.class.getDeclaredMethod("switchState", new Class[] { Component.class, Object.class });
		switchState.setAccessible(true);
		// Loops because a switch may request another one. switchState must clear nextState or set
		// a new state, or this never ends.
		while (next.get(loop) != null) {
			switchState.invoke(loop, new Object[] { next.get(loop), param.get(loop) });
		}
		current().reset();
		// Every frame counts as 50 ms, so 40 frames make 2000 ms.
		current().update(50);
		current().paint(screen.getGraphics());
	}

	protected void frames(int count) throws Exception {
		for (int i = 0; i < count; i++) {
			frame();
		}
	}

	/** A key press and release, then a frame. */
	protected void press(int keyCode) throws Exception {
		loop.keyPressed(keyCode);
		frame();
	}

	/** Holds a game action (Canvas.UP, FIRE...) for the given frames, as getKeyStates sees it. */
	protected void hold(int gameAction, int frameCount) throws Exception {
		// The action stays held for every frame in between. The extra frame after the release lets
		// the release be seen.
		MIDletBridge.getGameCanvasKeyAccess(loop).recordKeyPressed(loop, gameAction);
		frames(frameCount);
		MIDletBridge.getGameCanvasKeyAccess(loop).recordKeyReleased(loop, gameAction);
		frame();
	}

	protected MusicPromptState menus() throws Exception {
		return (MusicPromptState) current();
	}

	/** From the splash screens through the music question to the main menu. */
	protected MainMenu toMainMenu() throws Exception {
		// Each press of '5' skips one splash image.
		while (current() instanceof AnimationState) {
			press('5');
		}
		// -7 answers "no", so music stays off. The prompt is shown only while askMusic is set.
		if (MusicPromptState.askMusic) {
			press(-7);
		}
		// Two frames let the switch to the main menu complete.
		frames(2);
		return (MainMenu) menus().screen;
	}

	/** A new character named by multi-tap keys (a sorcerer, or a warrior) made on the character screen; in town, its first-visit help closed. */
	protected TownState toTown(String keys, boolean warrior) throws Exception {
		try {
			// Starts from an empty character list. The exception thrown when the store does not
			// exist yet is ignored.
			RecordStore.deleteRecordStore("characters");
		} catch (Exception none) {
		}
		MusicPromptState.dialog = null; // one left open by another test
		MainMenu main = toMainMenu();
		// A negative selection means no row is chosen, and -2 moves the cursor down to the first
		// row.
		if (((Integer) field(main, "selection")).intValue() < 0) {
			press(-2);
		}
		press(-6);
		frame();
		CharacterSelectScreen select = (CharacterSelectScreen) menus().screen;
		press(-6); // the "- create -" row
		for (int i = 0; i < keys.length(); i++) {
			press(keys.charAt(i));
			select.charTimeout = 0; // the letter is taken after its pause
			frame();
		}
		if (warrior) {
			// -4 switches the class from sorcerer to warrior.
			press(-4);
		}
		press(-6);
		frame();
		Assert.assertNotNull("first visit help", MusicPromptState.dialog);
		closeDialog();
		return (TownState) menus().screen;
	}

	/** The texts a menu draws in one paint, in order. */
	protected Vector texts(ConfigurableMenu menu) throws Exception {
		menu.paint(screen.getGraphics());
		// Reads the font's draw queue, which holds the labels queued by the paint above.
		Vector drawn = (Vector) field(RenderBuffer.font, "queue");
		Vector texts = new Vector();
		for (int i = 0; i < drawn.size(); i++) {
			texts.addElement(((TextLabel) drawn.elementAt(i)).text);
		}
		return texts;
	}

	/** Answers the open help dialog (and any that follows) with OK. */
	protected void closeDialog() throws Exception {
		// Answering one dialog may open another, so this repeats until none is open.
		while (MusicPromptState.dialog != null) {
			press(-6);
		}
	}

	/** A new sorcerer in town, then the town's LEVEL -> Forest (level1), its intro still showing. */
	protected Player toForest(String keys) throws Exception {
		toTown(keys, false);
		// The two presses pick LEVEL and then Forest.
		press(-6);
		press(-6);
		frame();
		return GameMechanics.player;
	}
}
