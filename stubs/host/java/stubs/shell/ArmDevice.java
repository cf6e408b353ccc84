/*
 * Stand-in for the device's CPU as the JVM reports it: the app runs only on a 32-bit ARM phone and
 * reads os.arch for that. Robolectric's native runtime and Conscrypt pick their own native
 * libraries from os.arch, so both are loaded first, for this machine, and only then is os.arch
 * turned into the phone's. Call it inside the Robolectric sandbox before the application is
 * created (the host's and the tests' @BeforeClass). A test class gives the machine its own
 * os.arch back when it ends (restore, in @AfterClass), for the native runtime of the next one.
 */
package stubs.shell;

import org.robolectric.nativeruntime.DefaultNativeRuntimeLoader;

public final class ArmDevice {
	public static final String ARCH = "armv7l";
	private static final String MACHINE = System.getProperty("os.arch");

	private ArmDevice() {
	}

	public static void emulate() {
		try {
			DefaultNativeRuntimeLoader.injectAndLoad();
			Class.forName("org.conscrypt.NativeCrypto");
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
		System.setProperty("os.arch", ARCH);
	}

	public static void restore() {
		System.setProperty("os.arch", MACHINE);
	}
}
