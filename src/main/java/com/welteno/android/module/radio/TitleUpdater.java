/*
 * Runnable that shows a stream title in the player fragment's description view, falling back to
 * the stored description text in the primary color when the title is empty.
 */
package com.welteno.android.module.radio;

class TitleUpdater implements Runnable {

  private final RadioPlayerFragment fragment;
  private final String text;

  TitleUpdater(RadioPlayerFragment fragment, String text) {
    this.fragment = fragment;
    this.text = text;
  }

  @Override
  public void run() {
    fragment.assetDescription.setTextColor(fragment.primaryTextColor);
    // A non-empty title is shown in the secondary color; a null text throws NullPointerException
    // here.
    if (text.equals("")) {
      fragment.assetDescription.setText(fragment.assetDescriptionText);
    } else {
      fragment.assetDescription.setText(text);
      fragment.assetDescription.setTextColor(fragment.secondaryTextColor);
    }
  }
}
