/*
 * Relays the lazy adapter's load notification to the list fragment. When items arrive, it first
 * reconciles the list's checked row and scroll position through syncSelection, then calls
 * onDataLoaded on the fragment's listener. A failing callback is logged and not propagated.
 */
package com.welteno.android.core.epg.event_assets;

import com.welteno.android.core.data.ScheduledItem;
import com.welteno.android.core.lazy.LazyMediaObjectAdapter;
import com.welteno.android.core.lazy.OnDataChangedListener;
import com.welteno.android.core.util.AppLog;

import java.lang.ref.WeakReference;
import java.util.List;

class AdapterDataListener implements OnDataChangedListener<ScheduledItem> {

    /**
     * Weak, so the adapter holding this listener does not keep a destroyed fragment reachable;
     * once the reference is cleared, loads do nothing here.
     */
    final WeakReference<EventAssetsListFragment> fragmentRef;

    public AdapterDataListener(final EventAssetsListFragment fragment) {
        fragmentRef = new WeakReference<>(fragment);
    }

    @Override
    public void onItemsLoaded(final LazyMediaObjectAdapter<ScheduledItem> adapter,
            final List<ScheduledItem> items) {
        final EventAssetsListFragment fragment = fragmentRef.get();
        if (fragment != null) {
            // Runs before the callback so the listener sees the selection already applied.
            fragment.syncSelection();
            if (fragment.listenerRef != null) {
                final EventAssetsListener listener = fragment.listenerRef.get();
                if (listener != null) {
                    try {
                        listener.onDataLoaded(fragment);
                    } catch (final Throwable e) {
                        AppLog.e("EventAssetsListFragment", "Error occured while executing callback!", e);
                    }
                }
            }
        }
    }

}
