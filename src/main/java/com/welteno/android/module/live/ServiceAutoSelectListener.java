/*
 * Picks and starts a service once the service list loads, if nothing is playing and the list has
 * entries. A pending preview asset's channel wins over the channel id saved in preferences, and
 * the first list entry is the fallback. For STB sources the player's action is enabled only when
 * the list is non-empty.
 */
package com.welteno.android.module.live;

import com.welteno.android.core.SourceType;
import com.welteno.android.core.data.RecordingItem;
import com.welteno.android.core.util.AppLog;

import java.util.List;

/** Callback when service list has loaded. */
class ServiceAutoSelectListener implements ServiceListLoadedListener {
	final LivePlayerActivity activity;
	
	
	/**
	 * Constructs a listener.
	 * @param activity the activity that will handle list loaded events
	 */
	ServiceAutoSelectListener(LivePlayerActivity activity) {
		this.activity=activity;
	}
	
	
	@Override
	public void onServicesLoaded(List<RecordingItem> list) {
		if (!activity.playerFragment.isPlaying()&&!list.isEmpty()) {
			int previouslySelectedService=-1;
			if (activity.previewAsset!=null) {
				previouslySelectedService=activity.previewAsset.getChannelId();
				// Clearing the preview asset means it applies to one load only; later loads use
				// the saved preference.
				activity.previewAsset = null;
			}
			else {
				previouslySelectedService=activity.preferences.getInt("last_selected_service_id",-1);
			}
			
			RecordingItem serviceForSelection=null;
			if (previouslySelectedService!=-1) {
				for (RecordingItem item : list) {
					if (previouslySelectedService==item.getChannelId()) {
						serviceForSelection=item;
						break;
					}
				}
			}
			
			// Example: saved id 7, absent from a list starting with channel 3, selects channel 3.
			if (serviceForSelection==null&&!list.isEmpty()) {
				serviceForSelection=list.get(0);
			}
			
			AppLog.d("LivePlayerActivity","serviceListReady() serviceForSelection: "+serviceForSelection);
			activity.serviceListFragment.selectService(serviceForSelection);
			activity.eventListFragment.loadSource(serviceForSelection);
			activity.play(serviceForSelection);
			activity.progressDialog.dismiss();
		}
		
		if (activity.sourceType==SourceType.STB) {
			activity.playerFragment.setActionEnabled(!list.isEmpty());
		}
	}
}
