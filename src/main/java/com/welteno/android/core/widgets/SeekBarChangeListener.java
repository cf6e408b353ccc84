/*
 * Passes seek bar changes to the control button. It pauses the popup's auto-dismiss while the
 * thumb is dragged and restarts the full disappearDelay when the touch ends.
 */
package com.welteno.android.core.widgets;

import android.widget.SeekBar;

class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {

	final ControlButton button;

	SeekBarChangeListener(ControlButton button) {
		this.button = button;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		button.onSeekChanged(seekBar, progress, fromUser);

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		button.postDelayed(button.hideRunnable, button.disappearDelay);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		button.removeCallbacks(button.hideRunnable);
	}
}
