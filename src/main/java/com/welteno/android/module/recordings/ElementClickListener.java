/*
 * Click handler that RecordingsAdapter attaches to each row's play/resume widget. At click time it
 * reads the widget's mode and forwards the recording to the adapter's PlayResumeListener. Anything
 * the listener throws is logged, not rethrown.
 */
package com.welteno.android.module.recordings;

import android.view.View;

import com.welteno.android.core.data.Recording;
import com.welteno.android.core.util.AppLog;

class ElementClickListener implements View.OnClickListener {

	final RecordingsAdapter adapter;

	final Recording recording;

	/**
	 * bindPlayResumeWidget fills this with the bookmark resume time, or 0 when there is no
	 * bookmark; it is not a list index.
	 */
	final int position;

	ElementClickListener(RecordingsAdapter adapter, Recording recording, int position) {
		this.adapter = adapter;
		this.recording = recording;
		this.position = position;
	}

    @Override
	public void onClick(View view) {
		if (view instanceof RecordingsListElementPlayResumeWidget) {
			final PlayResumeListener l = adapter.playResumeListener;
			if (l != null) {
				RecordingsListElementPlayResumeWidget rv = (RecordingsListElementPlayResumeWidget)view;
				try {
					// A mode other than 1, 2 or 3 matches no case and notifies nothing.
					switch (rv.getMode()) {
					case 1:
						l.onPlayClick(rv, recording);
						break;
					case 2:
						l.onResumeClick(rv, recording, position);
						break;
					case 3:
						l.onRestartClick(rv, recording, position);
						break;
					}
				} catch (Throwable e) {
					AppLog.wtf("RecordingsAdapter", "Error while informing listener!", e);
				}
			}
		}
	}
}
