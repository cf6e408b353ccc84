/*
 * Dashboard button that opens the recordings module through registration, supplying its label and
 * a large or small icon according to the image mode.
 */
package com.welteno.android.module.recordings;

import android.content.Context;
import android.util.AttributeSet;

import com.welteno.android.core.activities.RegistrationStarterActivity;
import com.welteno.android.core.widgets.IconButton;

public class RecordingsIcon extends IconButton {

	public RecordingsIcon(Context context) {
		super(context);
		init();
	}

	public RecordingsIcon(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public RecordingsIcon(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
	}

	@Override
	protected int getLabelResId() {
		return RecordingsStrings.dashboard_recordings;
	}

	@Override
	protected int getIconResId() {
		// Only the large and small modes have an icon; any other mode gets 0.
		switch (getImageMode()) {
			case LARGE_IMAGE:
				return DrawableIds.icon_rec;
			case SMALL_IMAGE:
				return DrawableIds.icon_rec_s;
		}
		return 0;
	}

	/**
	 * The hosting context must be a RegistrationStarterActivity, or the cast fails.
	 */
	@Override
	protected void openModule() {
		((RegistrationStarterActivity)getContext()).startRegistration(new RecordingsIconListener(this));
	}
}
