/*
 * Handles the dialog's play button. When it is hosted by LivePlayerActivity, it sends an intent
 * for the PLAY_SERVICE_ASSET action carrying the dialog's service asset and the activity's current
 * source type. The dialog is then closed in every case.
 */
package com.welteno.android.module.live;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.welteno.android.core.intent.IntentAction;
import com.welteno.android.core.intent.IntentActions;

class PlayServiceAssetClickListener implements View.OnClickListener
{
    final LiveExtendedInfoDialog fragment;

    PlayServiceAssetClickListener(LiveExtendedInfoDialog fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view)
    {
        FragmentActivity activity = this.fragment.getActivity();
        // In any other activity, or when detached, nothing is started, but the dialog is still
        // dismissed below.
        if (activity != null && activity instanceof LivePlayerActivity)
        {
            LivePlayerActivity application = (LivePlayerActivity) activity;
    		String actionName = IntentActions.getActionName(
    			application,
    			IntentAction.PLAY_SERVICE_ASSET);
    		Intent intent = new Intent(actionName);
    		intent.putExtra("PARAM_PREVIEW_SERVICE_ASSET", this.fragment.getServiceAsset());
    		intent.putExtra("PARAM_PREVIEW_SOURCE_TYPE",
    			application.registerMobileAccessListener());
    		// With FLAG_ACTIVITY_SINGLE_TOP, an existing instance of the target activity at the
    		// top of the stack receives the intent through onNewIntent instead of a new instance
    		// being created.
    		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    		this.fragment.startActivity(intent);
        }
        this.fragment.dismiss();
    }
}
