/*
 * Each test builds a forest through enterForest, which leaves only objects the level map placed,
 * then adds what it needs (a chest, a wolf) at offsets from the player and moves with held game
 * actions. Outcomes are read from positions, tile occupancy, object lists and player state; near
 * and approach scan the tile grid to locate targets. Every waiting loop is capped, so a broken
 * behaviour ends in an assertion instead of a hang.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** Play on a level (GameplayScreen, GameMechanics, TileMap, Collision), reached as a user does: new character, town, LEVEL, Forest. */
public class GameplayTest extends GameTest {

	/**
	 * Player of the running test, set by enterForest.
	 */
	private Player pl;

	@Test
	public void arrowsMoveRoundObjectsAndStopAtWallsAndTheMapEdgeWhileTheViewFollows() throws Exception {
		enterForest("21");
		Door chest = new Door("/chest.anim", GameMechanics.mechanics, 1, new Position(pl.position.x + 60, pl.position.y + 30));
		// Smallest squared distance to the chest over twenty one-frame steps right.
		int closest = Integer.MAX_VALUE;
		for (int i = 0; i < 20; i++) {
			hold(Canvas.RIGHT, 1);
			int dx = chest.position.x - pl.position.x, dy = chest.position.y - pl.position.y;
			closest = Math.min(closest, dx * dx + dy * dy);
		}
		// Over 100 squared means never nearer than 10 pixels; ending right of the chest shows the
		// player got past.
		assertTrue("a chest in the way is walked round, not through", closest > 100 && pl.position.x > chest.position.x);
		hold(Canvas.UP, 120);
		assertTrue("slid along the back wall", pl.position.x > 400);
		assertTrue("not through it", pl.position.y > 30);
		hold(Canvas.RIGHT, 200);
		assertTrue("stopped at the right edge", pl.position.x > 780 && pl.position.x < 850);
		// The view keeps the player at screen point 120,134: offset is 120 - x, e.g. x 800 gives
		// -680.
		assertEquals(120 - pl.position.x, GameMechanics.screen.scrollOffset.x);
		assertEquals(134 - pl.position.y, GameMechanics.screen.scrollOffset.y);
		Monster below = EntityFactory.spawnNamed("wolf", 1, new Position(pl.position.x, pl.position.y + 150), GameMechanics.mechanics);
		frames(1);
		// Spawned 150 below, outside the view, it must still be in the level's object list after a
		// frame.
		assertTrue("a unit just below the view is kept moving, as one just above it is", GameMechanics.level.objects.contains(below));
	}

	@Test
	public void fireOnAMonsterKillsItForExperience() throws Exception {
		enterForest("31");
		hold(Canvas.RIGHT, 1);
		// A level-11 wolf placed 24 right and 12 down from the player.
		Monster wolf = EntityFactory.spawnNamed("wolf", 11, new Position(pl.position.x + 24, pl.position.y + 12), GameMechanics.mechanics);
		// Up to 40 bursts of ten FIRE frames; state 4 is what these tests treat as dead.
		for (int i = 0; i < 40 && wolf.state != 4; i++) {
			hold(Canvas.FIRE, 10);
		}
		assertEquals("dead", 4, wolf.state);
		assertTrue(pl.experience > 0);
	}

	@Test
	public void fireOpensAChestAndPicksUpItsLoot() throws Exception {
		enterForest("41");
		// Tiles are indexed [column][row], as in the scanning loops below.
		Door chest = (Door) first(GameMechanics.level.tiles[5][8], Door.class); // placed by the level map
		assertTrue(approach(chest));
		hold(Canvas.FIRE, 1);
		frames(25); // the loot lands
		assertTrue(chest.opened);
		java.util.Vector loot = near(chest.position, 40);
		assertFalse(loot.isEmpty());
		int items = pl.inventory.items.size, gold = pl.inventory.gold;
		for (int i = 0; i < loot.size(); i++) {
			Item3 item = (Item3) loot.elementAt(i);
			assertTrue(approach(item));
			hold(Canvas.FIRE, 1);
			assertNull("taken off the floor", item.currentTile);
			frames(30); // the next FIRE waits for the cooldown
		}
		// Loot may be gold or items, so growth in either passes.
		assertTrue(pl.inventory.items.size > items || pl.inventory.gold > gold);
	}

	@Test
	public void fireOpensAndClosesADoor() throws Exception {
		enterForest("51");
		BonusStar door = (BonusStar) first(GameMechanics.level.tiles[4][1], BonusStar.class);
		hold(Canvas.RIGHT, 60); // into the room
		// Steps up until the player's x - 2y reaches the door's, e.g. player at 300,100 gives 100;
		// then LEFT heads at the door.
		for (int i = 0; i < 60 && pl.position.x - 2 * pl.position.y < door.position.x - 2 * door.position.y; i++) {
			hold(Canvas.UP, 1); // until the door lies straight ahead of LEFT
		}
		hold(Canvas.LEFT, 60); // toward the door
		int x = pl.position.x, y = pl.position.y;
		hold(Canvas.LEFT, 10);
		// An unchanged position after ten more LEFT frames shows the closed door blocks.
		assertTrue("stopped in front of it", pl.position.x == x && pl.position.y == y);
		assertNotSame("closed, it blocks", GameMechanics.level.tiles[4][0], pl.currentTile);
		hold(Canvas.FIRE, 1);
		assertTrue(door.open);
		hold(Canvas.LEFT, 30);
		assertSame("open, it lets through", GameMechanics.level.tiles[4][0], pl.currentTile);
		hold(Canvas.RIGHT, 20); // back out, longer than the door's cooldown
		assertNotSame(GameMechanics.level.tiles[4][0], pl.currentTile);
		hold(Canvas.LEFT, 1); // facing it
		hold(Canvas.FIRE, 1);
		assertFalse(door.open);
	}

