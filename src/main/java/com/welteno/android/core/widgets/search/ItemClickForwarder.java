/*
 * Relays a result selection to the SearchController's listener, first hiding the search when
 * hideOnSelect is set.
 */
package com.welteno.android.core.widgets.search;

import android.view.View;

import com.welteno.android.core.data.Identifiable;

import java.util.List;

class ItemClickForwarder implements SearchResultListener {
  final SearchController controller;
  
  ItemClickForwarder(SearchController controller) {
    this.controller = controller;
  }
  
  @Override
  public void onResultSelected(View view, Identifiable item, int position, List<Identifiable> list) {
    // The listener is read at click time, so it may be set after setSearchAdapter. While it is
    // null a tap neither hides the search nor forwards anything.
    if (controller.resultClickListener != null) {
      if (controller.hideOnSelect) {
        controller.hide();
      }
      controller.resultClickListener.onResultSelected(view, item, position, list);
    }
  }
}
