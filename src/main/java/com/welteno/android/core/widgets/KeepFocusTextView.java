/*
 * Custom-font text view whose enabled, focused and selected queries all answer true, whatever
 * state was set on it.
 */
package com.welteno.android.core.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewDebug;

/**
 * TextView that always reports itself as enabled, focused and selected.
 *
 */
public class KeepFocusTextView extends CustomFontTextView {

	public KeepFocusTextView(final Context context) {
		super(context);
	}

	public KeepFocusTextView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	public KeepFocusTextView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	@ViewDebug.ExportedProperty
	public boolean isEnabled() {
		// Fixed at true, so setEnabled(false) does not change what this returns.
		return true;
	}

	/**
	 * The ViewDebug annotations keep these values visible in view debugging tools, with focus
	 * listed under its own category.
	 */
	@Override
	@ViewDebug.ExportedProperty(category = "focus")
	public boolean isFocused() {
		return true;
	}
	
	@Override
	@ViewDebug.ExportedProperty
	public boolean isSelected() {
		return true;
	}
}
