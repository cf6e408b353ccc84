/*
 * Callback receiving a new title string.
 */
package com.welteno.android.module.radio;

public interface TitleChangeListener {

  void onTitleChanged(String title);
}
