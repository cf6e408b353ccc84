/*
 * Runs on the main thread as the provider Handler's callback and turns messages from background
 * tasks into listener calls. message.what selects creation or release, arg1 0 means success and
 * any other value failure, and obj is the task carrying session, player, failure and callback.
 * Exceptions thrown by listeners are logged and swallowed.
 */
package com.welteno.android.core.player;

import android.os.Handler;
import android.os.Message;

import com.welteno.android.core.util.AppLog;

final class CallbackDispatcher implements Handler.Callback {

	final DrmPlayerProvider provider;

	/**
	 * CreatePlayerTask posts CREATE_PLAYER_CALLBACK with arg1 set to 0 or -1.
	 */
	static final int CREATE_PLAYER_CALLBACK = 1;
	static final int RELEASE_PLAYER_CALLBACK = 2;

	CallbackDispatcher(final DrmPlayerProvider provider) {
		this.provider = provider;
	}

	@Override
	public boolean handleMessage(final Message message) {
		if (message != null) {
			switch (message.what) {
			case CREATE_PLAYER_CALLBACK:
				final CreatePlayerTask createLogic = (CreatePlayerTask) message.obj;

				try {
					// The failure branch can see a null failure when a plug-in returned no player
					// without throwing.
					if (message.arg1 == 0) {
						if (createLogic.callback != null) {
							createLogic.callback.onPlayerCreated(provider, createLogic.session, createLogic.player);
						} else {
							AppLog.wtf("DrmPlayerProvider", "Player created callback is null!");
						}
					} else {
						if (createLogic.callback != null) {
							createLogic.callback.onPlayerCreationFailed(provider, createLogic.session, createLogic.failure);
						} else {
							AppLog.wtf("DrmPlayerProvider", "Player created callback is null!");
						}
					}
				} catch (final Throwable failure) {
					AppLog.wtf("DrmPlayerProvider", "Exception thrown while informing listener!");
				}
				break;
			case RELEASE_PLAYER_CALLBACK:

				try {
					final ReleasePlayerRunnable releaseLogic = (ReleasePlayerRunnable) message.obj;

					// A successful release with no callback is silently ignored; a failed one is
					// logged with its cause.
					if (message.arg1 == 0) {
						if (releaseLogic.callback != null) {
							releaseLogic.callback.onPlayerReleased(provider, releaseLogic.session, releaseLogic.player);
						}
					} else {
						if (releaseLogic.callback != null) {
							releaseLogic.callback.onPlayerReleaseFailed(provider, releaseLogic.session, releaseLogic.player, releaseLogic.failure);
						} else {
							AppLog.e("DrmPlayerProvider", "Player release callback is null on failed player release!", releaseLogic.failure);
						}
					}
				} catch (final Throwable failure) {
					AppLog.wtf("DrmPlayerProvider", "Exception thrown while informing listener!");
				}

				break;
			}
		}

		// Returning false lets the plain Handler run its own empty handleMessage as well.
		return false;
	}
}
