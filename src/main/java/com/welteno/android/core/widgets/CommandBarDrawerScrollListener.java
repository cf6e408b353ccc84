/*
 * Keeps the command bar up while the drawer is dragged: a scroll start cancels the pending
 * auto-hide and shows the bar, and a scroll end schedules hiding after one second.
 */
package com.welteno.android.core.widgets;

import android.widget.SlidingDrawer;

class CommandBarDrawerScrollListener implements SlidingDrawer.OnDrawerScrollListener {

    final CommandBar bar;

    CommandBarDrawerScrollListener(CommandBar bar) {
        this.bar = bar;
    }

    @Override
    public void onScrollEnded() {
        bar.postDelayed(bar.autoHideTask, 1000L);
    }

    @Override
    public void onScrollStarted() {
        bar.removeCallbacks(bar.autoHideTask);
        bar.show();
    }
}
