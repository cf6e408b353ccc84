/*
 * Rebuilds and shows the category filter popup so it reflects the list fragment's current filter.
 * It adjusts which categories are offered from data readiness and from the source types the
 * fragment has assets for. It then preselects the category matching the fragment's source type and
 * packet name.
 */
package com.welteno.android.module.epg;

import android.view.View;

import com.welteno.android.core.SourceType;
import com.welteno.android.core.epg.service_assets.ServiceAssetsListFragment;

class FilterClickListener implements View.OnClickListener {
    final EpgServiceAssetsListActivity activity;

    FilterClickListener(EpgServiceAssetsListActivity epgServiceAssetsListActivity) {
        activity = epgServiceAssetsListActivity;
    }

    @Override
    public void onClick(View v) {
        ServiceAssetsListFragment serviceAssetsListFragment = (ServiceAssetsListFragment) activity
                .getSupportFragmentManager().findFragmentById(EpgViewIds.serviceAssetsListFragment);

        SourceType sourceType = serviceAssetsListFragment.getSourceType();
        String packetName = serviceAssetsListFragment.getPacketName();
        // Anything but the favorites filter cancels the current loading
        if (!"".equals(packetName)) {
            serviceAssetsListFragment.release();
        }
        // Without a category filter, the click does nothing beyond the release above.
        if (activity.categoryFilter != null) {
            String all = activity.getString(StringIds.filter_all_channels);
            String favorite = activity.getString(StringIds.filter_favorite_channels);
            String home = activity.getString(StringIds.filter_at_home);
            String out = activity.getString(StringIds.filter_en_route);

            // The favorites category is offered only once the fragment's data is ready.
            if (serviceAssetsListFragment.isDataReady()) {
                activity.categoryFilter.insertFavoriteCategory();
            } else {
                activity.categoryFilter.removeFavoriteCategory();
            }

            // En-route and at-home are listed only if the fragment has assets of that source type.
            activity.categoryFilter.removeCategory(out);
            activity.categoryFilter.removeCategory(home);

            // Below ICS, the en-route category depends on RTSP assets rather than plain internet
            // ones, matching CategoryClickListener.
            if (serviceAssetsListFragment.hasAssets(com.welteno.android.core.configuration.RuntimeConfigurationProvider
                    .isBelowIcs() ? SourceType.INTERNET_RTSP : SourceType.INTERNET)) {
                activity.categoryFilter.addCategory(out);
            }
            if (serviceAssetsListFragment.hasAssets(SourceType.STB)) {
                activity.categoryFilter.addCategory(home);
            }

            // Mirrors CategoryClickListener. A null packet selects all channels, an empty packet
            // selects favorites, and any other packet selects its own name. An internet or RTSP
            // source selects en-route, and any other source selects at-home.
            if (sourceType == null) { // No source type filter
                if (packetName == null) {
                    activity.categoryFilter.setSelectedCategory(all);
                } else if (packetName.isEmpty()) {
                    activity.categoryFilter.setSelectedCategory(favorite);
                } else {
                    activity.categoryFilter.setSelectedCategory(packetName);
                }
            } else if (SourceType.INTERNET == sourceType || SourceType.INTERNET_RTSP == sourceType) {
                activity.categoryFilter.setSelectedCategory(out);
            } else {
                activity.categoryFilter.setSelectedCategory(home);
            }

            View root = activity.findViewById(android.R.id.content);
            activity.categoryFilter.show(root);
        }
    }
}
