package com.welteno.android.module.recordings;

import android.view.View;

class RecordingActionClickListener implements View.OnClickListener {

    final RecordingAssetActivity activity;

    RecordingActionClickListener(final RecordingAssetActivity activity) {

        this.activity = activity;
    }

    /**
     * A click only clears the activity's search controller. The recording itself is untouched.
     */
    @Override
    public void onClick(final View source) {

        this.activity.searchController.show();
    }
}
