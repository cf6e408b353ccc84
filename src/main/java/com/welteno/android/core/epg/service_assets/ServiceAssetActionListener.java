package com.welteno.android.core.epg.service_assets;

import com.welteno.android.core.data.RecordingItem;

/**
 * Defines event notifiers.
 */
public interface ServiceAssetActionListener {
	/**
	 * Called when details button clicked.
	 * @param view asset owner.
	 * @param serviceAsset asset.
	 */
	void onDetailsClick(ServiceAssetView view, RecordingItem serviceAsset);
	/**
	 * Called when info button clicked.
	 * @param view asset owner.
	 * @param serviceAsset asset.
	 */
	void onInfoClick(ServiceAssetView view, RecordingItem serviceAsset);

	/**
	 * Called when favorites checkbox changed.
	 * @param view asset owner.
	 * @param serviceAsset asset.
	 * @param checked asset favorite state.
	 */
	void onCheckedChange(ServiceAssetView view, RecordingItem serviceAsset, boolean checked);
	/**
	 * Called when record button clicked.
	 * @param view asset owner.
	 * @param serviceAsset asset.
	 */
	void onRecordClick(ServiceAssetView view, RecordingItem serviceAsset);
	/**
	 * Called when play button clicked.
	 * @param view asset owner.
	 * @param serviceAsset asset.
	 */
	void onPlayClick(ServiceAssetView view, RecordingItem serviceAsset);
}
