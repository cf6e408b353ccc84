/*
 * Switches the day pager to the page whose index equals the clicked view's id, so each tab view's
 * id must be set to its page index.
 */
package com.welteno.android.module.epg;

import android.view.View;

class TabClickListener implements View.OnClickListener {
    final ServiceEpgFragment fragment;

    TabClickListener(ServiceEpgFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.dayPager.setCurrentItem(view.getId());
    }
}
