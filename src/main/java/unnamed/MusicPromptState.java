package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Shows a one-time music prompt, then builds the ConfigurableMenu chosen by the type given to the
 * constructor.
 */
public final class MusicPromptState extends Component {
	public static byte STATE_PLAYER_MENU = 0;
	public static byte STATE_MAIN_MENU = 1;
	public static byte STATE_TOWN = 2;
	public static byte STATE_END_CREDITS = 3;
	public static byte STATE_MAP = 4;
	public ConfigurableMenu screen;
	public GameLoop canvas;
	/**
	 * Static, so once any instance gets an answer, no instance asks again.
	 */
	public static boolean askMusic = true;
	private boolean stateStarted;
	private int stateType;
	/**
	 * Shared by all instances. While it is set, it receives every key.
	 */
	public static TextDialog dialog;
	public ConfigurableMenu nextScreen;

	/**
	 * Creates and initalizes this menu appstate.
	 * 
	 * @param name
	 *            The name of this appstate
	 * @param gameCanvas
	 *            reference to the canvas
	 * @param type
	 *            One of STATE_PLAYER_MENU, STATE_MAIN_MENU, STATE_TOWN, STATE_END_CREDITS or
	 *            STATE_MAP.
	 */
	public MusicPromptState(String name, GameLoop gameCanvas, int type) {
		super(name, gameCanvas);
		this.canvas = gameCanvas;
		this.stateStarted = false;
		this.stateType = type;
		this.nextScreen = null;
	}

	public final boolean canHandle(Object param) {
		// Always accepts, so entering this state never leads to the error state.
		ResourceCache.releaseAll();
		return true;
	}

	/**
	 * Releases all cached resources, clears the sprite cache and drops the
	 * current menu.
	 */
	public final void start() {
		// GameLoop calls this on the state being left, which is why it releases resources.
		ResourceCache.releaseAll();
		Sprite.cache.clear();
		this.screen = null;
	}

	/**
	 * Relays keys to the open dialog, the music prompt or the currently active
	 * Configurable Menu.
	 * 
	 * @see ConfigurableMenu#handleKey(int,GameLoop)
	 */
	public final void onKeyPressed(int keyCode) {
		if (dialog != null) {
			dialog.onKey(keyCode);
		} else if (askMusic) {
			// -6 enables music and -7 disables it. Any other key leaves the prompt open.
			if (keyCode == -6) {
				MusicPlayer.setEnabled(true);
				askMusic = false;
			}

			if (keyCode == -7) {
				MusicPlayer.setEnabled(false);
				askMusic = false;
			}
		} else if (this.stateStarted) {
			this.screen.handleKey(keyCode, this.canvas);
		}

	}

	/**
	 * Paints the music prompt or the Configurable Menu, followed by the dialog
	 * if one is open.
	 */
	public final void paint(Graphics graphics) {
		// The menu built in update() is installed and started here, so it is drawn in the same
		// frame.
		if (this.nextScreen != null) {
			ResourceCache.releaseAll();
			this.screen = this.nextScreen;
			this.screen.start();
			this.nextScreen = null;
			ResourceCache.releaseAll();
		}

		if (askMusic) {
			graphics.setColor(0, 0, 0);
			// 16777215 is 0xFFFFFF.
			graphics.fillRect(0, 0, 240, 320);
			RenderBuffer.font.face = RenderBuffer.font.normalFace;
			RenderBuffer.font.drawTextCenter(ScreenScale.scalePoint(500, 500), "Enable music ?", 16777215);
			RenderBuffer.font.drawText(ScreenScale.scalePoint(60, 920), "YES", 16777215);
			RenderBuffer.font.drawTextRight(ScreenScale.scalePoint(940, 920), "NO", 16777215);
		} else {
			// No color is set here, so the fill uses the color the Graphics last had.
			graphics.fillRect(0, 0, 240, 320);
			this.screen.paint(graphics);
		}

		RenderBuffer.font.draw(graphics);
		if (dialog != null) {
			dialog.paint(graphics);
			// Drawn again after the dialog so the dialog's text comes after it.
			RenderBuffer.font.draw(graphics);
		}

	}

	/**
	 * Nothing to reset in this state.
	 */
	public final void reset() {
	}

	/**
	 * Closes a dismissed dialog, creates the menu for this state once the
	 * music prompt is answered and adds the elapsed time to the play time.
	 * 
	 * @param elapsed
	 *            Elapsed Time
	 */
	public final void update(long elapsed) {
		// A dismissed dialog is dropped on the next update, together with its background image and
		// the sprite cache.
		if (dialog != null && dialog.dismissed) {
			dialog = null;
			ResourceCache.release("/menusystem/tlo.png");
			Sprite.cache.clear();
		}

		// The menu is built once per instance, and only after the prompt has an answer. An unknown
		// type leaves no menu but still marks the state as started.
		if (!this.stateStarted && !askMusic) {
			if (this.stateType == STATE_PLAYER_MENU) {
				this.nextScreen = new PlayerMenuState(this);
			} else if (this.stateType == STATE_MAIN_MENU) {
				this.nextScreen = new MainMenu(this);
			} else if (this.stateType == STATE_TOWN) {
				this.nextScreen = new TownState(this);
			} else if (this.stateType == STATE_MAP) {
				this.nextScreen = new LevelMapScreen(this);
			} else if (this.stateType == STATE_END_CREDITS) {
				try {
					// nextScreen is assigned before showCredits(), so if that fails the plain main
					// menu is still shown.
					MainMenu menu = new MainMenu(this);
					this.nextScreen = menu;
					menu.showCredits();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			this.stateStarted = true;
		}

		// Play time also grows during the prompt and while dialogs are open.
		if (GameMechanics.player != null) {
			GameMechanics.player.saveData.playTimeMillis += elapsed;
		}

	}
}
