/*
 * When the sliding drawer opens, sets the command bar handle to the sliding_drawer_down_handle
 * drawable; the close listener puts back the up handle.
 */
package com.welteno.android.core.widgets;

import android.widget.SlidingDrawer;

class CommandBarDrawerOpenListener implements SlidingDrawer.OnDrawerOpenListener {

    final CommandBar bar;

    CommandBarDrawerOpenListener(CommandBar bar) {
        this.bar = bar;
    }

    @Override
    public void onDrawerOpened() {
        bar.handleView.setBackgroundResource(DrawableResources.sliding_drawer_down_handle);
    }
}
