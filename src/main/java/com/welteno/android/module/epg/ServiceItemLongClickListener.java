/*
 * On a long press, selects the row through selectPosition unless the list view already has it
 * checked, comparing with the checked position rather than fragment.selectedPosition. It then
 * records the row in the adapter and checks it in the list. Returning true consumes the long
 * press.
 */
package com.welteno.android.module.epg;

import android.view.View;
import android.widget.AdapterView;

class ServiceItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final ServiceListFragment fragment;

    ServiceItemLongClickListener(ServiceListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if(fragment.serviceListView.getCheckedItemPosition() != position) {
            fragment.selectPosition(position);
        }

        fragment.adapter.selectedPosition = position;
        fragment.serviceListView.setItemChecked(position, true);
        return true;
    }
}
