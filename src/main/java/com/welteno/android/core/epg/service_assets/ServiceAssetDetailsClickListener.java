/*
 * Forwards a details-button tap to the view's action listener with its current asset;
 * updatingButtons is cleared during the call so nested events are dropped.
 */
package com.welteno.android.core.epg.service_assets;

import android.view.View;

class ServiceAssetDetailsClickListener implements View.OnClickListener{
	final ServiceAssetView view;
	/*package*/ ServiceAssetDetailsClickListener(final ServiceAssetView view){
		this.view = view;
	}
	
	@Override
	public void onClick(View v) {
		if(view.updatingButtons && view.serviceAsset != null && view.actionOnClickListener != null){
			view.updatingButtons = false;
			view.actionOnClickListener.onDetailsClick(view, view.serviceAsset);
			view.updatingButtons = true;
		}
	}		
}
