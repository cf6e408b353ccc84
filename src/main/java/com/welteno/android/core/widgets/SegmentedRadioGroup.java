/*
 * Radio group that gives its children left, center and right backgrounds after inflation so they
 * appear as one segmented bar, and can check a child by its position.
 */
package com.welteno.android.core.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

/**
 * Radio button group that looks like a segmented controller.
 */
public class SegmentedRadioGroup extends RadioGroup {

	public SegmentedRadioGroup(final Context context) {
		super(context);
	}

	public SegmentedRadioGroup(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	private void applyButtonBackgrounds() {
		final int count = super.getChildCount();

		// apply only when there are at least 2 buttons
		if (count > 1) {
			super.getChildAt(0).setBackgroundResource(R.drawable.button_left_draw);

			// With four children, indices 1 and 2 get the center background; with exactly two
			// children the loop does not run.
			for (int i = 1; i < (count - 1); i++) {
				super.getChildAt(i).setBackgroundResource(R.drawable.button_center_draw);
			}
 
			super.getChildAt(count - 1).setBackgroundResource(R.drawable.button_right_draw);
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// Not applied in the layout editor, so previews keep their declared backgrounds.
		if (!isInEditMode()) {
			applyButtonBackgrounds();
		}
	}

	public void setButtonChecked(final int index) {
		final int count = super.getChildCount();

		// An out-of-range index or a target that is not a compound button leaves every child
		// unchanged.
		if ((index < count) && (index >= 0)) {
			final View button = super.getChildAt(index);
			if (button instanceof CompoundButton) {

				// Each compound button is checked only at the given index; other views are skipped
				// but still count toward the index.
				for (int i = 0; i < count; i++) {
					final View child = super.getChildAt(i);
					if (child instanceof CompoundButton) {
						((CompoundButton)child).setChecked(i == index);
					}
				}
			}
		}
	}
}
