package com.welteno.android.module.live;

import android.view.View;
import android.widget.AdapterView;

import com.welteno.android.core.data.RecordingItem;

/**
 * Listener for onclick event in list of services.
 */
class ServiceItemClickListener implements AdapterView.OnItemClickListener
{
    final ServiceListFragment fragment;

    /**
     * Default constructor
     * @param fragment reference to fragment.
     */
    ServiceItemClickListener(ServiceListFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // The list position goes straight to the adapter and the callback; selectionListener must
        // be set before clicks arrive.
        final RecordingItem item = fragment.adapter.
            getTypedItem(position);
        this.fragment.selectionListener.onServiceClicked(item, position);
    }
}
