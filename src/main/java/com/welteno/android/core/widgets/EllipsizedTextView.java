/*
 * Shortens its text while drawing when the layout has more lines than a limit read from the
 * android maxLines attribute, cutting at the end of the last allowed line and appending three
 * dots.
 */
package com.welteno.android.core.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.util.AttributeSet;

public class EllipsizedTextView extends CustomFontTextView {

	private int maxLines;

	public EllipsizedTextView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		loadAttributes(context, attrs);
	}

	public EllipsizedTextView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		loadAttributes(context, attrs);
	}

	private void loadAttributes(final Context context, final AttributeSet attrs) {
		// Read straight from the android namespace, so the limit is 2 whenever the attribute is
		// absent.
		maxLines = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "maxLines", 2);
	}

	@Override
	protected void onDraw(final Canvas canvas) {
		final Layout layout = getLayout();
		if (layout.getLineCount() > maxLines) {
			final String text = getText().toString();
			// With a limit of 2 and a line end of 40, the text keeps 37 characters plus the dots;
			// Math.max holds the cut at 0 when the line end is under 3.
			final int lineEndIndex = layout.getLineEnd(maxLines - 1);
			final String ellipsis = "...";
			setText(text.substring(0, Math.max(0, lineEndIndex - ellipsis.length())) + ellipsis);
		}

		super.onDraw(canvas);
	}
}
