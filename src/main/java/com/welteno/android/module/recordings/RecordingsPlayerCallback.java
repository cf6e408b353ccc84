/*
 * Handles player events on the recordings screen on top of the popup error handling. It finishes
 * the activity after most popup results and after the player is released, and it lets activation
 * go ahead at once.
 */
package com.welteno.android.module.recordings;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.welteno.android.core.fragments.BasePlayerFragment;
import com.welteno.android.core.fragments.PopupErrorHandler;
import com.welteno.android.core.playback.session.PlaybackSession;
import com.welteno.android.core.util.AppLog;

/**
 * Player callback for the recordings screen.
 */
class RecordingsPlayerCallback extends PopupErrorHandler {

    /**
     * Finished in onPlayerReleased; onPopupResult finishes the activity it is given instead.
     */
    final RecordingsActivity activity;

    public RecordingsPlayerCallback(RecordingsActivity activity, RecordingsPlayerFragment playerFragment, int dialogPlaceholderViewId) {
        super(playerFragment);
        this.activity = activity;
    }

    @Override
    protected void onPopupResult(FragmentActivity activity, int actionId, Bundle data) {
        super.onPopupResult(activity, actionId, data);

        // Any popup action other than 4 finishes the activity passed to this method, since that
        // parameter hides the field.
        if (actionId != 4) {
            // Dismiss the currently running activity
            activity.finish();
        }
    }

    @Override
    public void onAllowActivation(BasePlayerFragment playerFragment, PlaybackSession<?> session, Runnable runAfterPlay, Runnable afterCancel) {
        // Activation is allowed without any prompt: runAfterPlay runs at once if present.
        if (runAfterPlay != null) {
            runAfterPlay.run();
        }
    }

    @Override
    public void onPlayerReleased(BasePlayerFragment playerFragment, PlaybackSession<?> session) {
        super.onPlayerReleased(playerFragment, session);
        AppLog.d("RecordingsActivity", "onBasePlayerFragmentPlaybackCompletition()");
        // Runs after the base handler, so the player is released before the screen closes.
        activity.finish();
    }
}
