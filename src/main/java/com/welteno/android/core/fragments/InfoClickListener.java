/*
 * Handles info-button clicks: asks the fragment for the current asset and, only if it is
 * Followable, hands it to FollowMeUtils.followMe with the fragment's start position; other assets
 * and clicks without a session do nothing.
 */
package com.welteno.android.core.fragments;

import android.view.View;

import com.welteno.android.core.data.SourceProvider;
import com.welteno.android.core.followme.FollowMeUtils;
import com.welteno.ilite.multiroom.Followable;

class InfoClickListener implements View.OnClickListener {
    
    
    final MediaAssetPlayerFragment fragment;

    InfoClickListener(final MediaAssetPlayerFragment f) {
        this.fragment = f;
    }

    @Override
    public void onClick(final View v) {
    	final SourceProvider asset = fragment.getCurrentMediaAsset();
    	if(asset != null && asset instanceof Followable) {
    		Followable followable = (Followable) asset;
    		// The base fragment returns 0 here, so a subclass decides any other offset.
    		long seek = fragment.getStartPosition(followable);
    	    FollowMeUtils.followMe(v, followable, seek, true);
    	}
    }

}
