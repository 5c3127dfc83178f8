/*
 * Checks GameLoop's state registry: a MIDlet registers a Probe state and goes to it, the Probe
 * records what it was entered with, an unknown name while running ends in the ErrorAppState text
 * screen, and registering a name twice throws. Private fields are read by reflection.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

import framework.MIDletTemplate;

public class GameLoopTest extends PhoneTest {

	static class Probe extends Component {
		Object entered;

		Probe(String name, GameLoop parent) {
			super(name, parent);
		}

		public boolean canHandle(Object o) {
			// A null argument is recorded as the marker string, so entry without a parameter is
			// still visible.
			entered = o == null ? "entered" : o;
			return true;
		}
	}

	static class Midlet extends MIDletTemplate {
		public void initializeStates() {
			mainGameCanvas.registerState(new Probe("First", mainGameCanvas));
			mainGameCanvas.goToState("First");
		}
	}

	@Test
	public void statesSwitchAndUnknownNamesLeadToTheErrorState() throws Exception {
		Midlet midlet = new Midlet();
		GameLoop loop = midlet.mainGameCanvas;
		Probe first = (Probe) stateOf(loop, "First");
		assertEquals("entered", first.entered);

		loop.startGame();
		loop.goToState("Nowhere");
		// Polls up to 100 times at 20 ms, about two seconds, because the switch is applied by the
		// running loop after startGame.
		for (int i = 0; i < 100 && !(current(loop) instanceof TextScreen); i++) {
			Thread.sleep(20);
		}
		// Stopping before reading keeps the state from changing under the assertions.
		loop.stopGame();
		TextScreen error = (TextScreen) current(loop);
		assertEquals("ErrorAppState", error.name);
		java.lang.reflect.Field text = TextScreen.class.getDeclaredField("text");
		text.setAccessible(true);
		assertTrue(((String) text.get(error)).startsWith("Error: There's no such\nstate as Nowhere."));

		try {
			loop.registerState(new Probe("First", loop));
			fail("a name registered twice must throw");
		} catch (RuntimeException expected) {
		}
	}

	static Object stateOf(GameLoop loop, String name) throws Exception {
		java.lang.reflect.Field f = GameLoop.class.getDeclaredField("states");
		f.setAccessible(true);
		return ((java.util.Hashtable) f.get(loop)).get(name);
	}

	static Object current(GameLoop loop) throws Exception {
		java.lang.reflect.Field f = GameLoop.class.getDeclaredField("currentState");
		f.setAccessible(true);
		return f.get(loop);
	}
}
