package com.welteno.android.core.epg.service_assets;

import android.view.View;

import com.welteno.android.core.SourceType;
import com.welteno.android.core.data.RecordingItem;

import java.util.List;

/**
 * Callback which is notified about different changes in the service list fragment.
 *
 */
public interface ServiceAssetsCallback {

    /**
     * Alerts that service list has finished loading data.
     *
     * @param fragment
     */
    void onAssetsLoaded(ServiceAssetsListFragment fragment);

    /**
     * Alerts that user changed media type to navigate.
     *
     * @param fragment
     */
    void onSourceChanged(ServiceAssetsListFragment fragment, SourceType type, String groupId);

    /**
     * Alerts that user changed media type to navigate within several groups.
     * @param fragment
     * @param type
     * @param groupIdList
     */
    void onSourcesChanged(ServiceAssetsListFragment fragment, SourceType type, List<String> groupIdList);

    /**
     * Alerts that some asset has been selected
     *
     * @param fragment
     * @param asset
     */
    void onAssetSelected(ServiceAssetsListFragment fragment, RecordingItem asset);

    /**
     * Notifies the callback that some asset button has been clicked
     *
     * @param fragment
     * @param asset
     * @param clickedButton
     */
    void onAssetButtonClicked(ServiceAssetsListFragment fragment, RecordingItem asset, View clickedButton);

    /**
     * Notifies the callback that some asset has been long pressed
     *
     * @param fragment
     * @param asset
     */
    void onAssetLongPressed(ServiceAssetsListFragment fragment, RecordingItem asset);

    /**
     * Alerts that detail panel for asset has been requested.
     *
     * @param fragment
     * @param asset
     */
    void onAssetInfoRequested(ServiceAssetsListFragment fragment, RecordingItem asset);

    /**
     * Alerts that manual recording panel for asset has been requested
     *
     * @param fragment
     * @param asset
     */
    void onAssetRecordRequested(ServiceAssetsListFragment fragment, RecordingItem asset);
}
