/*
 * Reacts to video size reports for a BasePlayerFragment. After an error retry, it first seeks back
 * near the saved position. Otherwise it posts a surface resize when the parent view is measured
 * and the codec is not MPEG, dismisses the progress indicator and runs the playback-started task.
 */
package com.welteno.android.core.fragments;

import android.media.MediaPlayer;
import android.view.View;

import com.welteno.android.core.MediaSource;
import com.welteno.android.core.VideoCodec;
import com.welteno.android.core.util.AppLog;

/**
 * Media player OnVideoSizeChanged listener - a callback that is called when the
 * size of the video has been determined during playback
 */
class VideoSizeListener implements MediaPlayer.OnVideoSizeChangedListener {
    private static final String TAG = "BasePlayerFragment";

    final BasePlayerFragment fragment;

    VideoSizeListener(BasePlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int videoWidth, int videoHeight) {
        final boolean MAIN_THREAD = fragment.isMainThread();
        AppLog.d(TAG, "onVideoSizeChanged() mp: " + mp + ", videoWidth: " + videoWidth + ", videoHeight: " + videoHeight + " is called from main thread: " + MAIN_THREAD);

        // Ignore a 0 x 0 video size or a missing root view
        View rootView = fragment.mRootView;
        if (videoWidth > 0 && videoHeight > 0 && rootView != null) {
            // Positions are in milliseconds and rewind one second: 5000 seeks to 4000, while 800
            // gives max(-200, 0) = 0 and takes the layout path.
            int position = Math.max(fragment.mPreviouslyPlayedPostion - 1000, 0);

            if (position > 0) {
                AppLog.d(TAG, "onVideoSizeChanged() seeking to previous position = " + position);

                // Reset before seeking, so the next size report lays out the surface instead of
                // seeking again.
                fragment.mPreviouslyPlayedPostion = 0;
                mp.seekTo(position);
            } else {
                int parentWidth = rootView.getWidth();
                int parentHeight = rootView.getHeight();
                AppLog.d(TAG, "onVideoSizeChanged() parentWidth: " + parentWidth + ", parentHeight: " + parentHeight);

                MediaSource source = fragment.mDormantSession != null ? 
                		fragment.mDormantSession.getContext() : null;
                
                // A failed condition skips only the resize; the progress dismissal and the started
                // task still run.
                if (parentWidth > 0 && parentHeight > 0 && source != null && source.getCodec() != VideoCodec.MPEG && fragment.mSurfaceView != null) {
	                Runnable layoutRunnable = new VideoLayoutRunnable(this, videoWidth, videoHeight, parentWidth, parentHeight);
		        	fragment.mSurfaceView.post(layoutRunnable);
                }
                
                fragment.dismissPreparePlaybackProgress();
            	// Runs inline on the main thread; from other threads it is posted to the fragment
            	// handler.
            	if (MAIN_THREAD) {
                	fragment.playbackStartedRunnable.run();
            	} else {
                    fragment.mHandler.post(fragment.playbackStartedRunnable);
            	}
              }
        }
    }
}
