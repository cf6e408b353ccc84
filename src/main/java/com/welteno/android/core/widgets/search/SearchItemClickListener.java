/*
 * Reports a tapped result row to the widget's resultClickListener, passing the row's item from
 * resultsAdapter and the widget's results list.
 */
package com.welteno.android.core.widgets.search;

import android.view.View;
import android.widget.AdapterView;

import com.welteno.android.core.data.Identifiable;

import java.util.Collections;
import java.util.List;

class SearchItemClickListener implements AdapterView.OnItemClickListener {
  final SearchWidget widget;
  
  SearchItemClickListener(SearchWidget widget) {
    this.widget = widget;
  }
  
  @Override
  public void onItemClick(AdapterView<?> parent, View v,
      int position, long id) {
    if (widget.resultClickListener != null) {
      List<Identifiable> results;
      // The list is taken under the widget's lock and wrapped read-only, or replaced by an empty
      // list when null, so the listener cannot modify it.
      synchronized (widget) {
        if (widget.results != null) {
          results = Collections.unmodifiableList(widget.results);
        } else {
          results = Collections.emptyList();
        }
      }
      widget.resultClickListener.onResultSelected(v, widget.resultsAdapter.getResultAt(position),
          position, results);
    }
  }
}
