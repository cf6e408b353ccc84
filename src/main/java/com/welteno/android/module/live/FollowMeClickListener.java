/*
 * Starts follow-me for the dialog's service asset when the follow-me button is tapped, passing the
 * clicked view and 0L; nothing happens if the dialog has no service asset.
 */
package com.welteno.android.module.live;

import android.view.View;

import com.welteno.android.core.data.RecordingItem;
import com.welteno.android.core.followme.FollowMeUtils;

class FollowMeClickListener implements View.OnClickListener
{
    final LiveExtendedInfoDialog fragment;

    FollowMeClickListener(LiveExtendedInfoDialog fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v)
    {
        RecordingItem serviceItem = this.fragment.getServiceAsset();
        if(serviceItem!=null){
            FollowMeUtils.followMe(v, serviceItem, 0L);}
    }
}
