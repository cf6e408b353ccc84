/*
 * Stand-in for the phone's receiver registrations: on the phone each context (each activity, the
 * application) keeps its own, so a receiver that several screens register stays registered for
 * the others when one of them unregisters it, and a context that holds none of it is told
 * "Receiver not registered". Robolectric keeps each registration's context but drops the receiver
 * from all of them at once; the host gives each activity its own context, as the phone does.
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
			if (!registered.removeIf(wrapper -> wrapper.broadcastReceiver == receiver && wrapper.context == realContext)) {
				throw new IllegalArgumentException("Receiver not registered: " + receiver);
			}
		}
	}
}
