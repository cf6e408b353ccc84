/*
 * Runs radio start-up. In the background it fetches the first channel container from the recording
 * service, then registers itself as the callback of a catalog loader for that container.
 * onRadiosLoaded fills the repository, restores the saved category and channel, and shows the
 * list. The progress dialog is cleared when no container is found or once the radios arrive. The
 * listeners it creates keep a reference to this task to reach the activity.
 */
package com.welteno.android.module.radio;

import android.widget.TextView;

import com.welteno.android.core.data.AsyncResult;
import com.welteno.android.core.data.ChannelDetails;
import com.welteno.android.core.data.ChannelQueryable;
import com.welteno.android.core.data.RecordingService;
import com.welteno.android.core.fragments.ProgressDialogTask;
import com.welteno.android.core.util.AppLog;
import com.welteno.android.core.util.FavoritesManager;
import com.welteno.android.core.widgets.popup.filter.CategoryPopup;
import com.welteno.ilite.starter.devreg.DevregException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeoutException;

/**
 * Loads the radio container in a background thread and initializes the radio
 * UI once its assets are loaded.
 */
class RadioLoadTask extends ProgressDialogTask implements RadioLoadCallback {

    final RadioActivity activity;

    public RadioLoadTask(RadioActivity activity) {
        super(activity.getSupportFragmentManager(), null, true, true);
        this.activity = activity;
    }


    /**
     * Requests one item from page 0 and retries getItems on every timeout with no limit, so this
     * returns only once the page arrives.
     */
    protected ChannelQueryable loadContainer(Void... path) {
        List<ChannelQueryable> results = Collections.emptyList();
        AsyncResult<ChannelQueryable> items = RecordingService.getInstance(activity).getChannels().loadPage(0, 1, false);

        boolean pageLoaded = false;
        while (!pageLoaded) {
            try {
                results = items.getItems();
                pageLoaded = true;
            } catch (TimeoutException e) {
                pageLoaded = false;
            }
        }
        // The result is released once read. A null result on an empty page is treated as no radios
        // by onContainerLoaded.
        items.destroy();
        ChannelQueryable result = null;
        if (!results.isEmpty()) {
            result = results.get(0);
        } else {
            AppLog.e(RadioActivity.logTag, "Radio main container not found!");
        }

        return result;
    }

    protected void onContainerLoaded(ChannelQueryable radioContainer) {
        if (radioContainer != null) {
            RadioCatalogLoader loader = new RadioCatalogLoader(radioContainer);

            // Only the callback is set here; clearing the progress dialog is left to
            // onRadiosLoaded.
            loader.setCallback(RadioLoadTask.this);
        } else {
            //no radios found, clear progress dialog
            super.onPostExecute(null);
        }
    }

    @Override
    protected Object doInBackground(Object[] path) {
        return loadContainer((Void[]) path);
    }

    @Override
    protected void onPostExecute(Object radioContainer) {
        // Replaces the default post-execute step, so the superclass one runs only from
        // onContainerLoaded or onRadiosLoaded.
        onContainerLoaded((ChannelQueryable) radioContainer);
    }


    //callback that sets up the radio list and initializes
    //the categories popup with data fetched from catalog
    @Override
    public void onRadiosLoaded(ArrayList<ChannelDetails> radios) throws DevregException {
        boolean isCompact = activity.runtimeConfiguration.isCompact();

        if (isCompact) {
            activity.smartphoneFragment.showRoot();
        } else {
            activity.listFragment.showContent();
            activity.playerFragment.showContent();
        }

        activity.startService(activity.serviceIntent);
        activity.bindRadioService();

        // Clears the progress dialog before the rest of the setup runs.
        super.onPostExecute(null);

        // Both categories must be set before addAssets and setFavorites, because addAsset files
        // every asset under the base category and addFavorite files favorites under the sort
        // category.
        activity.favoriteManager.setBaseCategory(activity.getString(R.string.all_channels));
        activity.favoriteManager.setSortCategory(activity.getString(R.string.radio_favorite_title));

        activity.favoriteManager.addAssets(radios);


        //load favorites by key prefix
        activity.favoriteManager.setFavorites(new FavoritesManager(activity, "radio_"));

        // Preferences stay open only for the two reads.
        activity.categoryManager.initPreferences(activity.getApplicationContext());
        String category = activity.categoryManager.getContainerName();
        String assetId = activity.categoryManager.getAssetId();

        activity.categoryManager.releasePreferences();

        // Compact layouts use the medium text style and the others the large one.
        int tabWidgetTextStyle = R.style.AppTextAppearance_Medium;
        if (!isCompact) {
            tabWidgetTextStyle = R.style.AppTextAppearance_Large;
        }

        activity.categoryPopup = new CategoryPopup(activity.getBaseContext(), activity.selectCategoryText, activity.favoriteManager.getCategoryNames(),
                activity.getString(R.string.all_channels),
                activity.getString(R.string.radio_favorite_title),
                tabWidgetTextStyle, isCompact);

        // hasNoFavorites() is true when the favorites manager is empty, so a saved favorites
        // category with no favorites falls back to all channels.
        activity.categoryPopup.setSelectedCategory(category.equals(activity.getString(R.string.radio_favorite_title)) && activity.favoriteManager.hasNoFavorites() ? activity.getString(R.string.all_channels) : category);

        TextView categoryLabel = activity.categoriesText;
        categoryLabel.setText(activity.getString(R.string.container_name_prefix) + activity.categoryPopup.getSelectedCategory());

        // findAsset turns a null saved id into the first base channel and throws for an unknown
        // id, which is logged and leaves asset null for the default lookup below.
        ChannelDetails asset = null;
        try {
            asset = activity.favoriteManager.findAsset(assetId);
        } catch (RadioLoadException e) {
            AppLog.e(RadioActivity.logTag, e.getMessage());
        }

        try {
            if (asset == null)
                asset = activity.favoriteManager.getDefaultAsset();

            activity.setCurrentAsset(asset);

            // Plays here only if the service is already bound; otherwise assetFromIntent stays set
            // and the service connection plays the saved channel once bound.
            if (activity.assetFromIntent && activity.radioService != null) {
                activity.playAsset(asset);
                activity.assetFromIntent = false;
            }
        } catch (RadioLoadException rle) {
            AppLog.e(RadioActivity.logTag, rle.getMessage());
        }

        // Lists the saved category, which can differ from the popup selection when that fell back
        // to all channels above.
        List<ChannelDetails> assets = activity.favoriteManager.getCategory(category);
        int selectedIndex = -1;
        try {
            // Stays -1 when the current channel is null or not in this category, so no row is
            // selected.
            selectedIndex = activity.favoriteManager.indexOfAsset(category, activity.currentAsset);
        } catch (RadioLoadException rle) {
            //nothing to do
        }

        if (isCompact) {
            activity.smartphoneFragment.showRadioList(assets, selectedIndex);
        } else {
            activity.listFragment.setChannels(assets, selectedIndex);
        }

        //setup category list listener and category label click listener
        activity.categoryPopup.setCategoryListener(new CategorySelectListener(this, isCompact));

        // Clicking the category label refreshes the favorites entry and opens the popup.
        activity.categoriesText.setOnClickListener(new FavoriteToggleListener(this, isCompact));
    }

}
