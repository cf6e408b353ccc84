package com.welteno.android.module.epg;

import android.view.View;

class ActionClickListener2 implements View.OnClickListener {
    final EpgActivity activity;

    ActionClickListener2(EpgActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // activity.searchView must be non-null here.
        activity.searchView.show();
    }
}
