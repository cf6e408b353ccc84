/*
 * Tablet variant that shows the result list in a PopupWindow dropped below the search box.
 * bindViews inflates a separate search_result layout, takes the list views from it and wraps it in
 * a new popup; onResultsShown shows that popup and hideResults dismisses it. Because
 * setListAdapter binds non-fullscreen widgets again, the popup is rebuilt at the widget's current
 * width each time the recent list is installed.
 */
package com.welteno.android.core.widgets.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welteno.android.core.widgets.AttrIds;
import com.welteno.android.core.widgets.DimenIds;
import com.welteno.android.core.widgets.LayoutIds;
import com.welteno.android.core.widgets.ViewIdResources;

public class TabletSearchWidget extends SearchWidget {
  PopupWindow popupWindow;
  private View resultsView;
  private int horizontalPadding;
  private int verticalPadding;
  
  public TabletSearchWidget(Context context) {
    this(context, null);
  }
  
  public TabletSearchWidget(Context context, AttributeSet attrs) {
    this(context, attrs, AttrIds.searchWidgetStyle);
  }
  
  /**
   * The paddings are read after super() returns, so the bindViews() run from the base constructor
   * sees both as 0. The other two constructors chain here, as SearchWidget's do.
   */
  public TabletSearchWidget(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    
    horizontalPadding = getContext().getResources().getDimensionPixelSize(DimenIds.padding_small);
    verticalPadding = getContext().getResources().getDimensionPixelSize(DimenIds.padding_very_small);
  }
  
  @Override
  protected void onResultsShown() {
    // Offset left by horizontalPadding and down by verticalPadding, so with the width set in
    // bindViews the popup overhangs both sides equally. Example: a width of 400 and a padding of 8
    // give a 416 px popup that starts 8 px left of the box.
    popupWindow.showAsDropDown(getParentView(), // anchor
        -horizontalPadding, verticalPadding);
  }
  
  @Override
  protected void hideResults() {
    // Dismiss any popups that are showing
    if (popupWindow != null) {
      popupWindow.dismiss();
    }
  }
  
  @Override
  protected void bindViews() {
    // Inflated with no parent, since the popup hosts it rather than this layout.
    resultsView = LayoutInflater.from(getContext()).inflate(LayoutIds.search_result, null);
    
    resultList = (DropDownListView) resultsView.findViewById(ViewIdResources.searchResultListId);
    resultTitle = (TextView) resultsView.findViewById(ViewIdResources.searchResultTitleId);
    resultSeparator = resultsView.findViewById(ViewIdResources.listTitleSeparatorId);
    
    final int searchViewWidth = getWidth();
    final int popupWidth = fullscreen ? WindowManager.LayoutParams.FILL_PARENT : searchViewWidth
        + horizontalPadding * 2;
    final int popupHeight = fullscreen ? WindowManager.LayoutParams.FILL_PARENT
        : WindowManager.LayoutParams.WRAP_CONTENT;
    popupWindow = new PopupWindow(resultsView, popupWidth, popupHeight);
    
    // Resize mode and INPUT_METHOD_NEEDED keep the keyboard usable while the popup is up. Touches
    // outside the popup are delivered to it, where TabletSearchTouchListener sees them.
    popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
    popupWindow.setOutsideTouchable(true);
    popupWindow.setTouchInterceptor(new TabletSearchTouchListener(this));
  }
  
  @Override
  public int getLayoutId() {
    return LayoutIds.search_widget;
  }
  
  @Override
  protected ProgressBar getProgressBar() {
    // Reads from the resultsView of the latest bindViews, so it follows the current popup.
    return (ProgressBar) resultsView.findViewById(ViewIdResources.searchResultProgressBar);
  }
  
  @Override
  protected View getSearchResultSeparator() {
    return resultsView.findViewById(ViewIdResources.listTitleSeparatorId);
  }
  
  @Override
  protected View getSearchResultView() {
    return resultsView.findViewById(ViewIdResources.searchResultTitleId);
  }
}
