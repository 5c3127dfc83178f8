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
    public static TextDialog overlay;
    private boolean backRequested;
    private boolean townRequested;
    private boolean levelLoaded;
    private boolean endRequested;
    private boolean menuRequested;

    public GameplayScreen(String name, GameLoop parent2) {
        super(name, parent2);
        Runtime rt0 = Runtime.getRuntime();
        System.gc();
        long before = rt0.freeMemory();
        game = new GameMechanics();
        new TrigTable();
        hud = new HudBar();
        overlay = null;
        System.gc();
        long consumed = rt0.freeMemory() - before;
        System.out.println("initialize " + consumed);
        backRequested = false;
        townRequested = false;
        levelLoaded = false;
        endRequested = false;
        menuRequested = false;
        viewport = new RenderBuffer(240, 268, 200);
    }

    public boolean canHandle(Object data) {
        parent.unregisterState("PlayerMenuState");
        ResourceCache.releaseAll();
        TileSet2.loadFixedImages();
        return true;
    }

    public void start() {
    }

    public void stop() {
        Runtime rt0 = Runtime.getRuntime();
        System.gc();
        long before = rt0.freeMemory();
        ResourceCache.releaseAll();
        ParticleSystem.reset();
        GameMechanics.dispose();
        game = null;
        hud = null;
        viewport = null;
        System.gc();
        System.gc();
        long freed = rt0.freeMemory() - before;
        System.out.println("finalize " + freed);
    }

    public void reset() {
        if (overlay != null || GameMechanics.paused)
            return;
        int keys = parent.getKeyStates();
        DynamicObject buf;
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
            buf = GameMechanics.player.findNearest(625, 90);
            if (buf != null) {
                buf.onHit(GameMechanics.player);
            }
        }
    }

    public void onKeyPressed(int key) {
        if (overlay != null) {
            overlay.onKey(key);
            return;
        }
        if (GameMechanics.player.state == 3 || GameMechanics.player.state == 4 || GameMechanics.paused) {
            return;
        }
        if (key == -7) {
            backRequested = true;
        }
        if (key == -6 && GameMechanics.pendingLevel != null) {
            if (GameMechanics.pendingLevel.title.compareTo("town") == 0) {
                townRequested = true;
            } else if (GameMechanics.pendingLevel.title.compareTo("end") == 0) {
                endRequested = true;
            } else {
                GameMechanics.paused = true;
                String numStr = GameMechanics.pendingLevel.title.substring(GameMechanics.pendingLevel.title.length() - 1,
                        GameMechanics.pendingLevel.title.length());
                if (GameMechanics.player.cycleStep < Integer.parseInt(numStr)) {
                    GameMechanics.player.cycleStep++;
                }
                GameMechanics.loadLevel(GameMechanics.pendingLevel.title, GameMechanics.pendingLevel.level, true);
                levelLoaded = true;
                GameMechanics.paused = false;
            }
        } else if (key == -6) {
            menuRequested = true;
        }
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
            if (endRequested) {
                GameStorage.saveGame(GameMechanics.player.playerName);
                ResourceCache.releaseAll();
                parent.registerState(new MusicPromptState("PlayerMenuState", parent, MusicPromptState.STATE_HELP));
                parent.goToState("PlayerMenuState");
                parent.unregisterState("GameState");
                endRequested = false;
            }
            if (backRequested) {
                hud.levelUpVisible = false;
                parent.registerState(new MusicPromptState("PlayerMenuState", parent, MusicPromptState.STATE_INTRO));
                parent.goToState("PlayerMenuState");
                backRequested = false;
            }
            if (menuRequested) {
                ResourceCache.releaseAll();
                parent.registerState(new MusicPromptState("PlayerMenuState", parent, MusicPromptState.STATE_CREDITS));
                parent.goToState("PlayerMenuState");
                menuRequested = false;
            }
            if (townRequested) {
                ResourceCache.releaseAll();
                parent.registerState(new MusicPromptState("PlayerMenuState", parent, MusicPromptState.STATE_OPTIONS));
                parent.goToState("PlayerMenuState");
                townRequested = false;
            }
            if (GameMechanics.initialized) {
                GameMechanics.initialized = false;
                parent.registerState(new MusicPromptState("PlayerMenuState", parent, MusicPromptState.STATE_OPTIONS));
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
            if (GameMechanics.paused) {
                g.setColor(0, 0, 0);
                g.fillRect(0, 0, 240, 320);
                GameMechanics.drawLoading(g);
            } else {
                if (levelLoaded) {
                    ResourceCache.releaseAll();
                    Sprite.cache.clear();
                    System.gc();
                    TileSet2.loadFixedImages();
                    levelLoaded = false;
                }
                try {
                    g.setClip(0, 0, 240, 320 - hud.barImageHeight);
                    GameMechanics.render(viewport, g);
                    g.setClip(0, 0, 240, 320);
                    hud.render(g);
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
            RenderBuffer.font.draw(g);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
