package com.welteno.android.module.recordings;

import android.view.View;

import com.welteno.android.core.data.Recording;

/**
 * Reports delete through onDeleteClick; needs a recording and an attached callback.
 */
class DeleteClickListener implements View.OnClickListener {

	final RecordingsInfoFragment owner;

	DeleteClickListener(RecordingsInfoFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view)
	{
		final Recording recording = owner.getAsset();
		if (recording != null && owner.callback != null)
		{
			owner.callback.onDeleteClick(owner, view, recording);
		}
	}
}
