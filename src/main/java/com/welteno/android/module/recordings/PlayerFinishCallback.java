/*
 * Extends PopupErrorHandler so that more paths out of playback also close the screen. Popup
 * results other than action 4 finish the activity passed to onPopupResult. A released player
 * finishes the stored RecordingsPlayerActivity, and so does the not-connected branch of
 * activation, after its own runnable has run.
 */
package com.welteno.android.module.recordings;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.welteno.android.core.fragments.BasePlayerFragment;
import com.welteno.android.core.fragments.PopupErrorHandler;
import com.welteno.android.core.playback.session.PlaybackSession;

class PlayerFinishCallback extends PopupErrorHandler {
    public PlayerFinishCallback(RecordingsPlayerActivity activity, RecordingsPlayerFragment fragment, int popupMessage) {
        super(fragment);
        this.activity = activity;
    }

    @Override
    protected void onPopupResult(FragmentActivity activity, int action, Bundle data) {
        super.onPopupResult(activity, action, data);
        // every popup action except 4 closes the player screen
        if (action != 4) {
            activity.finish();
        }
    }

    @Override
    public void onAllowActivation(BasePlayerFragment fragment, PlaybackSession<?> playbackSession, Runnable finish, Runnable notConnected) {
        // FinishAfterRunnable runs notConnected first and then calls finish on this callback's
        // activity field; setNext returns the wrapper itself, so it can be passed inline, while
        // finish passes through unchanged.
        super.onAllowActivation(fragment, playbackSession, finish, new FinishAfterRunnable(this).setNext(notConnected));
    }

    @Override
    public void onPlayerReleased(BasePlayerFragment fragment, PlaybackSession<?> playbackSession) {
        super.onPlayerReleased(fragment, playbackSession);
        // Finishing comes after the superclass has released its own state.
        activity.finish();
    }

    final RecordingsPlayerActivity activity;
}
