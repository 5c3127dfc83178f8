/*
 * Registers the game's states: a main menu state and a splash animation. The splash shows the
 * loaded images and then goes to the menu state. On exit the game is saved when a player and a
 * level are present.
 */
package rpg;

import framework.MIDletTemplate;

import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDletStateChangeException;

import unnamed.AnimationState;
import unnamed.GameMechanics;
import unnamed.GameStorage;
import unnamed.MusicPromptState;

public class RpgMain extends MIDletTemplate {

	public Image[] images;

	public void initializeStates() {
		mainGameCanvas.registerState(new MusicPromptState(
				"PlayerMenuState", mainGameCanvas,
				MusicPromptState.STATE_MAIN_MENU));

		try {
			images = new Image[3];
			images[0] = Image.createImage("/logo.png");
			images[1] = Image.createImage("/op.png");
			images[2] = Image.createImage("/splash.png");
		} catch (Exception e) {
			// If loading any of the three images throws, the array is rebuilt with only two
			// entries and the op.png frame is dropped.
			images = new Image[2];
			try {
				images[0] = Image.createImage("/logo.png");
				images[1] = Image.createImage("/splash.png");
			} catch (Exception e2) {
				System.out.println("Blad podczas ladowania splash.png");
				e2.printStackTrace();
			}
			System.out.println("Nie znaleziono op.png");
		}

		// The target name "PlayerMenuState" must match the name the menu state was registered
		// under above. 2000 is passed to AnimationState as its timing argument.
		mainGameCanvas.registerState(new AnimationState("Splashscreen", mainGameCanvas,
				images, 2000, "PlayerMenuState"));
		mainGameCanvas.goToState("Splashscreen");

	}

	public void destroyApp(boolean unconditional)
			throws MIDletStateChangeException {
		mainGameCanvas.stopGame(); // saved before the application reports itself destroyed
		// Saving needs both a player and a level name; without them nothing is written before the
		// base class shuts down.
		if (GameMechanics.player != null && GameMechanics.levelName != null) {
			GameStorage.saveGame(GameMechanics.player.playerName);
		}
		super.destroyApp(unconditional);
	}

}
