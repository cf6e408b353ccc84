/*
 * Coordinates showing and hiding a SearchWidget together with optional overlay views, the soft
 * keyboard and a SearchVisibilityListener. The first constructor tints three surrounding views and
 * makes a tap on them hide the search; the second runs with no overlay. setSearchWidget must be
 * called before show, hide, isShowing or setSearchAdapter, since each of these uses the widget
 * directly. Selected results pass through ItemClickForwarder, which can hide the search before
 * calling resultClickListener.
 */
package com.welteno.android.core.widgets.search;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.welteno.android.core.widgets.ColorIds;

public class SearchController {
  private SearchWidget searchWidget;
  private View topView;
  private View middleView;
  private View bottomView;
  private Context context;
  boolean hideOnSelect;
  SearchResultListener resultClickListener;
  private SearchVisibilityListener visibilityListener;
  
  private OverlayViews overlayViews;
  private SearchListAdapter searchAdapter;
  private boolean noOverlay;
  
  public SearchController(Context context, View topView, View middleView, View bottomView,
      SearchVisibilityListener visibilityListener, boolean hideOnSelect) {
    this.topView = topView;
    this.middleView = middleView;
    this.bottomView = bottomView;
    this.context = context;
    this.hideOnSelect = hideOnSelect;
    this.visibilityListener = visibilityListener;
    
    overlayViews = new OverlayViews(this, this.context.getResources().getColor(
        ColorIds.searchViewBackground));
    overlayViews.addView(topView);
    overlayViews.addView(bottomView);
    overlayViews.addView(middleView);
    overlayViews.applyBackground();
    
    noOverlay = false;
  }
  
  public SearchController(Context context, SearchVisibilityListener visibilityListener,
      boolean hideOnSelect) {
    this.context = context;
    this.visibilityListener = visibilityListener;
    this.hideOnSelect = hideOnSelect;
    
    // overlayViews stays null here; noOverlay makes show and hide skip it.
    noOverlay = true;
  }
  
  public void show() {
    if (!noOverlay) {
      overlayViews.showViews();
    }
    searchWidget.setVisibility(View.VISIBLE);
    // Focus goes to the EditText before showSoftInput so that the keyboard opens for it.
    searchWidget.getEditText().requestFocus();
    searchWidget.showSearch();
    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.showSoftInput(searchWidget.getEditText(), InputMethodManager.SHOW_IMPLICIT);
    // Both show and hide call visibilityListener directly, so every constructor needs a non-null
    // one.
    visibilityListener.onSearchShown();
  }
  
  public void setSearchAdapter(SearchListAdapter searchAdapter, final String recentContext) {
    this.searchAdapter = searchAdapter;
    
    searchWidget.setSearchContext(this.searchAdapter, recentContext);
    searchWidget.setOnSearchResultItemClickListener(new ItemClickForwarder(this));
  }
  
  public void setSearchWidget(SearchWidget searchWidget) {
    this.searchWidget = searchWidget;
  }
  
  public void setResultClickListener(SearchResultListener resultClickListener) {
    this.resultClickListener = resultClickListener;
  }
  
  public void hide() {
    if (!noOverlay) {
      overlayViews.hideViews();
    }
    // hideSearch clears the text and cancels any pending search before the widget disappears.
    searchWidget.hideSearch();
    searchWidget.setVisibility(View.GONE);
    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    // Closes the input method attached to the widget's window.
    imm.hideSoftInputFromWindow(searchWidget.getWindowToken(), 0);
    visibilityListener.onSearchHidden();
  }
  
  public boolean isShowing() {
    return searchWidget.getVisibility() == View.VISIBLE;
  }
}
