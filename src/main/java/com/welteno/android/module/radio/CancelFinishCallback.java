/*
 * When cancelled, calls cancel(true) on the task it was built with and then finishes the activity,
 * so each callback only ever cancels that one task.
 */
package com.welteno.android.module.radio;

import com.welteno.android.core.fragments.CancelListener;
import com.welteno.android.core.fragments.ProgressDialogTask;

class CancelFinishCallback implements CancelListener {

    final RadioActivity activity;
    final ProgressDialogTask task;

    CancelFinishCallback(RadioActivity activity, ProgressDialogTask task) {
        this.activity = activity;
        this.task = task;
    }

    @Override
    public void onCancel() {
        task.cancel(true);
        activity.finish();
    }
}
