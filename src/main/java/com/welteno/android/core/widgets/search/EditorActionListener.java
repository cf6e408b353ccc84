/*
 * Turns the keyboard's search action into a query: the trimmed text goes to
 * SearchWidget.submitQuery and the event is consumed.
 */
package com.welteno.android.core.widgets.search;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class EditorActionListener implements TextView.OnEditorActionListener {
  final SearchWidget widget;
  
  EditorActionListener(SearchWidget widget) {
    this.widget = widget;
  }
  
  @Override
  public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
    // Other actions return false so the editor's default handling still runs.
    if ((actionId == EditorInfo.IME_ACTION_SEARCH) ) {
      widget.submitQuery(widget.editText.getText().toString().trim());
      return true;
    }
    return false;
  }
}
