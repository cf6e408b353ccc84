/*
 * Popup error handler for the VOD player fragment that also decides what happens when playback
 * ends. Any popup result other than action id 4 finishes the activity, and activation requests run
 * the start callback at once. When the player is released, it either moves to the next asset
 * through ShowNextAssetTask or finishes the activity.
 */
package com.welteno.android.module.vod;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.welteno.android.core.fragments.BasePlayerFragment;
import com.welteno.android.core.fragments.PopupErrorHandler;
import com.welteno.android.core.playback.session.PlaybackSession;
import com.welteno.android.core.util.AppLog;
import com.welteno.android.core.util.ThreadUtils;

class VodPlayerFragmentListener extends PopupErrorHandler  {
    final VodPlayerActivity activity;

    public VodPlayerFragmentListener(VodPlayerActivity activity,
                                     VodAssetPlayerFragment owner,
                                     int moduleId) {

        super(owner);

        this.activity = activity;
    }

    @Override
    protected void onPopupResult(FragmentActivity activity, int actionId, Bundle arguments) {
        super.onPopupResult(activity, actionId, arguments);

        if (actionId != 4) {
            activity.finish();
        }
    }

    @Override
    public void onAllowActivation(BasePlayerFragment source, PlaybackSession<?> session, Runnable start, Runnable finish) {
        if (start != null) {
            start.run();
        }
    }

    @Override
    public void onPlayerReleased(BasePlayerFragment source, PlaybackSession<?> session) {
        super.onPlayerReleased(source, session);

        AppLog.d("VodPlayerActivity", "onBasePlayerFragmentPlaybackCompletition()");

        Intent intent = activity.getIntent();
        // The next asset is played only if the intent is not flagged as a trailer and the watcher
        // is valid and has a next item; a null intent counts as not a trailer.
        if ((intent == null || !intent.getBooleanExtra("com.welteno.android.module.vod.PlayTrailer", false))
                && activity.assetWatcher != null && activity.assetWatcher.isValid() && activity.assetWatcher.hasNext()) {
            ThreadUtils.execute(new ShowNextAssetTask(this) , (Void) null);
        } else {
            activity.finish();
        }
    }
}
