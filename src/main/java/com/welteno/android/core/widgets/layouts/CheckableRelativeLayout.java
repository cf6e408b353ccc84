package com.welteno.android.core.widgets.layouts;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.accessibility.AccessibilityEvent;
import android.widget.RelativeLayout;

import com.welteno.android.core.widgets.CheckableChangeListener;
import com.welteno.android.core.widgets.GroupCheckable;
import com.welteno.android.core.widgets.StyleableIds;

/**
 * CheckableRelativeLayout attempts to be a Checkable RelativeLayout to simplify usage of RelativeLayout with a
 * CheckablesGroup.
 */
public class CheckableRelativeLayout extends RelativeLayout implements GroupCheckable {
    /**
     * Merged into the drawable state while checked, so state_checked selectors on this view match.
     */
    private static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};

    private boolean checked;

    /** Indicates whether we are in the process of notifying the listeners. */
    private boolean notifying;

    /** Invoked when this view's checked state changes. */
    private CheckableChangeListener checkedChangeListener;

    /** Invoked when this view's checked state changes, on behalf of the group. */
    private CheckedChangeForwarder checkedChangeGroupListener;

    public CheckableRelativeLayout(Context context) {
        super(context);

        // Without attributes the view starts unchecked and no listener is called.
        applyAttributes(null, 0);
    }

    public CheckableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        applyAttributes(attrs, 0);
    }

    public CheckableRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        applyAttributes(attrs, defStyle);
    }

    /**
     * Initialize the view using the given attributes.
     *
     * @param attrs        attributes to reference.
     * @param defaultStyle additional styling to apply.
     */
    private void applyAttributes(AttributeSet attrs, int defaultStyle) {
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, StyleableIds.Checkable, defaultStyle, 0);
            boolean value = a.getBoolean(StyleableIds.Checkable_android_checked, false);

            // No listener is registered yet during construction, so this only sets the state and
            // redraws.
            setChecked(value);

            a.recycle();
        }
    }

    /** {@inheritDoc} */
    @Override public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        // Checked text and state are added only when no child view already filled the event.
        boolean result = super.dispatchPopulateAccessibilityEvent(event);

        if (!result) {
            String text = checked ? "checked" : "not checked";

            event.getText().add(text);
            event.setChecked(checked);
        }

        return result;
    }

    /** {@inheritDoc} */
    @Override public boolean isChecked() {
        return checked;
    }

    /** {@inheritDoc} */
    @Override public int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is reserved for state_checked, which mergeDrawableStates needs room for.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);

        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }

        return drawableState;
    }

    /** {@inheritDoc} */
    @Override public boolean performClick() {
        // Toggles first, so click listeners already see the new checked state.
        this.toggle();

        return super.performClick();
    }

    /**
     * {@inheritDoc} Changes the checked state of this view.
     *
     * @param checked true to check the view, false to uncheck it
     */
    @Override public void setChecked(boolean checked) {
        // Setting the current value is a no-op: no redraw and no notification.
        if (this.checked != checked) {
            this.checked = checked;

            refreshDrawableState();

            // Avoid infinite recursions if setChecked() is called from a listener
            if (notifying) {
                // The nested change is still stored and drawn. Only its notification is skipped,
                // so listeners are told only of the outer change.
                return;
            }

            notifying = true;

            // The view's own listener is told before the group's forwarder.
            if (checkedChangeListener != null) {
                checkedChangeListener.onCheckedChanged(this, this.checked);
            }

            if (checkedChangeGroupListener != null) {
                checkedChangeGroupListener.onCheckedChanged(this, this.checked);
            }

            notifying = false;
        }
    }

    /** {@inheritDoc} */
    @Override public void setOnCheckedChangeGroupListener(CheckedChangeForwarder listener) {
        // CheckableHierarchyListener sets this when the view joins a CheckablesGroup and clears it
        // on removal.
        this.checkedChangeGroupListener = listener;
    }

    /**
     * Register a callback to be invoked when the checked state of this view changes.
     *
     * @param listener the callback to call on checked state change
     */
    public void setOnCheckedChangeListener(CheckableChangeListener listener) {
        this.checkedChangeListener = listener;
    }

    /**
     * {@inheritDoc} Change the checked state of the view to the inverse of its current state.
     */
    @Override public void toggle() {
        setChecked(!isChecked());
    }
}
