package com.welteno.android.module.live;

import com.welteno.android.core.fragments.PlayerControlsCallback;

/** To handle user actions in player. */
class PlayerStateListener implements PlayerControlsCallback {
	final LivePlayerActivity activity;
	
	
	/**
	 * Constructs a new listener. 
	 * @param activity the activity to which the listener belongs
	 */
	PlayerStateListener(LivePlayerActivity activity) {
		this.activity=activity;
	}
	
	
	@Override
	public boolean canShow(boolean fullScreen, int buttons) {
		// When the buttons mask has the 2 bit set, showing the controls first hides the service
		// panel; showing is never vetoed.
		if ((buttons&2)>0) {
			activity.hideServicePanel();
		}
		return true;
	}

	
	@Override
	public boolean canHide(boolean fullScreen, int buttons) {
		return true;
	}

	
	@Override
	public void onShown(boolean fullScreen, int buttons) {
		// consume
	}

	@Override
	public void onHidden(boolean fullScreen, int buttons) {
		// consume
	}
}
