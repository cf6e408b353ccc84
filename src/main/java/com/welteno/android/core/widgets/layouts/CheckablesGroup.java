package com.welteno.android.core.widgets.layouts;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.welteno.android.core.widgets.GroupCheckable;
import com.welteno.android.core.widgets.StyleableIds;

import java.util.LinkedList;

/**
 * The CheckablesGroup is set of checkable objects within a ViewGroup.
 */
public class CheckablesGroup extends LinearLayout {
    // holds the checked id; the selection is empty by default
    private int checkedId = View.NO_ID;

    // tracks children checked state
    CheckedChangeForwarder checkedForwarder;

    // when true, checked events from the children are discarded
    private boolean suppressCallbacks = false;

    // the checkable children of this group
    LinkedList<GroupCheckable> checkables;

    /**
     * Installed on the ViewGroup itself. A listener set from outside is chained as its delegate
     * instead of replacing it.
     */
    private CheckableHierarchyListener hierarchyListener;
    private OnItemCheckedChangeListener itemCheckedChangeListener;

    public CheckablesGroup(Context context) {
        super(context);
        // Without XML the group stacks its children vertically.
        setOrientation(LinearLayout.VERTICAL);
        init();
    }

    public CheckablesGroup(Context context, AttributeSet attrs) {
        super(context, attrs);

        // retrieve selected radio button as requested by the user in the
        // XML layout file

        if (attrs != null) {
            // The XML-selected id is only stored here. It is checked in onFinishInflate, once the
            // children exist.
            TypedArray attributes = context.obtainStyledAttributes(attrs, StyleableIds.CheckablesGroup);
            int value = attributes.getResourceId(StyleableIds.CheckablesGroup_android_checkedButton, View.NO_ID);

            if (value != View.NO_ID) {
                checkedId = value;
            }

            setOrientation(attributes.getInt(StyleableIds.CheckablesGroup_android_orientation, LinearLayout.VERTICAL));
            attributes.recycle();
        } else {
            checkedId = View.NO_ID;
            setOrientation(LinearLayout.VERTICAL);
        }

        init();
    }

    /**
     * Creates the listeners and the list of checkable children.
     */
    private void init() {
        // super is called directly because the override below only sets the delegate.
        super.setOnHierarchyChangeListener(hierarchyListener = new CheckableHierarchyListener(this));
        checkedForwarder = new CheckedChangeForwarder(this);
        checkables = new LinkedList<GroupCheckable>();
    }

    /**
     * Sets the checked state of the child with the given id, if that child is a GroupCheckable.
     *
     * @param id      the id of the child
     * @param checked the new checked state
     */
    private void setChildChecked(int id, boolean checked) {
        // findViewById searches the whole subtree, not only direct children. Missing ids and views
        // that are not GroupCheckable are ignored.
        View button = findViewById(id);

        if (button != null && button instanceof GroupCheckable) {
            ((GroupCheckable) button).setChecked(checked);
        }
    }

    /**
     * The listener is called on every call, even when the id is unchanged.
     */
    private void setCheckedId(int id) {
        checkedId = id;

        if (itemCheckedChangeListener != null) {
            itemCheckedChangeListener.onItemChecked(this, checkedId);
        }
    }

    /**
     * @param index the zero-based position of the Checkable button in the parent.
     * @return A Checkable in any position in the view container - not necessarily
     * the checked one.
     */
    public GroupCheckable getCheckable(int index) {
        // Index follows the order children were added. An out-of-range index throws
        // IndexOutOfBoundsException.
        return checkables.get(index);
    }

    /** {@inheritDoc} */
    @Override public CheckablesGroupLayoutParams generateLayoutParams(AttributeSet attrs) {
        return new CheckablesGroupLayoutParams(getContext(), attrs);
    }

    /**
     * Responds to checked events from the checkable children.
     *
     * @param checkable The checkable item that changed.
     * @param isChecked true if the item is now checked.
     */
    protected void onCheckableChanged(GroupCheckable checkable, boolean isChecked) {
        // prevents from infinite recursion
        if (!suppressCallbacks) {
            // An uncheck of the checked child leaves the selection empty.
            if (!isChecked) {
                if (((View) checkable).getId() == checkedId) {
                    setCheckedId(View.NO_ID);
                }

                return;
            }

            // Unchecking the previous child calls back into this method through its forwarder. The
            // flag drops that nested call.
            suppressCallbacks = true;

            if (checkedId != View.NO_ID) {
                setChildChecked(checkedId, false);
            }

            suppressCallbacks = false;

            // A check makes the changed child's id the checked id.
            setCheckedId(((View) checkable).getId());
        }
    }

    /**
     * This method is called when a child is added to this layout.
     * A child that is added already checked becomes the checked one.
     */
    @Override public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Runs before super.addView, so the old checked child is unchecked before the new one is
        // registered by the hierarchy listener.
        if ((child instanceof GroupCheckable)) {
            GroupCheckable b = (GroupCheckable) child;

            if (b.isChecked()) {
                suppressCallbacks = true;

                if (checkedId != View.NO_ID) {
                    setChildChecked(checkedId, false);
                }

                suppressCallbacks = false;

                setCheckedId(child.getId());
            }
        }

        super.addView(child, index, params);
    }

    /** {@inheritDoc} */
    @Override protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Params of any other type are converted by LinearLayout before the child is added.
        return (p instanceof CheckablesGroupLayoutParams);
    }

    /** {@inheritDoc} */
    @Override protected LayoutParams generateDefaultLayoutParams() {
        return new CheckablesGroupLayoutParams(LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT);
    }

    public int getCheckableCount() {
        return checkables.size();
    }

    /**
     * @return A Checkable in any position in the view container - not necessarily the
     * checked one or even in a particular order.
     */
    public Iterable<GroupCheckable> getCheckables() {
        // The shallow copy lets callers iterate while children are added or removed.
        return (LinkedList<GroupCheckable>) checkables.clone();
    }

    public int getCheckedId() {
        return checkedId;
    }

    @Override protected void onFinishInflate() {
        super.onFinishInflate();

        // checks the appropriate radio button as requested in the XML file
        if (checkedId != View.NO_ID) {
            suppressCallbacks = true;
            setChildChecked(checkedId, true);
            suppressCallbacks = false;
            setCheckedId(checkedId);
        }
    }

    /**
     * Overridden so a caller's listener cannot replace the internal one. null only clears the
     * delegate.
     */
    @Override public void setOnHierarchyChangeListener(OnHierarchyChangeListener listener) {
        // the user listener is delegated to our pass-through listener
        hierarchyListener.delegate = listener;
    }

    /**
     * <p>
     * Sets the listener to be called when a checkable within this group is checked.
     * </p>
     *
     * @param listener the callback to call on checked state change
     */
    public void setOnItemCheckedChangeListener(OnItemCheckedChangeListener listener) {
        itemCheckedChangeListener = listener;
    }
}
