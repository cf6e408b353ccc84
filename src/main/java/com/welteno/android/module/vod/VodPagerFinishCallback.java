/*
 * Cancel listener for the base pager's loading dialog; it finishes the activity when the dialog is
 * cancelled.
 */
package com.welteno.android.module.vod;

import com.welteno.android.core.fragments.CancelListener;

class VodPagerFinishCallback implements CancelListener {
    final VodPagerActivityBase activity;

    VodPagerFinishCallback(VodPagerActivityBase activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel() {
        activity.finish();
    }
}
