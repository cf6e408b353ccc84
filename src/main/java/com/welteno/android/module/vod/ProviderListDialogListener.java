/*
 * Handles the two actions of the empty-list popup shown by ProviderAssetLoadTask, matching the
 * action text against the same string resources used to label its buttons.
 */
package com.welteno.android.module.vod;

import android.support.v4.app.FragmentActivity;

import com.welteno.android.core.widgets.popup.PopupCallback;

class ProviderListDialogListener implements PopupCallback {
    final ProviderAssetLoadTask loadTask;
    final FragmentActivity dialogActivity;

    ProviderListDialogListener(ProviderAssetLoadTask loadTask,
                                      FragmentActivity dialogActivity) {
        this.loadTask = loadTask;
        this.dialogActivity = dialogActivity;
    }

    @Override
    public void onAction(String action) {
        // Try again clears asyncStarted and then passes the dialog activity's own intent back
        // through onNewIntent.
        if (action.equals(loadTask.activity.getResources().getString(VodStringIds.no_downloaded_vod_try_again))) {
            loadTask.activity.asyncStarted = false;
            loadTask.activity.onNewIntent(dialogActivity.getIntent());
        } else if (action.equals(loadTask.activity.getResources().getString(VodStringIds.no_downloaded_vod_back))) {
            loadTask.activity.emptyListPopup.dismiss();
            dialogActivity.finish();
        }
    }
}
