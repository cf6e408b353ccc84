package com.welteno.android.module.live;

import com.welteno.android.core.data.RecordingItem;
import com.welteno.android.core.util.video.VideoQuality;
import com.welteno.android.core.util.video.VideoQualityManager;
import com.welteno.android.core.widgets.popup.filter.QualitySelectListener;

/** To apply the video quality selected in popup. */
class ServiceFilterListener implements QualitySelectListener {
	final LivePlayerActivity activity;

	private RecordingItem service;
	
	
	/**
	 * Constructs a listener for the provided activity.
	 * @param activity the activity to which the listener belongs
	 * @param service the service to play again after the change
	 */
	public ServiceFilterListener(LivePlayerActivity activity,RecordingItem service) {
		this.activity=activity;
		this.service=service;
	}
	
	
	@Override
	public void onQualitySelected(String qualityName) {
		// Stored quality and selected label change together; a name matching none of the three
		// labels leaves both unchanged.
		if (activity.qualityHighLabel.equals(qualityName)) {
			VideoQualityManager.getInstance().setVideoQuality(VideoQuality.HIGH,activity.getApplicationContext());
			activity.selectedQualityLabel=activity.qualityHighLabel;
		}
		else if (activity.qualityMediumLabel.equalsIgnoreCase(qualityName)) {
			VideoQualityManager.getInstance().setVideoQuality(VideoQuality.MEDIUM,activity.getApplicationContext());
			activity.selectedQualityLabel=activity.qualityMediumLabel;
		}
		else if (activity.qualityLowLabel.equalsIgnoreCase(qualityName)) {
			VideoQualityManager.getInstance().setVideoQuality(VideoQuality.LOW,activity.getApplicationContext());
			activity.selectedQualityLabel=activity.qualityLowLabel;
		}
		
		// The stream is stopped and the same service played again so the new quality applies; this
		// also runs when no label matched.
		activity.playerFragment.stop();
		activity.play(service);
	}
}
