/*
 * Sets up the application lifecycle. The constructor stores the instance in a static field, gets
 * the Display and builds one GameLoop canvas. It then registers an error TextScreen, lets the
 * subclass add its own states, and shows the canvas. startApp, pauseApp and destroyApp pass each
 * lifecycle event on to that same canvas.
 */
package framework;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import unnamed.GameLoop;
import unnamed.TextScreen;

public abstract class MIDletTemplate extends MIDlet {

	public GameLoop mainGameCanvas;
	public Display display;
	public static MIDletTemplate self;

	public MIDletTemplate() {
		MIDletTemplate.self = this;
		display = Display.getDisplay(this);
		mainGameCanvas = new GameLoop();

		// The error state is registered before initializeStates, so it exists before any subclass
		// state is added or entered.
		addErrorState();
		initializeStates();

		display.setCurrent(mainGameCanvas);
		mainGameCanvas.repaint();
	}

	/**
	 * Registers the error state.
	 */
	private void addErrorState() {
		TextScreen errorState = new TextScreen("ErrorAppState", mainGameCanvas);
		mainGameCanvas.registerState(errorState);
	}

	/**
	 * Separate state initialization
	 */
	public abstract void initializeStates();

	public void startApp() throws MIDletStateChangeException {
		mainGameCanvas.startGame();
		System.out.println(":: Application started (or resumed).");
	}

	public void pauseApp() {
		// Pausing only sets a flag on the canvas. When the platform resumes the MIDlet it calls
		// startApp again, which calls startGame.
		mainGameCanvas.paused = true;
		System.out.println(":: Application paused.");
	}

	public void destroyApp(boolean unconditional) throws MIDletStateChangeException {
		mainGameCanvas.stopGame();
		notifyDestroyed();
		System.out.println(":: Application destroyed.");
	}

	public void vibra(int ms) {
		display.vibrate(ms);
	}
}
