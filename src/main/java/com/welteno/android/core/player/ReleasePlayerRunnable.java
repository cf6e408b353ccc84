/*
 * Releases a MediaPlayer for DrmPlayerProvider while holding the provider's monitor, keeping a
 * count of users for the provider's current player. The current player is released only when its
 * count falls below one or when release is forced; any other player is always released. The
 * release itself is done by the first plugin whose canHandle accepts the source, after which the
 * provider's current state is cleared if the current player was released. Each outcome is posted
 * to the provider's handler as RELEASE_PLAYER_CALLBACK with arg1 set to 0 on success or -1 on
 * failure, carrying this runnable.
 */
package com.welteno.android.core.player;

import android.media.MediaPlayer;
import android.os.Message;

import com.welteno.android.core.MediaSource;
import com.welteno.android.core.playback.session.PlaybackSession;
import com.welteno.android.core.util.AppLog;

import junit.framework.Assert;

final class ReleasePlayerRunnable implements Runnable {

	private MediaSource source;

	final DrmPlayerProvider provider;

	MediaPlayer player;

	OnPlayerReleasedCallback callback;

	boolean forceRelease;

	Throwable failure;

	ReleasePlayerRunnable(DrmPlayerProvider provider, PlaybackSession session,
			MediaPlayer releasePlayer, OnPlayerReleasedCallback listener,
			boolean rightNow) {

		this.provider = provider;
		this.session = session;
		this.callback = listener;
		// The source is read once, here, from the session, so a null session throws in the
		// constructor.
		this.source = this.session.getContext();

		this.player = releasePlayer;

		forceRelease = rightNow;
	}

	PlaybackSession<?> session;

	public void run() {
		AppLog.d("DrmPlayerProvider", "> ReleasePlayerRunnable.run()");

		// Holding the provider's monitor keeps the count and current-player checks from
		// interleaving with other code that locks the provider.
		synchronized (provider) {
			try {

				// Assertion failures in this block are caught below and posted as a failure
				// message.
				Assert.assertNotNull("PlaybackSource cannot be null!", source);

				boolean release = true;

				if (player == provider.currentPlayer) {

					// For example, a count of 2 drops to 1 and the player is kept unless forced,
					// while a count of 1 drops to 0 and the player is released.
					provider.playerCount--;

					release = forceRelease || provider.playerCount < 1;
				}

				if (release) {

					if (player != null) {

						boolean unsupported = true;

						// Only the first plugin that accepts the source is used.
						for (PlayerPlugin plugin : provider.plugins) {
							if (plugin.canHandle(source)) {

								unsupported = false;

								plugin.onPlayerReleased(source, player);

								break;
							}
						}

						if (unsupported) {

							// assertFalse with true always fails, so a source that no plugin
							// handles ends up in the catch block and is reported with arg1 -1; the
							// null-player branch below works the same way.
							Assert.assertFalse("releaseMediaPlayer(): unsupported PlaybackSource: "
									+ source, true);
						}
					} else {

						Assert.assertFalse(
								"releaseMediaPlayer(): trying to release player that is already null! PlaybackSource: "
										+ source, true);
					}
				}

				// Provider state is reset only when the released player was the current one.
				if (release && player == provider.currentPlayer) {

					provider.playerCount = 0;
					provider.currentPlayer = null;
					provider.currentSource = null;
				}

				Message msg = provider.handler.obtainMessage(
						CallbackDispatcher.RELEASE_PLAYER_CALLBACK, 0, 0, this);

				provider.handler.sendMessage(msg);

			} catch (Throwable t) {

				AppLog.wtf("DrmPlayerProvider", "Player release failed!", t);

				// Kept on this runnable so the handler that receives the message can read the
				// failure.
				failure = t;

				Message msg = provider.handler.obtainMessage(
						CallbackDispatcher.RELEASE_PLAYER_CALLBACK, -1, 0, this);

				provider.handler.sendMessage(msg);
			}
		}

		AppLog.d("DrmPlayerProvider", "< ReleasePlayerRunnable.run()");
	}

}
