/*
 * Stand-in for the phone's receiver registrations: on the phone each screen keeps its own, so a
 * receiver that several screens register stays registered for the others when one of them
 * unregisters it. Robolectric runs every activity on the application's one context (a context of
 * its own would give each activity its own system services: accounts, audio, network) and drops
 * all registrations of a receiver at its first unregister. Here each unregister drops one
 * registration, the latest, as each screen registers and unregisters its own once; with none left
 * the context is told "Receiver not registered".
 */
package stubs.shell;

import android.app.ActivityThread;
import android.content.BroadcastReceiver;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@Implements(className = ShadowContextImpl.CLASS_NAME)
public class ShadowContextImplReceivers extends ShadowContextImpl {
	@RealObject
	private Context realContext;

	@Implementation
	@Override
	protected void unregisterReceiver(BroadcastReceiver receiver) {
		Object instrumentation = Shadow.extract(((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation());
		List<ShadowApplication.Wrapper> registered = ReflectionHelpers.getField(instrumentation, "registeredReceivers");
		synchronized (registered) {
			for (int i = registered.size() - 1; i >= 0; i--) {
				if (registered.get(i).broadcastReceiver == receiver && registered.get(i).context == realContext) {
					registered.remove(i);
					return;
				}
			}
		}
		throw new IllegalArgumentException("Receiver not registered: " + receiver);
	}
}
