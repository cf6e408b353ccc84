/*
 * Sends every click to showPreviousAsset on the MediaAssetFragment it was built with.
 */
package com.welteno.android.core.fragments;

import android.view.View;

class PlaybackClickListener implements View.OnClickListener {
    
    
    final MediaAssetFragment fragment;

    PlaybackClickListener(final MediaAssetFragment f) {
        this.fragment = f;
    }

    @Override
    public void onClick(final View v) {
        fragment.showPreviousAsset();
    }

}
