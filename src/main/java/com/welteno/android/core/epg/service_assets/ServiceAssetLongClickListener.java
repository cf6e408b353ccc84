/*
 * Handles a long press on a list row: when the row is not the checked one, it selects that item
 * and opens its actions panel in one step.
 */
package com.welteno.android.core.epg.service_assets;

import android.view.View;

import com.welteno.android.core.data.RecordingItem;

class ServiceAssetLongClickListener implements View.OnLongClickListener{
	final ServiceAssetsListFragment fragment;
	/*package*/ ServiceAssetLongClickListener(final ServiceAssetsListFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public boolean onLongClick(View v) {
		if(fragment.mLstViewAssetsList != null && fragment.mServiceAssetsAdapterMediaView != null){
			int itemPos = fragment.mLstViewAssetsList.getPositionForView(v);
			if(itemPos!=-1){
				RecordingItem item = fragment.mServiceAssetsAdapterMediaView.getItems().get(itemPos);
				
				// Hiding first closes the old selection's panel; returning true consumes the
				// press, while false on the already checked row leaves the event unconsumed.
				if(fragment.mLstViewAssetsList.getCheckedItemPosition()!=itemPos){
					fragment.setButtonsVisible(false);
					fragment.setSelectedAsset(item);
					fragment.setButtonsVisible(true);
					return true;
				}
			}
		}
		return false;
	}	
};
