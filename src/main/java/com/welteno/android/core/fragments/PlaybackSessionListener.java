/*
 * Handles the result of a playback session start request. On success it asks the fragment's player
 * provider to build a player for the session. On failure it either releases the player and reports
 * an error or starts activation for the session. Both paths act only while the callback is still
 * the fragment's current startRequest, so a stale request does nothing beyond logging.
 */
package com.welteno.android.core.fragments;

import android.util.Log;

import com.welteno.android.core.player.DrmPlayerProvider;
import com.welteno.android.core.player.OnPlayerCreatedCallback;
import com.welteno.android.core.playback.session.PlaybackSession;
import com.welteno.android.core.playback.session.RequestCallback;
import com.welteno.android.core.playback.session.SessionException;
import com.welteno.android.core.util.AppLog;
import com.welteno.ilite.jni.RVODEventInfoT;
import com.welteno.ilite.jni.RVODEventInfoT.EventT;

class PlaybackSessionListener implements RequestCallback {
    final BasePlayerFragment fragment;
    final PlaybackSession<?> session;
    final OnPlayerCreatedCallback playerCallback;

    PlaybackSessionListener(BasePlayerFragment fragment,
                                   PlaybackSession<?> session,
                                   OnPlayerCreatedCallback playerCallback) {
        this.fragment = fragment;
        this.session = session;
        this.playerCallback = playerCallback;
    }

    @Override
    public void onSuccess() {
        DrmPlayerProvider sm = fragment.mPlayerProvider;
        // A callback from an earlier start request no longer matches startRequest, so it cannot
        // create a player.
        if (sm != null && playerCallback == fragment.startRequest) {
            sm.createPlayer(session, playerCallback);
        }
    }

    @Override
    public void onError(SessionException e) {
        Throwable cause = e.getCause();
        if (playerCallback == fragment.startRequest && cause != null && cause instanceof RVODEventInfoT) {
            EventT event = ((RVODEventInfoT) cause).getEvent();
            if (event == EventT.RVOD_EVENT_PLAYBACK_LIMIT_EXCEEDED) {
                fragment.releasePlayer();
                fragment.dismissPreparePlaybackProgress();
                // 33554437 is 0x2000005, in the event error group; PopupErrorHandler shows it with
                // try-again and cancel buttons.
                fragment.notifyError(33554437);
            } else if (event == EventT.RVOD_EVENT_ASSET_NOT_BOUGHT ||
                    event == EventT.RVOD_EVENT_PACKAGE_NOT_BOUGHT) {
                // An asset or package that has not been bought sends the same session into
                // activation.
                fragment.activatePlaybackSession(session);
            }
        }

        if (cause == null) {
            cause = e;
        }
        // Every failure is logged here, including a failure from a stale request.
        AppLog.w("BasePlayerFragment:PlaybackSession","Start failed with following exception: " + Log.getStackTraceString(cause));
    }
}
