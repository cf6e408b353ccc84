/*
 * Resets and then releases one MediaPlayer inside a Callable, so PlayerUtils.releaseSystemPlayer
 * can run it on its own thread and limit how long it waits.
 */
package com.welteno.android.core.player;

import android.media.MediaPlayer;

import java.util.concurrent.Callable;

final class ReleasePlayerCallable implements Callable<Boolean> {

	ReleasePlayerCallable(MediaPlayer releaseMe) {
		this.player = releaseMe;
	}

	final MediaPlayer player;

	public Boolean releasePlayer() {

		// Becomes true only when both reset and release return normally; any throwable yields
		// false.
		Boolean rc = false;

		try {

			player.reset();
			player.release();

			rc = true;

		} catch (Throwable t) {

			rc = false;
		}

		return rc;
	}

	public Boolean call() {

		return releasePlayer();
	}
}
