/*
 * Opens the provider list activity's search widget when the attached view is clicked.
 */
package com.welteno.android.module.vod;

import android.view.View;

class ProviderListClickListener implements View.OnClickListener {
    final VodProviderListActivity activity;

    ProviderListClickListener(VodProviderListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.searchWidget.show();
    }
}
