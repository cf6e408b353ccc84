/*
 * Moves the player on to the next asset in the activity's asset watcher. The move runs in the
 * background. Then, on the main thread, the new current asset is written to the activity and its
 * intent, a source is chosen and a VOD playback session is shown. VodPlayerFragmentListener starts
 * this task when playback is released.
 */
package com.welteno.android.module.vod;

import android.os.AsyncTask;

import com.welteno.android.core.MediaSource;
import com.welteno.android.core.data.Program;
import com.welteno.android.core.playback.session.PlaybackSession;
import com.welteno.android.core.playback.session.SessionFactory;
import com.welteno.android.core.util.AppLog;

class ShowNextAssetTask extends AsyncTask<Void, Void, Boolean> {
    final VodPlayerFragmentListener owner;

    ShowNextAssetTask(VodPlayerFragmentListener owner) {
        this.owner = owner;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        boolean success = false;

        // A missing or invalid watcher, or any Throwable from moveNext, gives false, and then
        // nothing is played.
        if (owner.activity.assetWatcher != null && owner.activity.assetWatcher.isValid()) {
            try {
                owner.activity.assetWatcher.moveNext();
                success = true;
            } catch (Throwable e) {
                AppLog.wtf("VodPlayerActivity", "Show next asset failed!", e);
            }
        }

        return success;
    }

    @Override
    protected void onPostExecute(Boolean success) {
        if (success && owner.activity.assetWatcher != null && owner.activity.assetWatcher.isValid()) {
            Program asset = owner.activity.assetWatcher.getCurrent();
            owner.activity.currentAsset = asset;
            // The intent is updated to name the asset now playing and its position in the watcher.
            owner.activity.getIntent().putExtra("PARAM_VOD_ASSET", owner.activity.currentAsset);
            owner.activity.getIntent().putExtra("PARAM_VOD_ASSET_CONTAINER_INDEX",
                                     owner.activity.assetWatcher.getPosition());

            MediaSource source = owner.activity.selectSource(owner.activity.currentAsset, false);
            PlaybackSession<Program> session = SessionFactory.createVodSession(owner.activity.getApplicationContext(), owner.activity.currentAsset, source);
            owner.activity.showPlayback(session);
        }
    }
}
