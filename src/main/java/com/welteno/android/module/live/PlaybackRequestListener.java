package com.welteno.android.module.live;

import com.welteno.android.core.fragments.MediaAssetPlayerFragment;
import com.welteno.android.core.widgets.popup.filter.QualityPopup;
import com.welteno.android.core.widgets.popup.filter.QualityVisibilityListener;

/** To handle transitions in popup. */
class PlaybackRequestListener implements QualityVisibilityListener {
	final LivePlayerActivity activity;
	final MediaAssetPlayerFragment fragment;
	
	
	/**
	 * Constructs a listener for the provided activity and fragment.
	 * @param activity the activity to which the listener belongs
	 * @param fragment the player fragment
	 */
	PlaybackRequestListener(LivePlayerActivity activity,MediaAssetPlayerFragment fragment) {
		this.activity=activity;
		this.fragment=fragment;
	}
	
	
	@Override
	public void onPopupDismissed(QualityPopup popup) {
		activity.playerFragment.setControlsVisible(true);
		if (activity.playerFragment.isPlaying()) {
			// Controls return on dismissal; auto-hide is scheduled only while playing, so paused
			// playback keeps them visible.
			activity.playerFragment.scheduleHide(3);
		}
	}
}
