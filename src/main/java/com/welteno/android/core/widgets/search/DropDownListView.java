/*
 * A ListView that answers true to every focus query, so code that checks these methods treats the
 * results list as focused while the search EditText keeps the real input focus.
 */
package com.welteno.android.core.widgets.search;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class DropDownListView extends ListView {
  public DropDownListView(Context context) {
    super(context);
  }
  
  public DropDownListView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
  
  @Override
  public boolean isFocused() {
    return true;
  }
  
  @Override
  public boolean hasFocus() {
    return true;
  }
  
  @Override
  public boolean hasWindowFocus() {
    return true;
  }
}
