/*
 * Forwards a click to the fragment's page action listener as onPrimaryAction; the listener is read
 * through the fragment's reference field, and the click is dropped if the field or its referent is
 * null.
 */
package com.welteno.android.module.vod;

import android.view.View;

class PrimaryActionClickListener implements View.OnClickListener {

    final VodExtendedInfoPageFragment fragment;

    PrimaryActionClickListener(VodExtendedInfoPageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        VodPageActionListener strongListener = null;
        if (fragment.listener != null) {
        	strongListener = fragment.listener.get();
        }
        if (strongListener != null) {
            strongListener.onPrimaryAction(fragment);
        }
    }
}
