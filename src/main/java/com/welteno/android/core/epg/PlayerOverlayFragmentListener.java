/*
 * Extends the popup error handler to call the preview activity's showOrHidePlayer(true) after a
 * popup result and after the activation's completion callback.
 */
package com.welteno.android.core.epg;

import android.os.Bundle;

import com.welteno.android.core.fragments.BasePlayerFragment;
import com.welteno.android.core.fragments.PopupErrorHandler;
import com.welteno.android.core.playback.session.PlaybackSession;

class PlayerOverlayFragmentListener extends PopupErrorHandler {
    final AServiceAssetPreviewActivity activity;

    public PlayerOverlayFragmentListener(AServiceAssetPreviewActivity activity, BasePlayerFragment owner) {
        super(owner);
        this.activity = activity;
    }

    @Override // com.welteno.android.core.fragments.PopupErrorHandler
    protected void onPopupResult(android.support.v4.app.FragmentActivity dialog, int resultCode, Bundle result) {
        // The base handling runs first; the player call then follows for every resultCode.
        super.onPopupResult(dialog, resultCode, result);
        this.activity.showOrHidePlayer(true);
    }

    @Override // com.welteno.android.core.fragments.PopupErrorHandler
    public void onAllowActivation(BasePlayerFragment source, PlaybackSession<?> session, Runnable onError, Runnable onComplete) {
        // Only onComplete is wrapped; onError passes through unchanged, so the error path skips
        // the showOrHidePlayer call.
        super.onAllowActivation(source, session, onError, new ChainedRunnable(this).withDelegate(onComplete));
    }
}
