/*
 * When the player's quality popup is dismissed, shows the fragment's controls again and, if the
 * activity's player fragment is playing, schedules them to hide with a value of 3.
 */
package com.welteno.android.module.vod;

import com.welteno.android.core.fragments.MediaAssetPlayerFragment;
import com.welteno.android.core.widgets.popup.filter.QualityPopup;
import com.welteno.android.core.widgets.popup.filter.QualityVisibilityListener;

class VodPlayerDialogListener implements QualityVisibilityListener {
    final VodPlayerActivity activity;
    final MediaAssetPlayerFragment fragment;

    VodPlayerDialogListener(VodPlayerActivity activity, MediaAssetPlayerFragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    @Override
    public void onPopupDismissed(QualityPopup popup) {
        fragment.setControlsVisible(true);

        if (activity.playerFragment.isPlaying()) {
            activity.playerFragment.scheduleHide(3);
        }
    }
}
