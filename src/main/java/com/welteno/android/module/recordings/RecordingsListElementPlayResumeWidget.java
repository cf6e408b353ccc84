/*
 * Row control for a recording list element that shows one icon and, in resume mode, a clock time.
 * Each setter records a mode code (0 error, 1 play, 2 resume, 3 send to TV, 4 reservation, 5
 * repeated reservation), swaps the icon and sets clickability, and getMode reports the last code
 * set.
 */
package com.welteno.android.module.recordings;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welteno.android.core.util.TimeFormatUtils;
import com.welteno.android.core.widgets.CustomFontTextView;

public class RecordingsListElementPlayResumeWidget extends LinearLayout {

	private ImageView playButton;

	private CustomFontTextView resumeTimeView;

	/**
	 * Set by the mode setters; only codes 1, 2 and 3 leave the widget clickable.
	 */
	private int mode;

	public RecordingsListElementPlayResumeWidget(Context context) {
		super(context);
		initViews();
	}

	public RecordingsListElementPlayResumeWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	/**
	 * Inflates into this layout, then starts in error mode, so a new widget ignores clicks until
	 * another setter runs.
	 */
	private void initViews() {
		final LayoutInflater layoutInflater = LayoutInflater.from(getContext());
		layoutInflater.inflate(RecordingsLayoutIds.recordings_list_element_play_resume_widget, this, true);
		playButton = (ImageView) findViewById(RecordingsViewIds.playResumeBtnId);
		resumeTimeView = (CustomFontTextView) findViewById(RecordingsViewIds.resumeTimeId);
		setErrorMode();
	}

	public void setPlayMode() {
		mode = 1;
		resumeTimeView.setVisibility(View.GONE);
		playButton.setImageDrawable(
				getContext().getResources().getDrawable(DrawableIds.recordings_play));
		setClickable(true);
	}

	public void setSendToTvMode() {
		mode = 3;
		resumeTimeView.setVisibility(View.GONE);
		playButton.setImageDrawable(
				getContext().getResources().getDrawable(DrawableIds.recordings_send_to_tv));
		setClickable(true);
	}

	public void setErrorMode() {
		mode = 0;
		resumeTimeView.setVisibility(View.GONE);
		playButton.setImageDrawable(
				getContext().getResources().getDrawable(DrawableIds.recordings_error));
		setClickable(false);
	}

	public void setReservationMode() {
		mode = 4;
		resumeTimeView.setVisibility(View.GONE);
		playButton.setImageDrawable(
				getContext().getResources().getDrawable(DrawableIds.recordings_reservation));
		setClickable(false);
	}

	public void setRepeatedReservationMode() {
		mode = 5;
		resumeTimeView.setVisibility(View.GONE);
		playButton.setImageDrawable(
				getContext().getResources().getDrawable(DrawableIds.recordings_repeated_reservation));
		setClickable(false);
	}

	public int getMode() {
		return mode;
	}

	/**
	 * The only mode that shows the time view; resumeTime is rendered as a clock by
	 * TimeFormatUtils.formatClock.
	 */
	public void setResumeMode(long resumeTime) {
		mode = 2;
		resumeTimeView.setVisibility(View.VISIBLE);
		resumeTimeView.setText(TimeFormatUtils.formatClock(resumeTime));
		playButton.setImageDrawable(
				getContext().getResources().getDrawable(DrawableIds.recordings_timeshift));
		setClickable(true);
	}
}
