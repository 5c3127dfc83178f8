package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.game.GameCanvas;

/**
 * Full-screen canvas whose thread drives one registered Component at a time, looked up by name.
 * Switches requested while a state is active take effect at the top of the next loop pass.
 */
public final class GameLoop extends GameCanvas implements Runnable {
	public long elapsedMillis;
	public long frameCount;
	private Thread gameThread;
	private boolean stopRequested;
	private boolean stopped;
	public boolean paused;
	private long lastFrameTime;
	private long frameDelta;
	private Hashtable states;
	/** Points to current app state (game loop delegates draw and update calls to it) */
	private Component currentState;
	private Component nextState;
	private Object nextParam;

	/**
	 * Creates a full-screen canvas with an empty state table.
	 */
	public GameLoop() {
		super(false);
		this.setFullScreenMode(true);
		this.states = new Hashtable();
	}

	/**
	 * Starts the game thread.
	 */
	public final void startGame() {
		// A new thread is created only on first start or after run() has finished. Otherwise the
		// running thread keeps going once the flags below are cleared.
		if (this.stopped || this.gameThread == null) {
			this.gameThread = new Thread(this);
			this.gameThread.start();
		}

		this.stopRequested = false;
		this.paused = false;
	}

	/**
	 * Stops the game thread and waits until it has finished.
	 * 
	 * @see #run()
	 */
	public final void stopGame() {
		// This returns only after run() sets stopped. Call it after startGame and never from the
		// game thread itself, or it waits forever.
		for (this.stopRequested = true; !this.stopped; this.sleep(50L)) {
			;
		}

	}

	/**
	 * Add a new application state to this Game Canvas.
	 * 
	 * @param state
	 *            The application state instance.
	 * @see Component
	 */
	public final void registerState(Component state) {
		// Names must be unique. A duplicate throws instead of replacing the registered state.
		if (this.states.containsKey(state.name)) {
			throw new RuntimeException(":: State with name " + state.name + " has already been registered.");
		} else {
			this.states.put(state.name, state);
			System.out.println(":: Game state registered: " + state.name);
		}
	}

	/**
	 * Removes an application state and calls its stop() method.
	 * 
	 * @param stateName
	 *            The application state name.
	 * @see Component#stop()
	 */
	public final void unregisterState(String stateName) {
		if (this.states.containsKey(stateName)) {
			((Component) this.states.remove(stateName)).stop();
		}

	}

	/**
	 * Requests a switch to the named application state. If this application
	 * state does not exist the error application state is requested instead.
	 * Without a current state the switch happens at once.
	 * 
	 * @param stateName
	 *            Application state name.
	 * @param param
	 *            Parameter passed to canHandle().
	 * @see Component#canHandle(Object)
	 */
	public final void setState(String stateName, Object param) {
		// ErrorAppState must be registered, or this call recurses without end.
		if (!this.states.containsKey(stateName)) {
			this.setState("ErrorAppState", "Error: There's no such\nstate as " + stateName + ".");
		} else {
			this.nextState = (Component) this.states.get(stateName);
			this.nextParam = param;
			// With no active state, the switch runs at once on the caller's thread. Otherwise only
			// the latest request is kept until the loop picks it up.
			if (this.currentState == null) {
				this.switchState(this.nextState, param);
			}
		}

	}

	/**
	 * Changes the application state without a parameter.
	 * 
	 * @param stateName
	 *            The application state name.
	 * @see #setState(String, Object)
	 */
	public final void goToState(String stateName) {
		this.setState(stateName, null);
	}

	/**
	 * The main loop of the game thread. Catches state switch requests and if
	 * the game is not paused delegates updating and redrawing to the currently
	 * active application state, then flushes the graphics to the screen.
	 * 
	 * @see #switchState(Component,Object)
	 */
	public final void run() {
		this.stopped = false;

		while (!this.stopRequested) {
			if (this.nextState != null) {
				// canHandle() may itself request another state, so switch until no request is
				// left.
				do {
					this.switchState(this.nextState, this.nextParam);
				} while (this.nextState != null);
			}

			// While paused, lastFrameTime stays unchanged, so the first frame after resuming gets
			// the whole pause in its delta.
			if (this.paused) {
				this.currentState.reset();
				this.sleep(50L);
			} else {
				long now;
				// busy-wait until at least 50 ms have passed since the last frame
				for (now = System.currentTimeMillis(); now < this.lastFrameTime + 50L; now = System
						.currentTimeMillis()) {
					;
				}

				// Right after a switch, the first frame only records the time. The delta therefore
				// never spans a state change.
				if (this.lastFrameTime == -1L) {
					this.lastFrameTime = now;
				} else {
					// For example, a last frame at 1000 and now at 1062 give a delta of 62, which
					// is also added to elapsedMillis.
					this.frameDelta = now - this.lastFrameTime;
					this.elapsedMillis += this.frameDelta;
					this.lastFrameTime = now;
					this.currentState.reset();
					this.currentState.update(this.frameDelta);
					this.currentState.paint(this.getGraphics());
					this.getGraphics();
					++this.frameCount;
					this.flushGraphics();
					Thread.yield();
				}
			}
		}

		this.stopped = true;
	}

	/**
	 * Exchanges old application state with the new one.
	 * 
	 * @param state
	 *            The new application state
	 * @param param
	 *            Parameter to be passed to canHandle call.
	 */
	private void switchState(Component state, Object param) {
		// The outgoing state's start() runs before the incoming state's canHandle().
		if (this.currentState != null) {
			this.currentState.start();
		}

		// Clearing the request first lets the check below tell whether canHandle() queued a state
		// of its own.
		this.nextState = null;
		this.nextParam = null;
		this.currentState = state;
		// A refused parameter with no follow-up request falls back to ErrorAppState. Because
		// currentState is now set, this is only queued.
		if (!this.currentState.canHandle(param) && this.nextState == null) {
			this.setState("ErrorAppState",
							"Unknown error.\nHave you forgotten\nto request error state\nafter failed initialization?");
		}

		// Marks the next frame as timestamp-only.
		this.lastFrameTime = -1L;
		System.out.println(":: Game state changed to: " + this.currentState.name);
	}

	public final void sizeChanged(int width, int height) {

	}

	/**
	 * Needs a current state; before the first switch this throws NullPointerException.
	 */
	public final void keyPressed(int keyCode) {
		this.currentState.onKeyPressed(keyCode);
	}

	public final void keyReleased(int keyCode) {
	}

	/**
	 * Sleeps the current thread, ignoring interrupts.
	 */
	private void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {

		}

	}

	/**
	 * Determines whether the player has pushed a down key - whether it is a
	 * direct or scancode.
	 */
	public static boolean isDownKey(int keyCode) {
		if (keyCode != -2 && keyCode != '8') {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Determines whether the player has pushed a up key - whether it is a
	 * direct or scancode.
	 */
	public static boolean isUpKey(int keyCode) {
		// 50 is the character code of '2'.
		if (keyCode != -1 && keyCode != 50) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Determines whether the player has pushed a left key - whether it is a
	 * direct or scancode.
	 */
	public static boolean isLeftKey(int keyCode) {
		if (keyCode != -3 && keyCode != '4') {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Determines whether the player has pushed a right key - whether it is a
	 * direct or scancode.
	 */
	public static boolean isRightKey(int keyCode) {
		if (keyCode != -4 && keyCode != '6') {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Determines whether the player has pushed a fire key or 5 - whether it is
	 * a direct or scancode.
	 */
	public static boolean isFireKey(int keyCode) {
		if (keyCode != -5 && keyCode != '5') {
			return false;
		} else {
			return true;
		}
	}
}
