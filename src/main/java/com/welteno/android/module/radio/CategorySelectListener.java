/*
 * Handles a pick from the category popup. It stores the chosen category in the category
 * preferences, then looks up that category's channels and where the current channel sits among
 * them. It hands both to the compact fragment or to the list fragment, then updates the category
 * label and closes the popup.
 */
package com.welteno.android.module.radio;

import android.widget.TextView;

import com.welteno.android.core.data.ChannelDetails;
import com.welteno.android.core.widgets.popup.filter.CategoryType;

import java.util.List;

/**
 * Listener called after selection from category menu.
 */
class CategorySelectListener implements com.welteno.android.core.widgets.popup.filter.CategorySelectListener {

    final RadioLoadTask task;
    final boolean isCompact;

    /**
     * isCompact picks which fragment receives the asset list.
     */
    CategorySelectListener(RadioLoadTask task, boolean isCompact) {
        this.task = task;
        this.isCompact = isCompact;
    }

    @Override
    public void onCategorySelected(String category, CategoryType categoryType) {
        task.activity.categoryPopup.setSelectedCategory(category);
        // Preferences are opened, written and released around this one save. The save reads the
        // category back from the popup, so setSelectedCategory must run before it.
        task.activity.categoryManager.initPreferences(task.activity.getApplicationContext());
        task.activity.categoryManager.saveContainerName(task.activity.categoryPopup.getSelectedCategory());
        task.activity.categoryManager.releasePreferences();

        String currentCategory = task.activity.categoryPopup.getSelectedCategory();

        List<ChannelDetails> assets = task.activity.favoriteManager.getCategory(currentCategory);

        // Stays -1 when indexOfAsset throws because the current channel is null or not found, so
        // no row is selected.
        int selectedIndex = -1;
        try {
            selectedIndex = task.activity.favoriteManager.indexOfAsset(currentCategory, task.activity.currentAsset);
        } catch (RadioLoadException rle) {
            //nothing to do
        }

        if (isCompact) {
            task.activity.smartphoneFragment.showRadioList(assets, selectedIndex);
        } else {
            task.activity.listFragment.setChannels(assets, selectedIndex);
        }

        //update category label
        TextView categoryLabel = task.activity.categoriesText;
        // The label is the prefix string followed by the category name just read back from the
        // popup.
        categoryLabel.setText(task.activity.getString(R.string.container_name_prefix) + currentCategory);
        //hide category popup window
        task.activity.categoryPopup.dismiss();
    }
}
