/*
 * The host program: runs the app under Robolectric, its Android host, as the 32-bit ARM phone it
 * is made for, and lets a person use it from a terminal. It starts the application and the
 * launcher activity (or the activity and data URI given as arguments), plays the device's activity
 * manager for the activities that the app starts and finishes, and reads commands:
 *   screen              the activity and its visible views (id names, texts), dialogs, popups, toasts,
 *                       notifications
 *   tap <id|text>       clicks the view of that id name or text (a list row: its item)
 *   type <id|text> <s>  types s into that text field (through its input connection where it has one)
 *   key <id|text> <k>   presses and releases key k (a KeyEvent name: DEL, ENTER, ...) on that view
 *   swipe <id|text> left|right|up|down   a finger's fling across that view
 *   pinch <id|text>     two fingers pinch in on that view
 *   hold <id|text> <ms> a finger held down on that view for ms, then lifted
 *   broadcast <action> [key=value ...]  sends that broadcast (a number value: an int extra)
 *   net off|on|mobile   the network drops, returns on Wi-Fi, or only mobile data is left
 *   time <ms>           advances the device's clock by ms, running what falls due
 *   back                presses back
 *   shot [file.png]     draws the window into a PNG (screen.png)
 *   idle                runs what is due on the main looper
 *   wait [ms]           lets ms (1000) of time pass, for the loopers and the background work
 *   start <class> [uri] starts an activity
 *   quit
 * Start: mvn -q test-compile exec:exec@host [-Dhost.args="<activity class> <data uri>"]
 * [-Dhost.qualifiers=<Robolectric qualifiers>, e.g. large-land: a tablet]
 * (ILITE_LOAD=stubs/shell/newer_version.json before it: the operator has published a newer app)
 */
package stubs.shell;

import org.junit.runner.Description;
import org.junit.runner.notification.Failure;
import org.junit.runner.notification.RunListener;
import org.junit.runner.notification.RunNotifier;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

public final class Host {
	private Host() {
	}

	public static void main(String[] args) throws InitializationError {
		// The session runs in Robolectric's own class loader: the arguments go over as a property.
		System.setProperty("host.args", String.join(" ", args).trim());
		System.setProperty("robolectric.usePreinstrumentedJars", "false");
		RobolectricTestRunner runner = new RobolectricTestRunner(HostSession.class);
		RunNotifier notifier = new RunNotifier();
		final boolean[] failed = {false};
		notifier.addListener(new RunListener() {
			@Override
			public void testFailure(Failure failure) {
				failed[0] = true;
				System.err.println(failure.getTrace());
			}

			@Override
			public void testFinished(Description description) {
			}
		});
		runner.run(notifier);
		System.exit(failed[0] ? 1 : 0);
	}
}
