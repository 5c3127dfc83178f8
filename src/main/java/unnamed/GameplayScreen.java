/*
 * Runs the in-game state. reset reads held keys for movement and attack. onKeyPressed turns single
 * presses into boolean request flags or immediate level loads. update advances the static
 * GameMechanics world, effects and HUD, then acts on those flags by registering a MusicPromptState
 * under "PlayerMenuState" and switching to it. Level loads set GameMechanics.paused while they
 * run, and levelLoaded makes the next unpaused paint drop cached images. While the static overlay
 * is set, it takes key presses and the world is frozen.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * Gameplay screen containing the viewport and HUD. Delegates world
 * simulation to GameMechanics. Handles key input, level transitions and
 * switching to the player menu state.
 */
public final class GameplayScreen extends Component {

    public HudBar hud;
    public RenderBuffer viewport;
    public GameMechanics game;
    /**
     * Static, so any code can open a dialog here; while non-null, reset ignores keys, onKeyPressed
     * forwards keys to it, and update skips the simulation until it reports dismissed.
     */
    public static TextDialog overlay;
    /**
     * The request flags below are set in onKeyPressed and handled and cleared in update, so state
     * switches happen outside key handling.
     */
    private boolean playerMenuRequested;
    private boolean townRequested;
    /**
     * Set after a level load and consumed by the next unpaused paint, which frees caches and
     * reloads fixed tile images.
     */
    private boolean levelLoaded;
    private boolean endRequested;
    private boolean mapRequested;

    public GameplayScreen(String name, GameLoop parent) {
        super(name, parent);
        Runtime runtime = Runtime.getRuntime();
        // Collecting first makes the printed difference reflect only the allocations between the
        // two readings.
        System.gc();
        long before = runtime.freeMemory();
        game = new GameMechanics();
        // The instance is discarded, so only the constructor's effects matter.
        new TrigTable();
        hud = new HudBar();
        overlay = null;
        System.gc();
        long consumed = runtime.freeMemory() - before;
        System.out.println("initialize " + consumed);
        playerMenuRequested = false;
        townRequested = false;
        levelLoaded = false;
        endRequested = false;
        mapRequested = false;
        // The 240 width matches the 240x320 area painted in paint.
        viewport = new RenderBuffer(240, 268, 200);
    }

    /**
     * Always accepts: drops any registered PlayerMenuState, empties the resource cache and reloads
     * fixed tile images before the state is entered.
     */
    public boolean canHandle(Object data) {
        parent.unregisterState("PlayerMenuState");
        ResourceCache.releaseAll();
        TileSet.loadFixedImages();
        return true;
    }

    public void start() {
    }

    /**
     * Releases cached resources, particles and the static world, then nulls the references so the
     * collector can reclaim them before the freed amount is printed.
     */
    public void stop() {
        Runtime runtime = Runtime.getRuntime();
        System.gc();
        long before = runtime.freeMemory();
        ResourceCache.releaseAll();
        ParticleSystem.reset();
        GameMechanics.dispose();
        game = null;
        hud = null;
        viewport = null;
        System.gc();
        System.gc();
        long freed = runtime.freeMemory() - before;
        System.out.println("finalize " + freed);
    }

    /**
     * Directions are exclusive, checked left, right, up, down, so holding two moves only the first
     * found. Fire is tested separately, so a move and an attack can happen in the same call.
     */
    public void reset() {
        if (overlay != null || GameMechanics.paused)
            return;
        int keys = parent.getKeyStates();
        DynamicObject target;
        if ((keys & GameCanvas.LEFT_PRESSED) != 0) {
            GameMechanics.player.setMove((byte) 5);
            GameMechanics.screen.start();
        } else if ((keys & GameCanvas.RIGHT_PRESSED) != 0) {
            GameMechanics.player.setMove((byte) 1);
            GameMechanics.screen.start();
        } else if ((keys & GameCanvas.UP_PRESSED) != 0) {
            GameMechanics.player.setMove((byte) 7);
            GameMechanics.screen.start();
        } else if ((keys & GameCanvas.DOWN_PRESSED) != 0) {
            GameMechanics.player.setMove((byte) 3);
            GameMechanics.screen.start();
        }
        if ((keys & GameCanvas.FIRE_PRESSED) != 0) {
            target = GameMechanics.player.findNearest(625, 90);
            if (target != null) {
                target.onHit(GameMechanics.player);
            }
        }
    }

