/*
 * A Callable that resets and releases one MediaPlayer and then releases its DRMContent, so it can
 * run on an executor. It returns whether the player release worked and logs how long reset and
 * release took.
 */
package com.welteno.android.drm;

import android.media.MediaPlayer;

import com.welteno.android.core.util.AppLog;
import com.obmelia.drmagent.v2.DRMContent;

import java.util.Date;
import java.util.concurrent.Callable;

/**
 * Represents a task to release a drm player.
 */
class ReleasePlayerTask implements Callable<Boolean> {

	final MediaPlayer player;
	final DRMContent content;
	final DrmPlayerProvider provider;
	
	ReleasePlayerTask(final DrmPlayerProvider provider, final MediaPlayer mediaPlayer,
			final DRMContent drmContent) {
		this.provider = provider;
		this.player = mediaPlayer;
		this.content = drmContent;
	}
	
	/**
	 * Returns true only if both reset and release finish. Any Exception from them is logged and
	 * gives false. The content is released in finally either way, and an exception thrown by
	 * content.release itself still propagates.
	 */
	public Boolean releasePlayer() {
        AppLog.d("DrmProviderImpl.ReleaseDrmPlayerTask.releasePlayerFuture", "run() ++");
        boolean rv = false;
        try {
            AppLog.d("DrmProviderImpl.ReleaseDrmPlayerTask.releasePlayerFuture", "run() release++");
            Date timeStart = new Date();
            AppLog.tl("DrmProviderImpl.ReleaseDrmPlayerTask.releasePlayerFuture time&", "entry releasePlayerSynchronously NATIVE PLAYER :" + timeStart.toString());
            // Reset runs before release, in that order.
            player.reset();
            player.release();
            Date timeEnd = new Date();
            AppLog.tl("DrmProviderImpl.ReleaseDrmPlayerTask.releasePlayerFuture time&", "exit releasePlayerSynchronously NATIVE PLAYER :" + timeEnd.toString());
            // The duration is the difference of the two Date.getTime values, in milliseconds.
            AppLog.tl("DrmProviderImpl.ReleaseDrmPlayerTask.releasePlayerFuture time&", "releasePlayerSynchronously NATIVE PLAYER :" + String.valueOf(timeEnd.getTime() - timeStart.getTime()));
            rv = true;
            AppLog.d("DrmProviderImpl.ReleaseDrmPlayerTask.releasePlayerFuture", "run() release--");
        } catch (Exception e) {
            AppLog.e("DrmProviderImpl.ReleaseDrmPlayerTask.releasePlayerFuture", "run() e: " + e);
        }
        finally {
            AppLog.d("DrmProviderImpl.ReleaseDrmPlayerTask.releasePlayerFuture", "run() mDrmContent.release() ++");
            content.release();
            AppLog.d("DrmProviderImpl.ReleaseDrmPlayerTask.releasePlayerFuture", "run() mDrmContent.release() --");
        }
        AppLog.d("DrmProviderImpl.ReleaseDrmPlayerTask.releasePlayerFuture", "run() --");
        return rv;
    }
	
	@Override
	public Boolean call() {
		return releasePlayer();
	}
}
