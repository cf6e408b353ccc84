package com.welteno.android.core.epg.service_assets;

import com.welteno.android.core.data.RecordingItem;
import com.welteno.android.core.epg.ViewIds;
import com.welteno.android.core.util.AppLog;

/**
 * This defines asset event forwarded to the asset list fragment itself
 * This is call to the asset list fragment's implementation of callback for an asset event.
 *
 */
class ServiceAssetEventForwarder implements ServiceAssetActionListener {

    /**
     * Held strongly, unlike the weak references in ProgressUpdateHandler and
     * ServiceAssetsLoadListener.
     */
    final ServiceAssetsListFragment fragment;

    ServiceAssetEventForwarder(ServiceAssetsListFragment fragment){
        this.fragment = fragment;
    }


    /**
     * Each handler does nothing unless both the data source and the list view exist, so events
     * that arrive before setup or after teardown are dropped.
     */
    @Override
    public void onInfoClick(ServiceAssetView sasv, RecordingItem asset) {
        // Alert the callback that the asset shown by the clicked view has been selected
        if(fragment.mServiceAssetsAdapterMediaView != null && fragment.mLstViewAssetsList != null) {
            // The item is looked up in the data source by the view's current list position.
            int idx = fragment.mLstViewAssetsList.getPositionForView(sasv);
            RecordingItem a = fragment.mServiceAssetsAdapterMediaView.getItems().get(idx);
            // The listener may be unset, or its get() may return null; either way the event is
            // dropped silently.
            if(fragment.mServiceAssetsFragmentCallback != null) {
                ServiceAssetsCallback l = fragment.mServiceAssetsFragmentCallback.get();
                if(l != null) {
                    // A throwing callback is logged and swallowed, so it never propagates back
                    // into the view's click handling.
                    try {
                        l.onAssetSelected(fragment, a);
                    } catch(Throwable e) {
                        AppLog.e("ServiceListFragment", "Error occured while executing callback!", e);
                    }
                }
            }
        }
    }

    @Override
    public void onCheckedChange(ServiceAssetView sasv, RecordingItem asset, boolean checked) {
        // Check state of asset checker for recording item

        if(fragment.mServiceAssetsAdapterMediaView != null && fragment.mLstViewAssetsList != null) {
            int idx = fragment.mLstViewAssetsList.getPositionForView(sasv);
            RecordingItem a = fragment.mServiceAssetsAdapterMediaView.getItems().get(idx);
            // Checked state is kept in cacheManager, keyed by the item's channel id as a string,
            // e.g. channel 7 is key "7".
            boolean c = fragment.mCacheManager.isFavorite(String.valueOf(a.getChannelId()));
            if(checked && !c) {
                fragment.mCacheManager.addFavorite(String.valueOf(a.getChannelId()));
            } else if(!checked && c) {
                fragment.mCacheManager.removeFavorite(String.valueOf(a.getChannelId()));
            }
        }
    }

    /**
     * Play clicks reach the callback as onAssetLongPressed.
     */
    @Override
    public void onPlayClick(ServiceAssetView sasv, RecordingItem asset) {
        // Check if clicked view is currently displaying some asset,
        // and in the case that callback is set, alert the callback about long press event
        if(fragment.mServiceAssetsAdapterMediaView != null && fragment.mLstViewAssetsList != null) {
            int idx = fragment.mLstViewAssetsList.getPositionForView(sasv);
            RecordingItem a = fragment.mServiceAssetsAdapterMediaView.getItems().get(idx);
            if(fragment.mServiceAssetsFragmentCallback != null) {
                ServiceAssetsCallback l = fragment.mServiceAssetsFragmentCallback.get();
                if(l != null) {
                    try {
                        l.onAssetLongPressed(fragment, a);
                    } catch(Throwable e) {
                        AppLog.e("ServiceListFragment", "Error occured while executing callback!", e);
                    }
                }
            }
        }
    }

    @Override
    public void onRecordClick(ServiceAssetView sasv, RecordingItem asset) {
        // Check if clicked view is currently displaying some asset,
        // and in the case that callback is set, alert the callback about the clicked button
        if(fragment.mServiceAssetsAdapterMediaView != null && fragment.mLstViewAssetsList != null) {
            int idx = fragment.mLstViewAssetsList.getPositionForView(sasv);
            RecordingItem a = fragment.mServiceAssetsAdapterMediaView.getItems().get(idx);
            if(fragment.mServiceAssetsFragmentCallback != null) {
                ServiceAssetsCallback l = fragment.mServiceAssetsFragmentCallback.get();
                if(l != null) {
                    try {
                        // Passes the child of the clicked view with id
                        // ViewIds.serviceAssetViewFollowOnTVButton; findViewById gives null if
                        // there is no such child.
                        l.onAssetButtonClicked(fragment, a, sasv.findViewById(ViewIds.serviceAssetViewFollowOnTVButton));
                    } catch(Throwable e) {
                        AppLog.e("ServiceListFragment", "Error occured while executing callback!", e);
                    }
                }
            }
        }
    }

    /**
     * Details clicks reach the callback as onAssetRecordRequested.
     */
    @Override
    public void onDetailsClick(ServiceAssetView sasv, RecordingItem asset) {
        // Check if clicked view is currently displaying some asset,
        // and in the case that callback is set, alert the callback that recording was requested
        if(fragment.mServiceAssetsAdapterMediaView != null && fragment.mLstViewAssetsList != null) {
            int idx = fragment.mLstViewAssetsList.getPositionForView(sasv);
            RecordingItem a = fragment.mServiceAssetsAdapterMediaView.getItems().get(idx);
            if(fragment.mServiceAssetsFragmentCallback != null) {
                ServiceAssetsCallback l = fragment.mServiceAssetsFragmentCallback.get();
                if(l != null) {
                    try {
                        l.onAssetRecordRequested(fragment, a);
                    } catch(Throwable e) {
                        AppLog.e("ServiceListFragment", "Error occured while executing callback!", e);
                    }
                }
            }
        }
    }
}
