/*
 * Opens VodExtendedInfoActivity for a selected search result, passing the chosen item, the whole
 * result list and the item's position in that list as intent extras.
 */
package com.welteno.android.module.vod;

import android.content.Intent;
import android.view.View;

import com.welteno.android.core.data.Identifiable;
import com.welteno.android.core.widgets.search.SearchResultListener;

import java.util.ArrayList;
import java.util.List;

class ProviderListItemClickListener implements SearchResultListener {
    final VodProviderListActivity activity;

    ProviderListItemClickListener(VodProviderListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResultSelected(View view, Identifiable item, int position, List<Identifiable> items) {
        Intent i = new Intent(activity, VodExtendedInfoActivity.class);
        i.putExtra("PARAM_VOD_ASSET", item);
        // Copied into an ArrayList because the List interface is not declared Serializable, while
        // ArrayList is.
        i.putExtra("PARAM_VOD_ASSET_LIST_CONTAINER", new ArrayList<Identifiable>(items));
        i.putExtra("PARAM_VOD_ASSET_CONTAINER_INDEX", position);
        activity.startActivity(i);
    }
}
