/*
 * Restarts the four-second hide timer for both panels when a finger goes down on the controls, but
 * only while controls are enabled and playback is running.
 */
package com.welteno.android.core.fragments;

import android.view.MotionEvent;
import android.view.View;

class ControlsTouchListener implements View.OnTouchListener    {
	
	final MediaAssetPlayerFragment fragment;
	
	ControlsTouchListener(final MediaAssetPlayerFragment f) {
		this.fragment = f;
	}

	@Override
	public boolean onTouch(final View v, final MotionEvent event) {
        // Restart the hide timer while the user touches the controls.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
        	if(fragment.isControlsVisible()) {
	        	if(fragment.isPlaying()) {
	                fragment.scheduleHide(MediaAssetPlayerFragment.TOP_PANEL | MediaAssetPlayerFragment.BOTTOM_PANEL);
	            }
            }
        }
        // Every event is consumed, so the touched panel's own onTouchEvent is skipped.
        return true;
    }

}
