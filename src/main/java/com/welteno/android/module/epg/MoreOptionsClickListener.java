/*
 * When the activity has a service asset, a click binds the preview at once if the activity is
 * registered; otherwise it starts registration with an ActivityViewStateCallback holding the view
 * and service. Without a service nothing happens.
 */
package com.welteno.android.module.epg;

import android.view.View;

import com.welteno.android.core.epg.ActivityViewStateCallback;

class MoreOptionsClickListener implements View.OnClickListener {
	final EpgEventAssetActivity activity;

	MoreOptionsClickListener(final EpgEventAssetActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final View v) {
		if (activity.serviceAsset != null) {
			if (activity.registered) {
				activity.bindPreview(v, activity.serviceAsset);
			} else {
				activity.startRegistration(new ActivityViewStateCallback(activity, v, activity.serviceAsset));
			}
		}
	}
}
