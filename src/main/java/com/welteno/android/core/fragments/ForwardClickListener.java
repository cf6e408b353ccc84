/*
 * Forwards each click on the attached view to the fragment's showNextAsset, whichever view was
 * clicked.
 */
package com.welteno.android.core.fragments;

import android.view.View;

class ForwardClickListener implements View.OnClickListener {

    final MediaAssetFragment fragment;

    ForwardClickListener(MediaAssetFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.showNextAsset();
    }

}
