package com.welteno.android.core.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ImageButton;
import com.welteno.android.core.widgets.layouts.CheckedChangeForwarder;

/**
 * Toggle button based on ImageButton that can be checked and behaves similar to CheckBox.
 *
 */
public class ImageToggleButton extends ImageButton implements GroupCheckable {

	/** Array used as state when button is checked/toggled. */
	private static final int[] CHECKED_STATE_SET = {
		android.R.attr.state_checked
	};

	/** Indicates whether this button is in checked state or not. */
	private boolean checked;

	/** Indicates, whether button is currently inside it's notify callback method. */
	private boolean notifying;

	/** Listener for single toggle button. */
	private CheckableChangeListener onCheckedChangeListener;

	/** Listener for checked change events when button is a part of group. */
	private CheckedChangeForwarder onCheckedChangeGroupListener;

	public ImageToggleButton(final Context context) {
		super(context);

		// Without attributes the button starts unchecked.
		loadAttributes(null, 0);
	}

	/**
	 * Constructor
	 *
	 * @param context
	 * Valid context in which toggle button is used.
	 * @param attrs
	 * Set of attributes for this view. Set this to <code>null</code> if not needed.
	 */
	public ImageToggleButton(final Context context, final AttributeSet attrs) {
		super(context, attrs);

		loadAttributes(attrs, 0);
	}

	public ImageToggleButton(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);

		loadAttributes(attrs, defStyle);
	}

	private void loadAttributes(final AttributeSet attrs, final int defStyle) {
		if (attrs != null) {
			final TypedArray attributes = getContext().obtainStyledAttributes(attrs,
					R.styleable.Checkable, defStyle, 0);

			// adjust check state to attributes, by default use "not-checked" state
			setChecked(attributes.getBoolean(R.styleable.Checkable_android_checked, false));

			attributes.recycle();
		}
	}

	/**
	 * Needed for accessibility. Text values that describe button's state.
	 */
	@Override
	public boolean dispatchPopulateAccessibilityEvent( final AccessibilityEvent event )
	{
		// State text is added only when super did not populate the event. Super's return value is
		// passed on unchanged.
		boolean populated = super.dispatchPopulateAccessibilityEvent(event);
		if (!populated)
		{
			String checkedText = (checked ? "checked" : "not checked");
			event.getText().add(checkedText);
			event.setChecked(checked);
		}

		return populated;
	}

	/**
	 * @return Whether this button is checked now or not.
	 */
	@Override
	public boolean isChecked() {
		return checked;
	}

	@Override
	public int[] onCreateDrawableState(final int extraSpace) {
		// Reserves one extra slot, which mergeDrawableStates needs to append state_checked.
		final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
		if (isChecked()) {
			mergeDrawableStates(drawableState, CHECKED_STATE_SET);
		}

		return drawableState;
	}

	@Override
	public boolean performClick() {
		// Toggling before super.performClick lets click listeners see the new state.
		toggle();

		return super.performClick();
	}

	/**
	 * Set this button into desired state.
	 *
	 * @param checked
	 * Value that indicates, whether button should be in "checked" or "not-checked" state.
	 */
	@Override
	public void setChecked(final boolean checked) {
		// Setting the same state is a no-op, so listeners fire only on a real change.
		if (this.checked != checked) {
			this.checked = checked;

			refreshDrawableState();

			// If a listener calls setChecked again, the state and drawable still update, but
			// listeners are not re-notified. This stops recursion between grouped buttons.
			if (!notifying) {
				notifying = true;
				if (onCheckedChangeListener != null) {
					onCheckedChangeListener.onCheckedChanged(this, this.checked);
				}

				if (onCheckedChangeGroupListener != null) {
					onCheckedChangeGroupListener.onCheckedChanged(this, this.checked);
				}
				notifying = false;
			}
		}
	}

	/**
	 * Sets checked change listener that will handle this button, when used in group.
	 *
	 * @param listener
	 * Valid checked change listener, or <code>null</code>.
	 */
	@Override
	public void setOnCheckedChangeGroupListener(final CheckedChangeForwarder listener) {
		onCheckedChangeGroupListener = listener;
	}

	/**
	 * Set checked change listener that will be invoked, when this button's state changes.
	 *
	 * @param listener
	 * Listener to assign. Set this to <code>null</code> to remove all current handlers.
	 */
	public void setOnCheckedChangeListener(final CheckableChangeListener listener) {
		onCheckedChangeListener = listener;
	}

	/**
	 * Toggles button's state.
	 */
	@Override
	public void toggle() {
		// Goes through setChecked so that drawables and listeners update.
		setChecked(!isChecked());
	}

}
