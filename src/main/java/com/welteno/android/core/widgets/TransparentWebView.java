/*
 * Web view with a transparent background and solid color, no overscroll effect, and fading edges
 * switched on or off by the length set.
 */
package com.welteno.android.core.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebView;

public class TransparentWebView extends WebView {
	public TransparentWebView(final Context context) {
		super(context);

		makeTransparent();
	}

	public TransparentWebView(final Context context, final AttributeSet attrs) {
		super(context, attrs);

		makeTransparent();
	}

	public TransparentWebView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);

		makeTransparent();
	}

	@SuppressLint("NewApi")
	private void makeTransparent() {
		setBackgroundColor(0x00000000);

		// Layer types exist only from Honeycomb on; there software rendering is used, while older
		// versions get only the transparent background color.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			setLayerType(LAYER_TYPE_SOFTWARE, null);
		}
	}

	@Override
	public int getOverScrollMode() {
		// Returned whatever setOverScrollMode stored.
		return OVER_SCROLL_NEVER;
	}

	@Override
	public int getSolidColor() {
		return 0x00000000;
	}

	@Override
	public void setFadingEdgeLength(final int newValue) {
		// A length of 8 enables fading on both axes; 0 or a negative value disables both, and the
		// superclass then stores the length.
		if (newValue > 0) {
			setHorizontalFadingEdgeEnabled(true);
			setVerticalFadingEdgeEnabled(true);
		}
		else {
			setHorizontalFadingEdgeEnabled(false);
			setVerticalFadingEdgeEnabled(false);
		}

		invalidate();

		super.setFadingEdgeLength(newValue);
	}
}
