/*
 * Empties the widget's search field when the clear button is tapped; submitQuery makes that button
 * clickable only while the text is non-empty.
 */
package com.welteno.android.core.widgets.search;

import android.view.View;

class ClearClickListener implements View.OnClickListener {
  final SearchWidget widget;
  
  ClearClickListener(SearchWidget widget) {
    this.widget = widget;
  }
  
  @Override
  public void onClick(View v) {
    widget.editText.setText("");
  }
}
