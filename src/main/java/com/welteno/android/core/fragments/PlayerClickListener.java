/*
 * Forwards each click on the player surface first to the fragment's onSurfaceClick, then to its
 * optional mClickListener.
 */
package com.welteno.android.core.fragments;

import android.view.View;

class PlayerClickListener implements View.OnClickListener {
    final BasePlayerFragment fragment;

    PlayerClickListener(BasePlayerFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.onSurfaceClick();
        if (null != fragment.mClickListener) {
            fragment.mClickListener.onClick(v);
        }
    }


}
