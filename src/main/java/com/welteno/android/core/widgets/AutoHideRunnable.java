/*
 * Hides the command bar when run, unless the bar is open or still moving.
 */
package com.welteno.android.core.widgets;

class AutoHideRunnable implements Runnable {

    final CommandBar bar;

    AutoHideRunnable(CommandBar bar) {
        this.bar = bar;
    }

    @Override
    public void run() {
        if (!bar.isOpened() && !bar.isMoving()) {
            bar.hide();
        }
    }
}
