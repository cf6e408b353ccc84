/*
 * Cleans up after the player is released, whether the release succeeded or failed. Both paths
 * close the DRM playback session, detach the fragment's surface callback, release the surface on
 * ICE_CREAM_SANDWICH and later, then remove the surface view from the fragment's container. The
 * holder and view are captured at construction and may be null, in which case their steps are
 * skipped.
 */
package com.welteno.android.core.fragments;

import android.media.MediaPlayer;
import android.os.Build;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.welteno.android.core.player.DrmPlayerProvider;
import com.welteno.android.core.player.OnPlayerReleasedCallback;
import com.welteno.android.core.playback.session.PlaybackSession;

class SurfaceCleanupCallback implements OnPlayerReleasedCallback {
    final BasePlayerFragment owner;
    final SurfaceHolder surfaceHolder;
    final SurfaceView surfaceView;

    SurfaceCleanupCallback(BasePlayerFragment fragment, SurfaceHolder holder, SurfaceView view) {
        owner = fragment;
        surfaceHolder = holder;
        surfaceView = view;
    }

    @Override
    public void onPlayerReleased(DrmPlayerProvider drmPlayerProvider, PlaybackSession<?> drmSession, MediaPlayer player) {
        BasePlayerFragment.closeDrmPlaybackSession(drmSession);
        if (surfaceHolder != null) {
            // Removing the callback stops the fragment's surface callback from receiving further
            // events from this holder.
            surfaceHolder.removeCallback(owner.mSurfaceCallback);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                surfaceHolder.getSurface().release();
            }
        }
        if (surfaceView != null) {
            owner.mSurfaceContainer.removeView(surfaceView);
        }
    }

    @Override
    public void onPlayerReleaseFailed(DrmPlayerProvider drmPlayerProvider, PlaybackSession<?> drmSession, MediaPlayer player, Throwable t) {
        BasePlayerFragment.closeDrmPlaybackSession(drmSession);
        if (surfaceHolder != null) {
            surfaceHolder.removeCallback(owner.mSurfaceCallback);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                surfaceHolder.getSurface().release();
            }
        }
        if (surfaceView != null) {
            owner.mSurfaceContainer.removeView(surfaceView);
        }
    }
}
