package com.welteno.android.module.rcu;

class DismissFragmentTask implements Runnable {
    final RcuActivity activity;
    final int index;

    DismissFragmentTask(RcuActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void run() {
        // Index 0 reports the decoder error; any other index closes the dialog.
        if (index == 0) {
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
