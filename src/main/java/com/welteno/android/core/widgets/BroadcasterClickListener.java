/*
 * On a click, asks the controller to reload the broadcaster page, passing true so the loading
 * child is shown while it loads.
 */
package com.welteno.android.core.widgets;

import android.view.View;

class BroadcasterClickListener implements View.OnClickListener {

    final BroadcasterSectionController controller;

    BroadcasterClickListener(BroadcasterSectionController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        controller.loadContent(true);
    }
}
