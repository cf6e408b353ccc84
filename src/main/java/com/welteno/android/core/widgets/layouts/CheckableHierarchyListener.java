/*
 * Keeps CheckablesGroup.checkables in step with the group's GroupCheckable children. An added one
 * is appended and wired to group.checkedForwarder; a removed one is dropped and unwired. Every
 * event is also passed on to the delegate that CheckablesGroup.setOnHierarchyChangeListener
 * stores.
 */
package com.welteno.android.core.widgets.layouts;

import android.view.View;
import android.view.ViewGroup;

import com.welteno.android.core.widgets.GroupCheckable;

class CheckableHierarchyListener implements ViewGroup.OnHierarchyChangeListener {
    ViewGroup.OnHierarchyChangeListener delegate;
    final CheckablesGroup group;

    CheckableHierarchyListener(CheckablesGroup group) {
        this.group = group;
    }

    @Override public void onChildViewAdded(View parent, View child) {
        if (parent == group && child instanceof GroupCheckable) {
            GroupCheckable b = (GroupCheckable) child;

            group.checkables.add(b);

            // A child without an id gets its hashCode as its id, because the group tracks the
            // checked child by id through checkedId and findViewById.
            if (child.getId() == View.NO_ID) {
                child.setId(child.hashCode());
            }

            b.setOnCheckedChangeGroupListener(group.checkedForwarder);
        }

        if (delegate != null) {
            delegate.onChildViewAdded(parent, child);
        }
    }

    @Override public void onChildViewRemoved(View parent, View child) {
        if (parent == group) {
            if (child instanceof GroupCheckable) {
                GroupCheckable b = (GroupCheckable) child;

                group.checkables.remove(child);

                b.setOnCheckedChangeGroupListener(null);
            }
        }

        if (delegate != null) {
            delegate.onChildViewRemoved(parent, child);
        }
    }
}
