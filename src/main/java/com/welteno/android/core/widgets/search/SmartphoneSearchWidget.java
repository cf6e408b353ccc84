/*
 * Phone variant whose search_activity layout already holds the result list, title and separator.
 * bindViews only looks them up, so showing or hiding results needs no extra step, and each getter
 * searches the view tree on every call.
 */
package com.welteno.android.core.widgets.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welteno.android.core.widgets.LayoutIds;
import com.welteno.android.core.widgets.ViewIdResources;

public class SmartphoneSearchWidget extends SearchWidget {
  public SmartphoneSearchWidget(Context context) {
    super(context);
  }
  
  public SmartphoneSearchWidget(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
  
  public SmartphoneSearchWidget(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }
  
  /**
   * Empty because the list belongs to this layout and stays in place; hideResults is empty for the
   * same reason.
   */
  @Override
  protected void onResultsShown() {
    
  }
  
  @Override
  protected void hideResults() {
    
  }
  
  @Override
  protected void bindViews() {
    resultList = (DropDownListView) findViewById(ViewIdResources.searchResultListId);
    resultTitle = (TextView) findViewById(ViewIdResources.searchResultTitleId);
    resultSeparator = findViewById(ViewIdResources.listTitleSeparatorId);
  }
  
  @Override
  public int getLayoutId() {
    return LayoutIds.search_activity;
  }
  
  @Override
  protected ProgressBar getProgressBar() {
    return (ProgressBar) findViewById(ViewIdResources.searchResultProgressBar);
  }
  
  @Override
  protected View getSearchResultSeparator() {
    return findViewById(ViewIdResources.listTitleSeparatorId);
  }
  
  @Override
  protected View getSearchResultView() {
    return findViewById(ViewIdResources.searchResultTitleId);
  }
}
