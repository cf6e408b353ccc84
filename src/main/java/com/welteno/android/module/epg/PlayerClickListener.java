package com.welteno.android.module.epg;

import android.view.View;

class PlayerClickListener implements View.OnClickListener {
    final EpgActivity activity;

    PlayerClickListener(EpgActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Nothing happens until the channel list view exists.
        if(activity.categoryPopup != null) {
            // The header opens the category popup below it, or closes it when it is open.
            if(activity.categoryPopup.isShowing()) {
                activity.categoryPopup.dismiss();
            } else {
                activity.categoryPopup.showBelow(v);
            }
        }

    }
}
