package com.welteno.android.core.widgets;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Implementation of tab button. It should look like a normal button and
 * <br> enable to choose, one at a time, from more options.
 * Shape, color and size are determined by styling.
 *
 */
public class TabButton extends CheckableRadioButton {

	/** External user defined click listener that will listen for click events. */
	OnClickListener clickListener;

	/** Internal click listener used to simulate various states of button, when in group. */
	private OnClickListener internalClickListener = new TabButtonClickListener(this);

	public TabButton(final Context context) {
		this(context, null, R.style.TabButtonDefault);
	}

	public TabButton(final Context context, final AttributeSet attrs) {
		this(context, attrs, R.style.TabButtonDefault);
	}

	public TabButton(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);

		// Only the internal listener is registered with the view. The override below just stores
		// the external one in clickListener.
		super.setOnClickListener(internalClickListener);
		setClickable(!isChecked());
	}

	/**
	 * Changes checked state; a checked button can't be focused or clicked.
	 */
	@Override
	public void setChecked(final boolean checked) {
		// Only a real change updates focus and clickability.
		if (checked != isChecked()) {
			super.setChecked(checked);

			// A checked tab cannot be focused or tapped. It becomes clickable again once
			// unchecked.
			setFocusable(!checked);
			setClickable(!checked);
		}
	}

	@Override
	public void setOnClickListener(final OnClickListener clickListener) {
		this.clickListener = clickListener;
	}
}
