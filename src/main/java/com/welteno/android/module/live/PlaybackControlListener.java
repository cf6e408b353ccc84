package com.welteno.android.module.live;

import com.welteno.android.core.widgets.popup.filter.CategoryPopup;
import com.welteno.android.core.widgets.popup.filter.CategoryPopupListener;

/** To handle transitions in popup. */
class PlaybackControlListener implements CategoryPopupListener {
	final LivePlayerActivity activity;
	
	
	/**
	 * Constructs a listener for the provided activity.
	 * @param activity the activity to which the listener belongs
	 */
	PlaybackControlListener(LivePlayerActivity activity) {
		this.activity=activity;
	}
	
	
	@Override
	public void onShow(CategoryPopup popup) {
		// Controls are hidden while the category popup is open so the two do not overlap on
		// screen.
		activity.playerFragment.setControlsVisible(false);
	}

	
	@Override
	public void onDismiss(CategoryPopup popup) {
		activity.playerFragment.setControlsVisible(true);
		// Auto-hide is scheduled only during playback; when paused the restored controls stay up.
		if (activity.playerFragment.isPlaying()) {
			activity.playerFragment.scheduleHide(3);
		}
	}
}
