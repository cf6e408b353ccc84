package com.welteno.android.core.widgets.layouts;

import com.welteno.android.core.widgets.GroupCheckable;

import java.lang.ref.WeakReference;

/**
 * <p>Responds to the checked event from the items associated with this listener and forwards it to their
 * CheckablesGroup.</p>
 */
public final class CheckedChangeForwarder {
    /** Weak reference to our parent class to avoid leaking memory. */
    private WeakReference<CheckablesGroup> groupRef;

    /**
     * Creates a new listening instance for response from checkable layouts, and forwards them to the CheckablesGroup.
     *
     * @param group Group to send responses to.
     */
    CheckedChangeForwarder(CheckablesGroup group) {
        // A weak reference, so children holding this forwarder do not keep the group alive.
        groupRef = new WeakReference<>(group);
    }

    /**
     * Called when an item in the group has been checked.
     *
     * @param checkable The item whose state has changed
     * @param isChecked The new checked state of the item.
     */
    public void onCheckedChanged(GroupCheckable checkable, boolean isChecked) {
        // Once the group is collected, events are dropped without notice.
        if (groupRef != null) {
            CheckablesGroup group = this.groupRef.get();

            if (group != null) {
                group.onCheckableChanged(checkable, isChecked);
            }
        }
    }
}
