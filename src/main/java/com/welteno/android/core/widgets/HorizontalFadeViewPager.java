/*
 * View pager that fades only its horizontal edges, with the right edge taking the strength the
 * superclass computes for the left.
 */
package com.welteno.android.core.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class HorizontalFadeViewPager extends ViewPager {

	public HorizontalFadeViewPager(final Context context) {
		super(context);

		configureFadingEdges();
	}

	public HorizontalFadeViewPager(final Context context, final AttributeSet attrs) {
		super(context, attrs);

		configureFadingEdges();
	}

	private void configureFadingEdges() {
		setHorizontalFadingEdgeEnabled(true);
		setVerticalFadingEdgeEnabled(false);
	}

	@Override
	protected float getRightFadingEdgeStrength() {
		// Reusing the left strength makes both horizontal edges fade equally.
		return super.getLeftFadingEdgeStrength();
	}
}
