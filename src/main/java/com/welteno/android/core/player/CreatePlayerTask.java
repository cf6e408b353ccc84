/*
 * Runs on the provider's single background thread while holding the provider's lock. It reuses the
 * current player when the source is equal; for a different source it queues a release and a fresh
 * creation. Otherwise it asks the first plug-in that accepts the source to build a player. The
 * result is stored in the provider's shared currentPlayer, currentSource and playerCount. This
 * task is then posted to the main-thread handler, where CallbackDispatcher reads player, failure
 * and callback from it.
 */
package com.welteno.android.core.player;

import android.media.MediaPlayer;

import com.welteno.android.core.MediaSource;
import com.welteno.android.core.playback.session.PlaybackSession;
import com.welteno.android.core.util.AppLog;

import junit.framework.Assert;

final class CreatePlayerTask implements Runnable {

	final DrmPlayerProvider provider;
	final MediaSource source;
	MediaPlayer player;
	PlaybackSession<?> session;
	OnPlayerCreatedCallback callback;
	Throwable failure;

	CreatePlayerTask(DrmPlayerProvider provider, PlaybackSession<?> session, OnPlayerCreatedCallback block) {
		this.provider = provider;
		this.session = session;
		this.callback = block;
		this.source = session.getContext();

	}

	@Override
	public void run() {
		AppLog.d("DrmPlayerProvider", "> CreatePlayerRunnable.run()");
		synchronized (provider) {
			try {
				// junit Assert failures throw AssertionFailedError, which the catch block below
				// turns into a failure message with arg1 -1.
				Assert.assertNotNull("PlaybackSource cannot be null!", source);

				boolean created = true;

				player = null;
				if (provider.currentPlayer != null) {
					// On reuse the same player is posted again and playerCount still grows, so two
					// requests for one source give a count of 2.
					if (source.equals(provider.currentSource)) {
						player = provider.currentPlayer;
					} else {
						/* Different source so release the created media player first and schedule a new creation. */

						provider.releasePlayer(session, provider.currentPlayer, null);
						// Both calls only queue tasks behind this one on the single-thread
						// executor, so the release runs first, then the new creation. This task
						// posts nothing.
						provider.createPlayer(session, callback);
						created = false;
					}
				}

				if (created && player == null) {
					/* Stays true if no plug-in can handle the source */
					boolean unsupportedSourceError = true;

					for (PlayerPlugin hotPlugin : provider.plugins) {
						if (hotPlugin.canHandle(source)) {
							player = hotPlugin.createPlayer(source, session.getLicenseProvider(), session.getSessionId());

							unsupportedSourceError = false;
							break;
						}
					}

					if (unsupportedSourceError) {
						// With the flag true this assertion always fails, so an unsupported source
						// ends in the catch block.
						Assert.assertFalse("createMediaPlayer(): unsupported PlaybackSource: " + source, unsupportedSourceError);
					}
				}

				if (created) {
					if (player != null) {
						provider.currentPlayer = player;
						provider.playerCount++;
						provider.currentSource = source;
						provider.handler.sendMessage(provider.handler.obtainMessage(CallbackDispatcher.CREATE_PLAYER_CALLBACK, 0, 0, this));
					} else {
						// Reached when a plug-in returns null: the shared state is reset and a
						// failure is posted with failure left null.
						provider.playerCount = 0;
						provider.currentPlayer = null;
						provider.currentSource = null;
						provider.handler.sendMessage(provider.handler.obtainMessage(CallbackDispatcher.CREATE_PLAYER_CALLBACK, -1, 0, this));
					}
				}
			} catch (final Throwable failure) {
				provider.playerCount = 0;
				provider.currentPlayer = null;
				provider.currentSource = null;
				AppLog.wtf("DrmPlayerProvider", "Player creation failed!", failure);

				this.failure = failure;
				provider.handler.sendMessage(provider.handler.obtainMessage(CallbackDispatcher.CREATE_PLAYER_CALLBACK, -1, 0, this));
			}
		}

		AppLog.d("DrmPlayerProvider", "< CreatePlayerRunnable.run()");
	}
}
