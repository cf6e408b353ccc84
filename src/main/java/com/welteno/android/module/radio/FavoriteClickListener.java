/*
 * Click handler for the player fragment's favorite button: it toggles the favorite state through
 * the fragment's listener, then reads the state back to choose between the two favorite icons.
 */
package com.welteno.android.module.radio;

import android.view.View;

class FavoriteClickListener implements View.OnClickListener {
  private final RadioPlayerFragment fragment;

  FavoriteClickListener(RadioPlayerFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View view) {
    fragment.listener.toggleFavorite();
    if (fragment.listener.isFavorite()) {
      fragment.favoriteButton.setImageResource(DrawableResources.ico_fav_2);
    } else {
      fragment.favoriteButton.setImageResource(DrawableResources.ico_fav_1);
    }
  }
}
