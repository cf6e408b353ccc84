/*
 * Click listener that shows the guide activity's search view on any click, whatever view was
 * clicked.
 */
package com.welteno.android.module.epg;

import android.view.View;

class EpgSearchClickListener implements View.OnClickListener {
    /**
     * The activity whose search view is shown, kept from construction.
     */
    final EpgActivity activity;

    EpgSearchClickListener(EpgActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // activity.searchView must be non-null here.
        activity.searchView.show();
    }
}
