/*
 * Handles MediaPlayer errors for a BasePlayerFragment by retrying playback or by reporting an
 * error code. If the fragment has an activity and a handler and no recovery happened in the last
 * 20 seconds, it records the uptime, saves the position when a power lock is required, marks the
 * player unprepared and runs ErrorRetryRunnable. Otherwise it maps extra, then what, to a code and
 * runs the not-ready task and a NotifyErrorRunnable. Tasks run inline on the main thread and are
 * posted to the fragment handler from other threads.
 */
package com.welteno.android.core.fragments;

import android.media.MediaPlayer;
import android.os.SystemClock;

import com.welteno.android.core.util.AppLog;

/**
 * Media player OnError listener. Handles playback errors that occur while
 * playing.
 */
class ErrorListener implements MediaPlayer.OnErrorListener {
    private static final String TAG = "BasePlayer.MediaPlayerOnErrorListener";

    final BasePlayerFragment fragment;

    ErrorListener(BasePlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onError(final MediaPlayer mp, final int what, final int extra) {
        // Default code, kept for MEDIA_ERROR_IO and for an unlisted extra when what is
        // MEDIA_ERROR_SERVER_DIED.
        int errorCode = 16777317;
        final boolean MAIN_THREAD = fragment.isMainThread();
        AppLog.d(TAG, "onError() mp: " + mp + ", what: " + what + ", extra: " + extra + " is called from main thread: " + MAIN_THREAD);

        // Example: a last recovery at 5000 and an uptime of 30000 differ by 25000, so playback is
        // retried; another error at 40000 differs by 10000 and is reported instead.
        long uptime = SystemClock.uptimeMillis();
        // Without an activity or a handler, the error is neither retried nor reported, yet true is
        // still returned.
        if (fragment.getActivity() != null && fragment.mHandler != null) {
            // Try to recover at most once in a 20 second period, otherwise report the error
            if (uptime - fragment.mLastRecoveredErrorUptime > 20000L) {
                if (extra == -2147483648) {
                    AppLog.d(TAG, "onError() mLastRecoveredErrorUptime: " +
                            fragment.mLastRecoveredErrorUptime + ", uptime: " + uptime);
                } else {
                    AppLog.wtf(TAG, "onError() (Legendary MediaPlayer Permissions error occured)! mLastRecoveredErrorUptime: " +
                            fragment.mLastRecoveredErrorUptime + ", uptime: " + uptime);
                }
                fragment.mLastRecoveredErrorUptime = uptime;
                
                if (fragment.isPowerLockRequired()) {
	                // VideoSizeListener reads this value to seek back near it after the retry.
	                fragment.mPreviouslyPlayedPostion = mp.getCurrentPosition();
	                AppLog.d(TAG, "onError() mPreviouslyPlayedPostion: " +
	                		fragment.mPreviouslyPlayedPostion);                	
                }
                
                fragment.mMediaPlayerPrepared = false;
                Runnable retry = new ErrorRetryRunnable(this);
                
                if (MAIN_THREAD) {
                	retry.run();
                } else {
                    fragment.mHandler.post(retry);
	        	}
            } else {
                switch (extra) {
                case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
                    errorCode = 16777320;
                    break;
                case MediaPlayer.MEDIA_ERROR_IO:
                    break;
                case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
                    errorCode = 16777321;
                    break;
                case MediaPlayer.MEDIA_ERROR_MALFORMED:
                    errorCode = 16777318;
                    break;
                case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
                    errorCode = 16777319;
                    break;
                case -2147483648:
                    errorCode = 16777467;
                    break;
                default:
                    switch (what) {
                    case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                        break;
                    default:
                        errorCode = 16777468;
                        break;
                    }
                }
                fragment.mMediaPlayerPrepared = false;
                fragment.dismissPreparePlaybackProgress();
                Runnable errorRunnable = new NotifyErrorRunnable(fragment, errorCode);
        		
                if (MAIN_THREAD) {
                    fragment.playerNotReadyRunnable.run();
                	errorRunnable.run();
            	} else {
                    fragment.mHandler.post(fragment.playerNotReadyRunnable);
                    fragment.mHandler.post(errorRunnable);
            	}
            }
        }
        // Returning true in every branch marks the error as handled, so MediaPlayer does not call
        // the completion listener for it.
        return true;
    }
}
