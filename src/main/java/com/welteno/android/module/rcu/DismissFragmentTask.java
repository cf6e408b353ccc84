package com.welteno.android.module.rcu;

class DismissFragmentTask implements Runnable {
    final RcuActivity activity;
    final int stbCount;

    DismissFragmentTask(RcuActivity activity, int stbCount) {
        this.activity = activity;
        this.stbCount = stbCount;
    }

    @Override
    public void run() {
        // A count of 0 reports the decoder error; any other count closes the dialog.
        if (stbCount == 0) {
        	activity.showDecoderError();
        } else {
        	// Dismisses only a dialog that is still added. Clearing the field makes a second run a
        	// no-op.
        	if (activity.dialog != null && activity.dialog.isAdded()) {
                activity.dialog.dismiss();
                activity.dialog = null;
            }
        }
    }
}
