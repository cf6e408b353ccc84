/*
 * Volume slider handler for the smartphone fragment: each progress change sets the music stream
 * volume to the slider value and refreshes the volume icon in the fragment's root view.
 */
package com.welteno.android.module.radio;

import android.media.AudioManager;
import android.widget.SeekBar;

class SmartphoneVolumeListener implements SeekBar.OnSeekBarChangeListener {

  private final RadioSmartphoneFragment fragment;

  SmartphoneVolumeListener(RadioSmartphoneFragment fragment) {
    this.fragment = fragment;
  }

  @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    // Any ringer mode other than normal, such as silent or vibrate, is switched back to normal
    // before the volume is set.
    if (fragment.audioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
      fragment.audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
    }
    // Flag value 0 sets the volume without showing the system volume panel or playing a sound; the
    // progress value is passed through unchanged as the volume index.
    fragment.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);

    fragment.updateVolumeIcon(progress, fragment.rootView);
  }

  @Override public void onStartTrackingTouch(SeekBar seekBar) { /** UNUSED **/ }

  @Override public void onStopTrackingTouch(SeekBar seekBar) { /** UNUSED **/ }
}
