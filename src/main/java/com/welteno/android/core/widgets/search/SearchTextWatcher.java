package com.welteno.android.core.widgets.search;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Shows the recent searches on every change of the search text, then submits the trimmed text.
 */
class SearchTextWatcher implements TextWatcher {
  final SearchWidget widget;
  
  SearchTextWatcher(SearchWidget widget) {
    this.widget = widget;
  }
  
  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
  }
  
  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
    widget.onSearchTextChanged(s);
  }
  
  @Override
  public void afterTextChanged(Editable s) {
    widget.submitQuery(s.toString().trim());
  }
}
