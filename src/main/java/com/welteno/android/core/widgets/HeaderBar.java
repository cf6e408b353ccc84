/*
 * Relative layout that sets the header drawable as its background when constructed, except in the
 * layout editor.
 */
package com.welteno.android.core.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class HeaderBar extends RelativeLayout {

	public HeaderBar(final Context context) {
		// Passes null attributes so the background is set on the two-argument path.
		this(context, null);
	}

	public HeaderBar(final Context context, final AttributeSet attrs) {
		super(context, attrs);

		setupBackground();
	}

	public HeaderBar(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);

		setupBackground();
	}

	private void setupBackground() {
		// In the layout editor the background stays as the attributes set it.
		if (!isInEditMode()) {
			setBackgroundResource(R.drawable.header);
		}
	}
}
