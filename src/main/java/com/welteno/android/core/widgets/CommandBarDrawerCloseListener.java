/*
 * When the sliding drawer closes, sets the command bar handle to the sliding_drawer_up_handle
 * drawable, mirroring the open listener.
 */
package com.welteno.android.core.widgets;

import android.widget.SlidingDrawer;

class CommandBarDrawerCloseListener implements SlidingDrawer.OnDrawerCloseListener {

    final CommandBar bar;

    CommandBarDrawerCloseListener(CommandBar bar) {
        this.bar = bar;
    }

    @Override
    public void onDrawerClosed() {
        bar.handleView.setBackgroundResource(DrawableResources.sliding_drawer_up_handle);
    }
}
