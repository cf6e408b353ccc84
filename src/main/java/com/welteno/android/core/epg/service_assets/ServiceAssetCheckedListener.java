/*
 * Forwards a favorites toggle from a ServiceAssetView's checkable to its action listener, together
 * with the view's current asset.
 */
package com.welteno.android.core.epg.service_assets;

import com.welteno.android.core.widgets.CheckableChangeListener;
import com.welteno.android.core.widgets.GroupCheckable;

class ServiceAssetCheckedListener implements CheckableChangeListener {
	final ServiceAssetView view;
	/*package*/ ServiceAssetCheckedListener(final ServiceAssetView view){
		this.view = view;
	}			
	@Override
	public void onCheckedChanged(GroupCheckable group, boolean isChecked) {
		// Fires only while updatingButtons is true and clears it for the duration of the call, so
		// check changes raised by the callback itself are ignored.
		if(view.updatingButtons && view.serviceAsset != null && view.actionOnClickListener != null){
			view.updatingButtons = false;
			view.actionOnClickListener.onCheckedChange(view, view.serviceAsset, isChecked);
			view.updatingButtons = true;
		}
	}
};
