/*
 * Forwards a click as onTertiaryAssetAction with the fragment's asset, read at click time. The
 * click is dropped when there is no asset, or when the listener field or its referent is null.
 */
package com.welteno.android.module.vod;

import android.view.View;

import com.welteno.android.core.data.Program;

class TertiaryAssetActionClickListener implements View.OnClickListener {

    final VodExtendedInfoPageFragment fragment;

    TertiaryAssetActionClickListener(VodExtendedInfoPageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        final Program asset = fragment.asset;
        VodPageActionListener strongListener = null;
        if (fragment.listener != null) {
        	strongListener = fragment.listener.get();
        }
        if (asset != null && strongListener != null) {
            strongListener.onTertiaryAssetAction(fragment, asset);
        }
    }
}
