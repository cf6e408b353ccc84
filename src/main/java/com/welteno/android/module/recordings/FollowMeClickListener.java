/*
 * Attached to the follow-me button by RecordingsInfoFragment.createButtons. It reads the
 * fragment's current asset and callback on each click, so after onDetach clears the callback,
 * clicks do nothing.
 */
package com.welteno.android.module.recordings;

import android.view.View;

import com.welteno.android.core.MediaSource;
import com.welteno.android.core.SourceType;
import com.welteno.android.core.data.Recording;

import java.util.Set;

/**
 * Forwards to onFollowMeClick only when the recording has STB sources and a callback is attached.
 */
class FollowMeClickListener implements View.OnClickListener {

	final RecordingsInfoFragment owner;

	FollowMeClickListener(RecordingsInfoFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		final Recording recording = owner.getAsset();
		// A null recording gives null sources, which fails the first check.
		final Set<MediaSource> sources = recording != null ? recording.getSourcesByType(SourceType.STB) : null;
		if (sources != null && !sources.isEmpty() && owner.callback != null) {
			owner.callback.onFollowMeClick(owner, view, recording);
		}
	}

}
