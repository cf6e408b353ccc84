/*
 * Handles a pick in the search results. The chosen channel becomes current, and the category is
 * reset to all channels and saved with it. The all-channels list is then shown with that channel
 * selected, and playback is stopped before the current channel is refreshed.
 */
package com.welteno.android.module.radio;

import android.view.View;
import android.widget.TextView;

import com.welteno.android.core.data.ChannelDetails;
import com.welteno.android.core.data.Identifiable;
import com.welteno.android.core.util.AppLog;
import com.welteno.android.core.widgets.search.SearchResultListener;
import com.welteno.ilite.starter.devreg.DevregException;

import java.util.List;

/**
 * Listener called if user selects a radio station in search result.
 */
class RadioSearchListener implements SearchResultListener {

    final RadioActivity activity;

    RadioSearchListener(RadioActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResultSelected(View aView, Identifiable aIndentifiable, int anIndex, List<Identifiable> aList) {
        activity.setCurrentAsset((ChannelDetails) aIndentifiable);

        // Search can return any channel, so the view switches to all channels, where every channel
        // is filed.
        activity.categoryPopup.setSelectedCategory(activity.getString(R.string.all_channels));
        TextView categoryLabel = activity.categoriesText;
        categoryLabel.setText(activity.getString(R.string.container_name_prefix) + activity.categoryPopup.getSelectedCategory());
        activity.categoryManager.saveSelection(activity.getApplicationContext(), activity.currentAsset.getId(), activity.categoryPopup.getSelectedCategory());

        String category = activity.categoryPopup.getSelectedCategory();

        List<ChannelDetails> assets = activity.favoriteManager.getCategory(category);
        int selectedIndex = -1;
        try {
            // Stays -1 if the channel is not found, leaving no row selected.
            selectedIndex = activity.favoriteManager.indexOfAsset(category, activity.currentAsset);
        } catch (RadioLoadException rle) {
            //nothing to do
        }

        if (activity.runtimeConfiguration.isCompact()) {
            activity.smartphoneFragment.showRadioList(assets, selectedIndex);
        } else {
            activity.listFragment.setChannels(assets, selectedIndex);
        }

        // radioService is used without a null check, so the service must be bound before a result
        // is picked.
        activity.radioService.stopPlayback();

        // Errors here are only logged; the list, label and saved selection have already changed.
        try {
            activity.refreshCurrentAsset();
        } catch (IllegalStateException e) {
            AppLog.e(RadioActivity.logTag, e.getMessage());
        } catch (DevregException e) {
            AppLog.e(RadioActivity.logTag, e.getMessage());
        }

    }
}
