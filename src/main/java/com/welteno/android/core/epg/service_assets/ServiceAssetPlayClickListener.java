/*
 * Forwards a play-button tap to the view's action listener with its current asset; updatingButtons
 * is cleared during the call so nested events are dropped.
 */
package com.welteno.android.core.epg.service_assets;

import android.view.View;

class ServiceAssetPlayClickListener implements View.OnClickListener{
	final ServiceAssetView view;
	/*package*/ ServiceAssetPlayClickListener(final ServiceAssetView view){
		this.view = view;
	}
	
	@Override
	public void onClick(View v) {
		if(view.updatingButtons && view.serviceAsset != null && view.actionOnClickListener != null){
			view.updatingButtons = false;
			view.actionOnClickListener.onPlayClick(view, view.serviceAsset);
			view.updatingButtons = true;
		}
	}		
}
