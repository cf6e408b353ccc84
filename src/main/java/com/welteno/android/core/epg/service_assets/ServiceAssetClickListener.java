/*
 * Handles a tap on a list row by mapping the row view to its adapter item, then either selecting
 * that item or toggling its actions panel.
 */
package com.welteno.android.core.epg.service_assets;

import android.view.View;

import com.welteno.android.core.data.RecordingItem;

class ServiceAssetClickListener implements View.OnClickListener{
	final ServiceAssetsListFragment fragment;
	/*package*/ ServiceAssetClickListener(final ServiceAssetsListFragment fragment){
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		if(fragment.mLstViewAssetsList != null && fragment.mServiceAssetsAdapterMediaView != null){
			int itemPos = fragment.mLstViewAssetsList.getPositionForView(v);
			// -1 means the view is not currently a row of the list.
			if(itemPos!=-1){
				RecordingItem old = fragment.getSelectedAsset();
				RecordingItem item = fragment.mServiceAssetsAdapterMediaView.getItems().get(itemPos);

				// A different item, by reference and by equals, hides the old selection's panel
				// before switching; tapping the already selected item toggles its panel instead.
				if(old!=item && (old==null || !old.equals(item))){
					fragment.setButtonsVisible(false);
					fragment.setSelectedAsset(item);
				} else {
					fragment.setButtonsVisible(!fragment.isButtonsVisible());
				}
			}
		}
	}			
};
