package com.welteno.android.core.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * Button for controlling system's media volume.
 *
 */
public class VolumeControlButton extends ControlButton {

	/** Audio manager used for changing and monitoring volume. */
	private AudioManager audioManager;

	/**
	 * Identifiers, for drawable used, that show sound icon and mute icon respectively.
	 */
	private int volumeOnIcon, volumeOffIcon;

	public VolumeControlButton(final Context context, final AttributeSet attrs) {
		// volumeButtonStyle provides the default style for this button.
		super(context, attrs, R.attr.volumeButtonStyle);
	}

	public VolumeControlButton(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
	}
	
	private void updateIcon(int currVolume) {
		// Volume 0 shows the mute icon. Any other level shows the sound icon.
		if (currVolume == 0) {
			setImageResource(volumeOffIcon);
		}
		else {
			setImageResource(volumeOnIcon);
		}
	}
	
	private int getCurrentVolume() {
		int currVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		// As a side effect, this syncs the seek bar. The seek bar may be null, in which case only
		// the volume is read.
		if (null != seekBar) {
			seekBar.setProgress(currVolume);
		}
		
		return currVolume;
	}

	/**
	 * Overridden to update seek bar, according to current value of the volume.
	 */
	@Override
	protected void prepareContent() {
		getCurrentVolume();
	}

	/**
	 * Obtains audio manager, sets seek bar range to maximal volume and updates icon to current volume level.
	 */
	@Override
	protected void init(final Context context, final AttributeSet attrs, final int defStyle) {
		super.init(context, attrs, defStyle);

		if (!isInEditMode()) {
			// In the layout editor audioManager stays null.
			audioManager = (AudioManager)this.context.getSystemService(Context.AUDIO_SERVICE);

			// The seek range is 0 to the stream's maximum, so progress maps one-to-one to the
			// music volume index.
			setMaxSeekBarValue(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
			updateIcon(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
		}
	}

	@Override
	protected void onSeekChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
		// when changing volume - switch to normal/ringer mode
		if (audioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		}

		// Flags 0 show no system volume UI and play no sound.
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
		updateIcon(progress);
	}

	@Override
	protected void readAttributes(final Context context, final AttributeSet attrs, final int defStyle) {
		super.readAttributes(context, attrs, defStyle);

		final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VolumeControlButton, defStyle, 0);
		volumeOnIcon = a.getResourceId(R.styleable.VolumeControlButton_volumeOnBackground, R.drawable.icon_volume);
		volumeOffIcon = a.getResourceId(R.styleable.VolumeControlButton_volumeOffBackground, R.drawable.icon_mute);
		
		a.recycle();

		// Shows the sound icon until updateIcon picks one from the actual volume.
		setImageResource(volumeOnIcon);
	}
	
	/**
	 * Builds the popup on first use, then updates seek bar and icon to the current volume.
	 */
	public void createPopup() {
		if (popup == null) {
			super.createPopup();
		}
		// Reads the volume, syncs the seek bar, then updates the icon.
		updateIcon(getCurrentVolume());
	}
}
