/*
 * Handles the result of a package activation request for a BasePlayerFragment. Unless silent, the
 * constructor tells the fragment's player listener that activation has started, and both outcomes
 * later report that it has ended. After success, or after an error whose event says the asset is
 * ready to play, playback restarts if the activated asset is the one loaded and nothing is
 * playing. Errors become a numeric code and go to the fragment's notifyError, in silent mode too.
 */
package com.welteno.android.core.fragments;

import android.content.Context;

import com.welteno.android.core.playback.session.PlaybackSession;
import com.welteno.android.core.playback.session.RequestCallback;
import com.welteno.android.core.playback.session.SessionException;
import com.welteno.android.core.util.AppLog;
import com.welteno.ilite.rvod.RvodException;
import com.welteno.ilite.rvod.RvodStatus;
import com.welteno.ilite.jni.RVODEventInfoT;
import com.welteno.ilite.jni.RVODEventInfoT.EventT;

final class ActivationListener implements RequestCallback {
    final BasePlayerFragment fragment;
    final boolean silent;
    final PlaybackSession<?> activation;

    public ActivationListener(BasePlayerFragment fragment,
                              Context context, boolean silent, PlaybackSession activation) {
        this.fragment = fragment;
        this.silent = silent;
        this.activation = activation;

        // A failure in the listener is logged and swallowed, so the callback is still created.
        if (!silent && fragment.mPlayerListener != null) {
            try {
                fragment.mPlayerListener.onActivationStart(fragment, this.activation);
            } catch (Throwable t) {
                AppLog.e("BasePlayerFragment", "Error while informing base player fragment about activation start!",
                        t);
            }
        }
    }

    private void refreshIfCurrent() {
        PlaybackSession<?> current = fragment.mPlaybackSession;
        // With no current session the activated asset is compared against null, so play runs only
        // for the asset that is already loaded.
        if (activation.getAsset().equals(current != null ? current.getAsset() : null)) {
            if (!fragment.isPlaying()) {
                fragment.mSkipSessionStart = true;
                // mSkipSessionStart is set only while play runs and is cleared even if play
                // throws.
                try {
                    fragment.play();
                } finally {
                    fragment.mSkipSessionStart = false;
                }
            }
        }
    }

    private void notifyActivationEnd() {
        if (this.fragment.mPlayerListener != null) {
            try {
                this.fragment.mPlayerListener.onActivationEnd(this.fragment, this.activation);
            } catch (Throwable t) {
                AppLog.e("BasePlayerFragment", "Error while informing base player fragment about activation end!",
                        t);
            }
        }
    }

    @Override
    public void onSuccess() {
        // In silent mode a successful activation has no visible effect.
        if (!silent) {
            notifyActivationEnd();
            refreshIfCurrent();
        }
    }

    @Override
    public void onError(SessionException e) {
        if (!silent) {
            notifyActivationEnd();
        }

        Throwable cause = e.getCause();
        // the high bits of the error code tell where the error came from
        int errorCode = -1;
        if (cause != null && cause instanceof RVODEventInfoT) {
            EventT event = ((RVODEventInfoT) cause).getEvent();
            if (event != null) {
                // Event errors use the 0x2000000 group; for example, an event with ordinal 5 gives
                // 0x2000005, which is 33554437.
                errorCode = event.ordinal() | 0x2000000;
                switch (event) {
                    case RVOD_EVENT_ASSET_READY_TO_PLAY:
                        if (!silent) {
                            refreshIfCurrent();
                        }
                        break;
                    case RVOD_EVENT_PLAYBACK_LIMIT_EXCEEDED:
                        // The player is released for this event even in silent mode.
                        fragment.releasePlayer();
                        break;
                    default:
                        break;
                }
            } else {
                // 33554432 is 0x2000000, the event group with a zero low part.
                errorCode = 33554432;
            }
        } else if (cause != null && cause instanceof RvodException) {
            RvodStatus status = ((RvodException) cause).getStatus();
            if (status != null) {
                // Status errors use the 0x4000000 group; when the status is missing the code is
                // 67108865, which is 0x4000001.
                errorCode = status.ordinal() | 0x4000000;
            } else {
                errorCode = 67108865;
            }
        }

        // The code stays -1 when the cause is null or of neither type, and then no error is
        // reported.
        if (errorCode > -1) {
            fragment.notifyError(errorCode);
        }
    }

}
