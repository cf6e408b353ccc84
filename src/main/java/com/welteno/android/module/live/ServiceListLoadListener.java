package com.welteno.android.module.live;

import com.welteno.android.core.lazy.LazyMediaObjectAdapter;
import com.welteno.android.core.lazy.OnDataChangedListener;
import com.welteno.android.core.data.RecordingItem;

import java.util.List;

/**
 * Listener for a loading of the service list.
 */
class ServiceListLoadListener implements OnDataChangedListener<RecordingItem>
{
    final ServiceListFragment fragment;

    /**
     * Default constructor.
     * @param fragment reference to the list fragment.
     */
    ServiceListLoadListener(ServiceListFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onItemsLoaded(LazyMediaObjectAdapter<RecordingItem> adapter, List<RecordingItem> items)
    {
        // The first non-empty load goes to loadedListener once, and initialized is set even with
        // no listener. Later non-empty loads go to updateListener. Empty loads are ignored and leave
        // initialized unchanged.
        if (!this.fragment.initialized && !items.isEmpty())
        {
            //Первая инициализация
            if(this.fragment.loadedListener != null)
                this.fragment.loadedListener.onServicesLoaded(items);
            //Инициализировали
            this.fragment.initialized = true;
        }
        else if(this.fragment.updateListener!=null && !items.isEmpty())
            //Уже что-то там уже было инициализировано
            this.fragment.updateListener.onServicesUpdated(items);
    }
}
