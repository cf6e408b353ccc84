package com.welteno.android.module.epg;

import android.view.View;

import com.welteno.android.core.SourceType;
import com.welteno.android.core.epg.service_assets.ServiceAssetsListFragment;

/**
 * Rebuilds the category popup on every tap so it matches the fragment's current filter and the
 * sources available.
 */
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
            serviceAssetsListFragment.cancelLoading();
        }
        // The popup is shown only when the activity has a category filter.
        if (activity.categoryFilter != null) {
            String all = activity.getString(StringIds.filter_all_channels);
            String favorite = activity.getString(StringIds.filter_favorite_channels);
            String home = activity.getString(StringIds.filter_at_home);
            String out = activity.getString(StringIds.filter_en_route);

            if (serviceAssetsListFragment.isDataReady()) {
                activity.categoryFilter.checkAll();
            } else {
                activity.categoryFilter.uncheckAll();
            }

            // En-route and at-home are added every time, then enabled only if the fragment has
            // assets of that source type.
            activity.categoryFilter.addCategory(out);
            activity.categoryFilter.addCategory(home);

            // The same source choice as CategoryClickListener: RTSP below ICS, INTERNET otherwise.
            if (serviceAssetsListFragment.hasAssets(com.welteno.android.core.configuration.RuntimeConfigurationProvider
                    .isBelowIcs() ? SourceType.INTERNET_RTSP : SourceType.INTERNET)) {
                activity.categoryFilter.enableCategory(out);
            }
            if (serviceAssetsListFragment.hasAssets(SourceType.STB)) {
                activity.categoryFilter.enableCategory(home);
            }

            if (sourceType == null) { // No source type filter
                // A null packet name means all channels and an empty one means favorites. Any
                // other name is selected by its own text.
                if (packetName == null) {
                    activity.categoryFilter.selectCategory(all);
                } else if (packetName.isEmpty()) {
                    activity.categoryFilter.selectCategory(favorite);
                } else {
                    activity.categoryFilter.selectCategory(packetName);
                }
            } else if (SourceType.INTERNET == sourceType || SourceType.INTERNET_RTSP == sourceType) {
                activity.categoryFilter.selectCategory(out);
            } else {
                activity.categoryFilter.selectCategory(home);
            }

            View root = activity.findViewById(android.R.id.content);
            activity.categoryFilter.showOn(root);
        }
    }
}
