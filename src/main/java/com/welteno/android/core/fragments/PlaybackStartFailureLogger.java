/*
 * Start request callback that ignores success and logs a failure's stack trace, using the
 * exception itself when it has no cause.
 */
package com.welteno.android.core.fragments;

import android.util.Log;

import com.welteno.android.core.playback.session.RequestCallback;
import com.welteno.android.core.playback.session.SessionException;
import com.welteno.android.core.util.AppLog;

class PlaybackStartFailureLogger implements RequestCallback {
    final BasePlayerFragment fragment;

    PlaybackStartFailureLogger(BasePlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess() {
    }

    @Override
    public void onError(SessionException e) {
        Throwable cause = e.getCause();
        if (cause == null) {
            cause = e;
        }

        AppLog.w("BasePlayerFragment:PlaybackSession", "Start failed with following exception: " + Log.getStackTraceString(cause));
    }
}
