/*
 * Cancel listener for ProviderAssetLoadTask's progress dialog; cancelling finishes the activity
 * through the task's activity reference rather than this class's own activity field.
 */
package com.welteno.android.module.vod;

import com.welteno.android.core.fragments.CancelListener;

class ProviderListFinishCallback implements CancelListener {
    final ProviderAssetLoadTask loadTask;
    final VodProviderListActivity activity;

    ProviderListFinishCallback(ProviderAssetLoadTask loadTask, VodProviderListActivity activity) {
        this.loadTask = loadTask;
        this.activity = activity;
    }

    @Override
    public void onCancel() {
        loadTask.activity.finish();
    }
}
