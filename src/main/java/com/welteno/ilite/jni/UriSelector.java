/*
 * Tracks listeners for native URI provider updates, keyed by an int id through which updates are
 * routed back. registerCallback reserves an id under sLock, calls nativeRegisterCallback, which
 * fills the providers list it is handed, and only then records the callback in both maps.
 * nativeCallbackDispatcher looks up that id to forward later updates, and unregisterCallback
 * reverses the steps. sLock guards both maps and the id counter, and no native call is made while
 * it is held.
 */
package com.welteno.ilite.jni;

import android.support.v4.util.SparseArrayCompat;

import com.welteno.android.core.util.AppLog;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UriSelector {
	private static final String TAG = "UriSelector";

	private static final int URISELECTOR_STATUS_OK = 0;

	private static final int URISELECTOR_STATUS_ERROR = 1;

	private static final int URISELECTOR_STATUS_INVALID_PARAMETER = 2;

	private static final Object sLock = new Object();

	/**
	 * Next id to hand out; the post-increment under sLock makes the first id Integer.MIN_VALUE,
	 * the second Integer.MIN_VALUE + 1, and so on.
	 */
	private static int sLastUsedCallbackId = Integer.MIN_VALUE;

	/**
	 * Reverse of sCallbacks, so unregister and the duplicate check can find a callback's id. Both
	 * maps change under sLock; an entry here is reserved before the native registration completes.
	 */
	private static final Map<UriSelectorCallback, Integer> sReversedCallbacks = new HashMap<UriSelectorCallback, Integer>();

	/**
	 * Maps callback id to listener; the dispatcher reads only this map, so a listener receives
	 * updates only once its native registration succeeded.
	 */
	private static final SparseArrayCompat<UriSelectorCallback> sCallbacks = new SparseArrayCompat<UriSelectorCallback>();

	private UriSelector() {
		// Hidden default constructor: class is not to be instantiated.
	}

	/**
	 * Forwards a provider update to the listener for callbackId; an id with no entry, such as one
	 * already unregistered or one used without a callback, is ignored. The listener runs outside
	 * sLock, so other users of the lock are not held up while it runs.
	 */
	private static final void nativeCallbackDispatcher(final int callbackId,
			final List<UriSelectorProvider> providers) {
		final UriSelectorCallback callback;

		synchronized (sLock) {
			callback = sCallbacks.get(callbackId);
		}

		if (callback != null) {
			try {
				callback.onUriSelectorProvidersUpdated(providers);
			} catch (final Throwable t) {
				AppLog.e(TAG, "Exception thrown while informing listener!", t);
			}
		}
	}

	private static native int nativeRegisterCallback(final int callbackId, final String contentUri,
			final String sessionUri, final List<UriSelectorProvider> providers);

	private static native int nativeUnregisterCallback(final int callbackId);

	public static List<UriSelectorProvider> registerCallback(final URI contentUri,
			final URI sessionUri, final UriSelectorCallback callback)
			throws CallbackAlreadyRegisteredException, InvalidParameterException, UnspecifiedException {
		// Only contentUri is required; a null sessionUri is passed to native as null, and a null
		// callback is allowed.
		if (contentUri == null) {
			throw new NullPointerException("Content URI cannot be null!");
		}

		final boolean validCallback;
		final int callbackId;
		synchronized (sLock) {
			// A null callback always gets a fresh id since it cannot be tracked; a callback
			// already in sReversedCallbacks, whether registered or mid-registration, is rejected
			// before any native call.
			if (callback == null || !sReversedCallbacks.containsKey(callback)) {
				validCallback = true;
				callbackId = sLastUsedCallbackId++;
				if (callback != null) {
					sReversedCallbacks.put(callback, callbackId);
				}
			} else {
				validCallback = false;
				callbackId = 0; // Invalid.
			}
		}

		if (!validCallback) {
			throw new CallbackAlreadyRegisteredException("Could not register callback for ContentURI: " + contentUri
					+ ", SessionURI: " + sessionUri + ", callbackId: " + callbackId + ", callback: " + callback);
		}

		final ArrayList<UriSelectorProvider> providers = new ArrayList<UriSelectorProvider>();
		final int status = nativeRegisterCallback(callbackId, contentUri.toString(),
			sessionUri != null ? sessionUri.toString() : null, providers);

		// A failed native registration drops the reservation so the same callback can try again;
		// sCallbacks was never touched.
		if (status != URISELECTOR_STATUS_OK && callback != null) {
			synchronized (sLock) {
				sReversedCallbacks.remove(callback);
			}
		}

		// Status 2 maps to InvalidParameterException and any other non-zero status to
		// UnspecifiedException.
		if (status == URISELECTOR_STATUS_INVALID_PARAMETER) {
			throw new InvalidParameterException("Could not register callback for ContentURI: " + contentUri
					+ ", SessionURI: " + sessionUri + ", callbackId: " + callbackId + ", callback: " + callback);
		} else if (status != URISELECTOR_STATUS_OK) {
			throw new UnspecifiedException("Could not register callback for ContentURI: " + contentUri + ", SessionURI: "
					+ sessionUri + ", callbackId: " + callbackId + ", callback: " + callback);
		}

		// Without a callback the native registration is not kept; only the current providers are returned.
		if (callback != null) {
			// sCallbacks changes only after native success, and a failed registration drops its reservation.
			synchronized (sLock) {
				sCallbacks.put(callbackId, callback);
				sReversedCallbacks.put(callback, callbackId);
			}
		} else {
			// This native registration only served to fill providers, so it is released at once
			// and its status is ignored.
			nativeUnregisterCallback(callbackId);
		}

		return providers;
	}

	/**
	 * A null callback, or one with no recorded id, returns without any native call.
	 */
	public static void unregisterCallback(final UriSelectorCallback callback)
			throws InvalidParameterException, UnspecifiedException {
		if (callback != null) {
			final boolean validCallback;
			final int callbackId;
			synchronized (sLock) {
				final Integer integerCallbackId = sReversedCallbacks.get(callback);
				if (integerCallbackId != null) {
					callbackId = integerCallbackId.intValue();
					validCallback = true;
				} else {
					callbackId = 0; // Invalid.
					validCallback = false;
				}
			}

			if (validCallback) {
				final int status = nativeUnregisterCallback(callbackId);
				if (status == URISELECTOR_STATUS_INVALID_PARAMETER) {
					throw new InvalidParameterException();
				} else if (status != URISELECTOR_STATUS_OK) {
					throw new UnspecifiedException();
				}

				// Both maps are cleared only after native success; if the native call throws, the
				// entries stay and unregister can be retried.
				synchronized (sLock) {
					sReversedCallbacks.remove(callback);
					sCallbacks.remove(callbackId);
				}
			}
		}
	}
}
