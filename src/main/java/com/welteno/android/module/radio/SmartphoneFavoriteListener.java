/*
 * Favorite-button handler for the smartphone fragment: it toggles the favorite state on the
 * fragment's radio player activity, then reads it back to show ico_fav_2 for a favorite and
 * ico_fav_1 otherwise.
 */
package com.welteno.android.module.radio;

import android.view.View;

class SmartphoneFavoriteListener implements View.OnClickListener {
  private final RadioSmartphoneFragment fragment;

  SmartphoneFavoriteListener(RadioSmartphoneFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View view) {
    fragment.radioPlayerActivity.toggleFavorite();
    if (fragment.radioPlayerActivity.isFavorite()) {
      fragment.favoriteButton.setImageResource(DrawableResources.ico_fav_2);
    } else {
      fragment.favoriteButton.setImageResource(DrawableResources.ico_fav_1);
    }
  }
}
