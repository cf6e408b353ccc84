/*
 * On a tap on a row other than the fragment's selected one, moves the selection through
 * selectPosition. A tap on the already selected row only sets the adapter's selectedPosition.
 * Either way the adapter is told to redraw.
 */
package com.welteno.android.module.epg;

import android.view.View;
import android.widget.AdapterView;

class ServiceItemClickListener implements AdapterView.OnItemClickListener {
    final ServiceListFragment fragment;

    ServiceItemClickListener(ServiceListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(fragment.selectedPosition != position) {
            fragment.selectPosition(position);
        } else {
            fragment.adapter.selectedPosition = position;
        }

        fragment.adapter.notifyDataSetChanged();
    }
}
