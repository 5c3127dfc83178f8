package unnamed;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.j2se.J2SEDevice;

/**
 * Base of the tests: MicroEmulator's device, set up once in-process and
 * headless as org.microemu.app.Headless does, with record stores kept in
 * memory so that no run sees another's.
 */
public abstract class PhoneTest {

	private static boolean ready;

	@BeforeClass
	public static synchronized void setUpPhone() throws Exception {
		// @BeforeClass runs for every test class, and the static flag keeps setup to once per JVM.
		if (ready) {
			return;
		}
		Field field = Headless.class.getDeclaredField("emulator");
		field.setAccessible(true);
		// Takes the emulator from Headless's private field instead of starting it there.
		Common emulator = (Common) field.get(new Headless());
		// "--rms memory" keeps record stores in memory. 240x320 matches the screen image used by
		// the tests.
		emulator.initParams(new ArrayList(Arrays.asList(new String[] { "--rms", "memory", "--resizableDevice", "240", "320" })),
				new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false),
				J2SEDevice.class);
		// Gives the test thread a MIDlet context for calls that need one.
		MIDletBridge.setThreadMIDletContext(new MIDletContext());
		ready = true;
	}
}
