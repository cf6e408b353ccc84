package com.welteno.android.module.radio;

import android.view.View;

/**
 * Listener to toggle favorites in category menu.
 */
class FavoriteToggleListener implements View.OnClickListener {

    /**
     * Opens the category popup from the category label.
     */
    final RadioLoadTask task;
    final boolean isCompact;

    FavoriteToggleListener(RadioLoadTask task, boolean isCompact) {
        this.task = task;
        this.isCompact = isCompact;
    }

    @Override
    public void onClick(View anchor) {
        // hasNoFavorites() is true when the favorites manager is empty, so the favorites entry is
        // removed then and inserted otherwise.
        if (task.activity.favoriteManager.hasNoFavorites()) {
            task.activity.categoryPopup.removeFavoriteCategory();
        } else {
            task.activity.categoryPopup.insertFavoriteCategory();
        }

        // Compact layouts use show, the others showBelow, both anchored at the clicked label.
        if (isCompact) {
            task.activity.categoryPopup.show(anchor);
        } else {
            task.activity.categoryPopup.showBelow(anchor);
        }
    }
}
