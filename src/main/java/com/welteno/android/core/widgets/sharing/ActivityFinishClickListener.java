/*
 * Dialog button listener that finishes the given ShareToFacebookActivity for any button or item,
 * ignoring both the dialog and the which value.
 */
package com.welteno.android.core.widgets.sharing;

import android.content.DialogInterface;

class ActivityFinishClickListener implements DialogInterface.OnClickListener {
    final ShareToFacebookActivity activity;

    ActivityFinishClickListener(ShareToFacebookActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }

}
