/*
 * Extends the popup error handler for the EPG player so that closing a popup brings the player
 * back. dismissPopup asks the activity to show the player. Popup results and the finish callback
 * of an activation request are both routed to it.
 */
package com.welteno.android.module.epg;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.welteno.android.core.fragments.BasePlayerFragment;
import com.welteno.android.core.fragments.PopupErrorHandler;
import com.welteno.android.core.playback.session.PlaybackSession;

/**
 * Handles player related callbacks.
 */
class EpgPlayerCallback extends PopupErrorHandler {

    final EpgActivity activity;

    public EpgPlayerCallback(EpgActivity activity, BasePlayerFragment commander) {
        super(commander);
        this.activity = activity;
    }

    /**
     * Calls {@link EpgActivity#showOrHidePlayer(boolean)} with <code>true</code>.
     */
    void dismissPopup() {
        activity.showOrHidePlayer(true);
    }

    @Override
    protected void onPopupResult(FragmentActivity fragment, int resultId, Bundle data) {
        // The base handling runs first. Any result id other than 4 then dismisses the popup;
        // result 4 leaves the player as it is.
        super.onPopupResult(fragment, resultId, data);
        if (resultId != 4) {
            dismissPopup();
        }
    }

    @Override
    public void onAllowActivation(BasePlayerFragment player, PlaybackSession<?> session, Runnable callback, Runnable finishCallback) {
        // chain a call to dismissPopup after the finish callback
        super.onAllowActivation(player, session, callback, new ChainedRunnable(this).withFinishCallback(finishCallback));
    }
}