    public void onKeyPressed(int key) {
        if (overlay != null) {
            overlay.onKey(key);
            return;
        }
        // Player states 3 and 4 and a paused world ignore all keys except those sent to an open
        // overlay.
        if (GameMechanics.player.state == 3 || GameMechanics.player.state == 4 || GameMechanics.paused) {
            return;
        }
        if (key == -7) {
            playerMenuRequested = true;
        }
        // With a pending level, "town" and "end" only set flags; any other name is loaded right
        // away. Its last character is parsed as a number, e.g. "cave4" gives 4, and cycleStep
        // rises by one only while below it. For "cave12" only the 2 is read.
        if (key == -6 && GameMechanics.pendingLevel != null) {
            if (GameMechanics.pendingLevel.levelName.compareTo("town") == 0) {
                townRequested = true;
            } else if (GameMechanics.pendingLevel.levelName.compareTo("end") == 0) {
                endRequested = true;
            } else {
                GameMechanics.paused = true;
                String numStr = GameMechanics.pendingLevel.levelName.substring(GameMechanics.pendingLevel.levelName.length() - 1,
                        GameMechanics.pendingLevel.levelName.length());
                if (GameMechanics.player.cycleStep < Integer.parseInt(numStr)) {
                    GameMechanics.player.cycleStep++;
                }
                GameMechanics.loadLevel(GameMechanics.pendingLevel.levelName, GameMechanics.pendingLevel.variant, true);
                levelLoaded = true;
                GameMechanics.paused = false;
            }
        } else if (key == -6) {
            mapRequested = true;
        }
        // Canvas.KEY_NUM3 loads the next numbered level by raising the trailing digit: "cave2"
        // becomes "cave3", and "cave9" becomes "cave10". Variant 0 is always used.
        if (key == 51) {
            GameMechanics.paused = true;
            String levelName = GameMechanics.levelPath.substring(0, GameMechanics.levelPath.length() - 1)
                    + (Integer.parseInt(
                            GameMechanics.levelPath.substring(GameMechanics.levelPath.length() - 1,
                                    GameMechanics.levelPath.length())) + 1);
            GameMechanics.loadLevel(levelName, 0, true);
            levelLoaded = true;
            GameMechanics.paused = false;
        }
        // Keys 7, *, 0, # and 9 (KEY_NUM7, KEY_STAR, KEY_NUM0, KEY_POUND, KEY_NUM9) run item slots
        // 0 to 4.
        if (key == 55) {
            GameMechanics.player.itemSlots.runSlot(0);
        }
        if (key == 42) {
            GameMechanics.player.itemSlots.runSlot(1);
        }
        if (key == 48) {
            GameMechanics.player.itemSlots.runSlot(2);
        }
        if (key == 35) {
            GameMechanics.player.itemSlots.runSlot(3);
        }
        if (key == 57) {
            GameMechanics.player.itemSlots.runSlot(4);
        }
    }

    public void update(long delta) {
        try {
            if (GameMechanics.paused) {
                return;
            }
            // The frame that clears a dismissed overlay also frees its background image and the
            // sprite cache. It returns early, so the world resumes on the next update.
            if (overlay != null && overlay.dismissed) {
                overlay = null;
                ResourceCache.release("/menusystem/tlo.png");
                Sprite.cache.clear();
                return;
            }
            if (GameMechanics.level == null || overlay != null) {
                return;
            }
            GameMechanics.update(delta);
            Effect.updateAll(delta);
            hud.update(delta);
            // The game is saved before switching to the end credits. "GameState" is unregistered
            // only after goToState has moved away from it.
            if (endRequested) {
                GameStorage.saveGame(GameMechanics.player.playerName);
                ResourceCache.releaseAll();
                parent.registerState(new MusicPromptState("PlayerMenuState", parent, MusicPromptState.STATE_END_CREDITS));
                parent.goToState("PlayerMenuState");
                parent.unregisterState("GameState");
                endRequested = false;
            }
            if (playerMenuRequested) {
                // Hides the level-up notice on the HUD before the player menu opens.
                hud.levelUpVisible = false;
                parent.registerState(new MusicPromptState("PlayerMenuState", parent, MusicPromptState.STATE_PLAYER_MENU));
                parent.goToState("PlayerMenuState");
                playerMenuRequested = false;
            }
            if (mapRequested) {
                ResourceCache.releaseAll();
                parent.registerState(new MusicPromptState("PlayerMenuState", parent, MusicPromptState.STATE_MAP));
                parent.goToState("PlayerMenuState");
                mapRequested = false;
            }
            if (townRequested) {
                ResourceCache.releaseAll();
                parent.registerState(new MusicPromptState("PlayerMenuState", parent, MusicPromptState.STATE_TOWN));
                parent.goToState("PlayerMenuState");
                townRequested = false;
            }
            // The flag is raised by GameMechanics rather than by a key here. It is cleared before
            // switching, so the town menu opens once per portal use.
            if (GameMechanics.townPortalUsed) {
                GameMechanics.townPortalUsed = false;
                parent.registerState(new MusicPromptState("PlayerMenuState", parent, MusicPromptState.STATE_TOWN));
                parent.goToState("PlayerMenuState");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void paint(Graphics g) {
        try {
            g.setColor(GameMechanics.backgroundRed, GameMechanics.backgroundGreen, GameMechanics.backgroundBlue);
            g.fillRect(0, 0, 240, 320);
            // While paused, for example during loadLevel, the screen is blacked out and only the
            // loading display is drawn.
            if (GameMechanics.paused) {
                g.setColor(0, 0, 0);
                g.fillRect(0, 0, 240, 320);
                GameMechanics.drawLoading(g);
            } else {
                if (levelLoaded) {
                    ResourceCache.releaseAll();
                    Sprite.cache.clear();
                    System.gc();
                    TileSet.loadFixedImages();
                    levelLoaded = false;
                }
                try {
                    // The clip excludes the HUD bar at the bottom, so the world cannot draw over
                    // it. For a 48-pixel bar, the clip is 240x272.
                    g.setClip(0, 0, 240, 320 - hud.barImageHeight);
                    GameMechanics.render(viewport, g);
                    g.setClip(0, 0, 240, 320);
                    hud.render(g);
                    // A negative messageTime hides the message. Otherwise it is centred at the
                    // scaled point (500, 250) in white.
                    if (GameMechanics.messageTime >= 0) {
                        RenderBuffer.font.face = RenderBuffer.font.normalFace;
                        RenderBuffer.font.drawTextCenter(ScreenScale.scalePoint(500, 250), GameMechanics.message, 0xFFFFFF);
                    }
                    RenderBuffer.font.draw(g);
                } catch (Exception e) {
                }
                if (overlay != null) {
                    g.setClip(0, 0, 240, 320);
                    overlay.paint(g);
                }
            }
            // Also runs on the paused path, after the loading display.
            RenderBuffer.font.draw(g);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
