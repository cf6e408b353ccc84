/*
 * Handler for the play button, set by RecordingsInfoFragment.createButtons. At click time it asks
 * RecordingUtils for an STB source, using the fragment's configuration, and calls onPlayClick only
 * when a source is found and a callback is attached.
 */
package com.welteno.android.module.recordings;

import android.view.View;

import com.welteno.android.core.MediaSource;
import com.welteno.android.core.SourceType;
import com.welteno.android.core.data.Recording;
import com.welteno.android.core.data.RecordingUtils;

class PlayClickListener implements View.OnClickListener {

	final RecordingsInfoFragment owner;

	PlayClickListener(RecordingsInfoFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View button) {
		final Recording recording = owner.getAsset();
		if (recording != null) {
			final MediaSource source = RecordingUtils.resolveRecordingSource(owner.configuration, recording, SourceType.STB);
			if (owner.callback != null && source != null) {
				owner.callback.onPlayClick(owner, button, recording);
			}
		}
	}

}
