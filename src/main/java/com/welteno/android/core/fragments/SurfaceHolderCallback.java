/*
 * Binds the fragment's media player to the playback surface and releases the player when the
 * surface goes away. surfaceCreated stores the holder on the fragment and attaches it to any
 * existing player, while surfaceChanged only logs. On destruction, the playback position may be
 * recorded before releasePlayer runs.
 */
package com.welteno.android.core.fragments;

import android.view.SurfaceHolder;

import com.welteno.android.core.util.AppLog;

class SurfaceHolderCallback implements SurfaceHolder.Callback {

    private static final String TAG = "BasePlayer.SurfaceHolderCallback";

    final BasePlayerFragment fragment;

    SurfaceHolderCallback(BasePlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        AppLog.d(TAG, "surfaceChanged() holder: " + holder + ", format: " + format + ", width: " + width + ", height: " + height);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        AppLog.d(TAG, "surfaceCreated() holder: " + holder + ", mMediaPlayer: " + fragment.mMediaPlayer);
        // The holder is stored before the null check, so the fragment keeps it even when no player
        // exists yet.
        fragment.mSurfaceHolder = holder;
        // Any error from setDisplay is logged and swallowed, so surface creation continues.
        try {
            if (fragment.mMediaPlayer != null) {
                fragment.mMediaPlayer.setDisplay(holder);
                // Ensure that media player doesn't turn off the screen during the playback
                fragment.mMediaPlayer.setScreenOnWhilePlaying(true);
            }
        } catch (Throwable e) {
            AppLog.e(TAG, "MediaPlayer setDisplay(holder) failed!",e);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        AppLog.d(TAG, "surfaceDestroyed() holder: " + holder + ", mMediaPlayer: " + fragment.mMediaPlayer);
        // The position is saved only when a power lock is required and a player exists. If reading
        // it fails, mPreviouslyPlayedPostion keeps its old value.
        if (fragment.isPowerLockRequired() && null != fragment.mMediaPlayer) {
            try {
                AppLog.d(TAG, "setting mPreviouslyPlayedPostion = " +fragment.mMediaPlayer.getCurrentPosition()+" in surfaceDestroyed()");
                fragment.mPreviouslyPlayedPostion = fragment.mMediaPlayer.getCurrentPosition();
            } catch (Throwable e) {
                AppLog.e(TAG,"get current position failed!",e);
            }
        }
        // The player is released on every surface destruction, after the position has been read.
        fragment.releasePlayer();
    }
}