	@Test
	public void monstersAttackAndDeathCostsExperienceAndItemsUntilThePlayerRises() throws Exception {
		enterForest("61");
		hold(Canvas.RIGHT, 10);
		// From a new character, 30 experience and a death leave 15, so this death halves it.
		pl.gainExperience(30);
		pl.hp = 1; // one bite from death
		EntityFactory.spawnNamed("wolf", 11, new Position(pl.position.x + 40, pl.position.y + 20), GameMechanics.mechanics);
		for (int i = 0; i < 200 && pl.state != 4; i++) {
			frame();
		}
		assertEquals("dead", 4, pl.state);
		assertEquals(15, pl.experience);
		assertEquals(0, pl.inventory.items.size);
		assertEquals(0, pl.inventory.gold);
		// At least four items lie within 40 pixels of the corpse.
		assertTrue("backpack and gold dropped", near(pl.position, 40).size() >= 4);
		press(-6);
		frame();
		assertTrue("keys wait while dead", current() instanceof GameplayScreen);
		// Real wall-clock time passes before the frame that should raise the player at the start
		// point with half hp and mana.
		Thread.sleep(2600);
		frame();
		assertEquals(0, pl.state);
		assertEquals(GameMechanics.level.startPoint.x, pl.position.x);
		assertEquals(GameMechanics.level.startPoint.y, pl.position.y);
		assertEquals(pl.maxHp / 2, pl.hp);
		assertEquals(pl.maxMana / 2, pl.mana);
	}

	/** A new character (named by multi-tap keys), then the town's LEVEL -> Forest with its intro closed, leaving
	 * only what the level map placed (no monsters, no random chests). */
	private void enterForest(String keys) throws Exception {
		toForest(keys);
		press(-5); // intro
		assertTrue(current() instanceof GameplayScreen);
		assertNull(GameplayScreen.overlay);
		pl = GameMechanics.player;
		TileMap map = GameMechanics.level;
		for (int x = 0; x < map.columns; x++) {
			for (int y = 0; y < map.rows; y++) {
				// After a removal i is decremented, so if this list shrank the occupant moved into
				// slot i is checked next.
				for (int i = 0; map.tiles[x][y].occupants != null && i < map.tiles[x][y].occupants.size; i++) {
					Object o = map.tiles[x][y].occupants.get(i);
					// Doors with bonusPending stay; other doors, monsters and spawners go.
					if (o instanceof Monster || o instanceof Spawner || o instanceof Door && !((Door) o).bonusPending) {
						GameMechanics.removeEntity((GameObject) o);
						i--;
					}
				}
			}
		}
	}

	/**
	 * First occupant of the given kind, or null when the tile has none or no occupant list.
	 */
	private static GameObject first(Tile tile, Class kind) {
		for (int i = 0; tile.occupants != null && i < tile.occupants.size; i++) {
			if (kind.isInstance(tile.occupants.get(i))) {
				return (GameObject) tile.occupants.get(i);
			}
		}
		return null;
	}

	/** The items lying within r pixels of p. */
	private static java.util.Vector near(Position p, int r) {
		java.util.Vector found = new java.util.Vector();
		TileMap map = GameMechanics.level;
		for (int x = 0; x < map.columns; x++) {
			for (int y = 0; y < map.rows; y++) {
				for (int i = 0; map.tiles[x][y].occupants != null && i < map.tiles[x][y].occupants.size; i++) {
					GameObject o = (GameObject) map.tiles[x][y].occupants.get(i);
					int dx = o.position.x - p.x, dy = o.position.y - p.y;
					// Squared distances compared strictly, so exactly r away is excluded; e.g. r
					// 40 admits dx 30, dy 20 (1300 < 1600).
					if (o instanceof Item3 && dx * dx + dy * dy < r * r) {
						found.addElement(o);
					}
				}
			}
		}
		return found;
	}

	/** Walks towards the object with the arrows until FIRE would reach it. */
	private boolean approach(DynamicObject target) throws Exception {
		// At most 300 one-frame steps, ending once findNearest(625, 90) returns the target.
		for (int i = 0; i < 300 && pl.findNearest(625, 90) != target; i++) {
			int dx = target.position.x - pl.position.x, dy = target.position.y - pl.position.y;
			// One arrow per step from the signs of dx and dy: right if both positive, up if only
			// dx is, down if only dy is, left otherwise.
			hold(dx > 0 ? (dy > 0 ? Canvas.RIGHT : Canvas.UP) : (dy > 0 ? Canvas.DOWN : Canvas.LEFT), 1);
		}
		// Returns the outcome instead of failing, so the caller makes the assertion.
		return pl.findNearest(625, 90) == target;
	}
}
