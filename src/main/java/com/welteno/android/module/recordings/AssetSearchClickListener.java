package com.welteno.android.module.recordings;

import android.view.View;

class AssetSearchClickListener implements View.OnClickListener {

    final RecordingAssetActivity activity;

    AssetSearchClickListener(final RecordingAssetActivity activity) {

        this.activity = activity;
    }

    /**
     * A click only shows the activity's search. The recording itself is untouched.
     */
    @Override
    public void onClick(final View source) {

        this.activity.searchController.show();
    }
}
