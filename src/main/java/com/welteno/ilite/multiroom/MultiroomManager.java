package com.welteno.ilite.multiroom;

import android.os.Handler;
import android.os.Looper;

import com.welteno.android.jni.IntPtr;
import com.welteno.android.jni.StringPtr;
import com.welteno.ilite.jni.MRMANAGER;
import com.welteno.ilite.jni.MRMANAGERActionResultT;

/**
 * Class that provides all the multiroom functionality.
 */
public final class MultiroomManager {
	/**
	 * @return list of paired media servers
	 * @throws MultiroomException if call was not successful
	 */
	public static String getMediaServers() throws MultiroomException {
		StringPtr servers = new StringPtr();
		StatusChecker.checkStatusCode(MRMANAGER.nativeGetMediaServers(servers));
		return servers.value;
	}
	
	/**
	 * Sets paired media servers.
	 * @param aServers new list of media servers
	 * @throws MultiroomException if call was not successful
	 */
	public static void setMediaServers(String aServers) throws MultiroomException {
		StatusChecker.checkStatusCode(MRMANAGER.nativeSetMediaServers(aServers));
	}
	
	/**
	 * Initiates the {@link Followable} to follow on the target device.
	 * @param <T> type of the followable
	 * @param aTargetUDN UDN of the target device
	 * @param aFollowable object which should be followed
	 * @param aReservationTime duration the follow reservation should last
	 * @param aListener listener which should receive notifications about follow result (can be null)
	 */
	public static <T extends Followable> void startFollow(String aTargetUDN, T aFollowable, long aReservationTime, FollowListener<T> aListener) {
		// Null arguments fail synchronously here, before any native context exists.
		if ((aFollowable == null) || (aTargetUDN == null) || (aFollowable.getFollowableIdentifier() == null) || (aFollowable.getFollowableType() == null)) throw new NullPointerException("aTargetUDN, aFollowable, aFollowable.getFollowableIdentifier() and aFollowable.getFollowableType() cannot be null!");
		FollowContext<T> followContext = null;
		// Errors below never escape; every failure is reported asynchronously as
		// INVALID_PARAMETER, whatever its real cause.
		try {
			followContext = new FollowContext<T>(aFollowable, aListener);
			followContext.follow(aTargetUDN, aFollowable.getFollowableIdentifier(), aFollowable.getFollowableType(), aReservationTime);
		} catch (Throwable t) {
			// Release errors are swallowed so the listener is still notified.
			if (followContext != null) try {
				followContext.release();
			} catch (Throwable t1) {}
			// Posted even on the main thread, so onError never runs inside startFollow.
			if (aListener != null) new Handler(Looper.getMainLooper()).post(new InvalidParameterNotifier(aListener, aFollowable));
		}
	}
	
	/**
	 * Posts an input event and waits for its result.
	 * @param aEventName event name
	 * @param aEventData event data
	 * @throws MultiroomException if call was not successful
	 * @throws InterruptedException if execution was interrupted
	 */
	public static void sendInputEvent(String aEventName, String aEventData) throws MultiroomException, InterruptedException {
		// Blocks until the native result arrives, using a context created only for this call.
		IntPtr mgrHandlePtr = new IntPtr();
		StatusChecker.checkStatusCode(MRMANAGER.createContext(mgrHandlePtr));
		try {
			ResultFuture f = StatusChecker.newResultFuture();
			// The future is registered before posting so a fast result cannot be missed.
			StatusChecker.checkStatusCode(MRMANAGER.registerActionResultCallback(mgrHandlePtr.value, f));
			MRMANAGERActionResultT result;
			try {
				StatusChecker.checkStatusCode(MRMANAGER.nativePostInputEvent(mgrHandlePtr.value, aEventName, aEventData));
				result = f.awaitResult();
			} finally {
				// Unregistered even when the post fails or the wait is interrupted.
				StatusChecker.checkStatusCode(MRMANAGER.unregisterActionResultCallback(mgrHandlePtr.value, f));
			}
			// Checked only after unregistering; a non-OK result status throws MultiroomException.
			StatusChecker.checkStatusCode(result.getStatus());
		} finally {
			StatusChecker.checkStatusCode(MRMANAGER.destroyContext(mgrHandlePtr.value));
		}
	}
}
