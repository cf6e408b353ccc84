/*
 * When run, applies the widget's text-changed handling to an empty query; any Throwable is logged
 * instead of escaping the posted call.
 */
package com.welteno.android.core.widgets.search;

import com.welteno.android.core.util.AppLog;

class ResetSearchRunnable implements Runnable {
  final SearchWidget widget;
  
  ResetSearchRunnable(SearchWidget widget) {
    this.widget = widget;
  }
  
  @Override
  public void run() {
    try {
      widget.onSearchTextChanged("");
    } catch (Throwable e) {
      AppLog.wtf("SearchWidget", "Unbelivable error has happened!", e);
    }
  }
}
