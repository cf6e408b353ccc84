/*
 * Handler for the resume button, set by RecordingsInfoFragment.createButtons. It does not check
 * for a bookmark itself; bindHeaders shows the button only when one exists. Because it reads
 * owner.callback on every click, clicks after onDetach are dropped.
 */
package com.welteno.android.module.recordings;

import android.view.View;

import com.welteno.android.core.MediaSource;
import com.welteno.android.core.SourceType;
import com.welteno.android.core.data.Recording;
import com.welteno.android.core.data.RecordingUtils;

/**
 * Same checks as PlayClickListener, but resume is reported through onResumeClick.
 */
class ResumeClickListener implements View.OnClickListener {

	final RecordingsInfoFragment owner;

	ResumeClickListener(RecordingsInfoFragment owner)
	{
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		final Recording recording = owner.getAsset();
		if (recording != null) {
			final MediaSource source = RecordingUtils.resolveRecordingSource(owner.configuration, recording, SourceType.STB);
			if (owner.callback != null && source != null) {
				owner.callback.onResumeClick(owner, view, recording);
			}
		}
	}

}
