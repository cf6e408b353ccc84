package com.welteno.android.core.epg.service_assets;

import com.welteno.android.core.data.RecordingItem;
import com.welteno.android.core.lazy.LazyMediaObjectAdapter;
import com.welteno.android.core.lazy.OnDataChangedListener;
import com.welteno.android.core.util.AppLog;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Handler which is run at the end when some loading operation has ended. The main task for this class is to
 * update selected view (select view) and to alert assets callback that asset data has finished loading.
 *
 */
class ServiceAssetsLoadListener implements OnDataChangedListener<RecordingItem> {

    /**
     * Weak, so a late load result does not keep a destroyed fragment alive; results for a
     * collected fragment are dropped.
     */
    final WeakReference<ServiceAssetsListFragment> fragmentRef;

    public ServiceAssetsLoadListener(ServiceAssetsListFragment fragment) {
        this.fragmentRef = new WeakReference<ServiceAssetsListFragment>(fragment);
    }

    @Override
    public void onItemsLoaded(LazyMediaObjectAdapter<RecordingItem> adapter, List<RecordingItem> paths) {
        ServiceAssetsListFragment fragment = fragmentRef.get();
        if(fragment != null) {
            // Selection is updated before onAssetsLoaded, so the callback sees the new selection.
            fragment.updateSelection();
            if (fragment.mServiceAssetsFragmentCallback != null) {
                ServiceAssetsCallback sacb = fragment.mServiceAssetsFragmentCallback.get();
                if(sacb != null) {
                    // Callback errors are logged, not rethrown into the loader.
                    try {
                        sacb.onAssetsLoaded(fragment);
                    } catch(Throwable e) {
                        AppLog.e("ServiceListFragment", "Error occured while executing callback!", e);
                    }
                }
            }
        }

    }

}
