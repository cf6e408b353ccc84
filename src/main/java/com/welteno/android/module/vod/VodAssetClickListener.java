/*
 * Opens the extended-info screen when a search result is picked, passing the chosen item, a copy
 * of its surrounding group and its position as intent extras. The activity given at construction
 * serves both as the intent's context and as the screen that starts it.
 */
package com.welteno.android.module.vod;

import android.content.Intent;
import android.view.View;

import com.welteno.android.core.data.Identifiable;
import com.welteno.android.core.widgets.search.SearchResultListener;

import java.util.ArrayList;
import java.util.List;

class VodAssetClickListener implements SearchResultListener {

    final VodPagerActivity activity;

    VodAssetClickListener(VodPagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResultSelected(View view, Identifiable target, int position, List<Identifiable> groupWithThis) {
        Intent intent = new Intent(this.activity, VodExtendedInfoActivity.class);
        intent.putExtra("PARAM_VOD_ASSET", target);
        // The group is copied into an ArrayList because List itself is not Serializable and so has
        // no matching putExtra overload.
        intent.putExtra("PARAM_VOD_ASSET_LIST_CONTAINER", new ArrayList<Identifiable>(groupWithThis));
        intent.putExtra("PARAM_VOD_ASSET_CONTAINER_INDEX", position);
        this.activity.startActivity(intent);
    }
}
