/*
 * Handles a menu tap by opening a new shopping popup anchored to the tapped view, built on the
 * pager activity held since construction.
 */
package com.welteno.android.module.vod;

import android.view.View;

import com.welteno.android.module.vod.shopping.ShoppingPopup;

class VodPagerPopupClickListener implements View.OnClickListener {

    final VodPagerActivity activity;

    VodPagerPopupClickListener(VodPagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View selectedMenu) {
        new ShoppingPopup(this.activity).show(selectedMenu);
    }
}
