/*
 * Search box with a clear button and a result list, extended by phone and tablet variants that
 * supply the layout and decide how the list appears. Submitting leads to submitQuery, which
 * updates the clear button and, after filteringDelay, schedules either a search for the text or a
 * reset to recent searches; only the latest scheduled job is kept. onSearchTextChanged shows the
 * recent searches that match the text and clears older results, but only after setSearchContext
 * has run. The RecentSearches store is reloaded on attach and, when changed, saved on detach or on
 * state save.
 */
package com.welteno.android.core.widgets.search;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welteno.android.core.data.Identifiable;
import com.welteno.android.core.util.AppLog;
import com.welteno.android.core.widgets.AttrIds;
import com.welteno.android.core.widgets.StringRes;
import com.welteno.android.core.widgets.StyleableIds;
import com.welteno.android.core.widgets.ViewIdResources;

import java.util.List;

public abstract class SearchWidget extends LinearLayout {
  final EditText editText;
  private final Button clearButton;
  
  /**
   * Set by setSearchContext; while it is null, onSearchTextChanged returns at once.
   */
  SearchListAdapter resultsAdapter;
  RecentSearchAdapter recentAdapter;
  SearchResultListener resultClickListener;
  
  RecentSearches recentSearches;
  
  // State
  boolean resultsShown;
  List<Identifiable> results;
  /**
   * When true, the next onSearchTextChanged hides the results before refreshing them, unless the
   * widget is fullscreen.
   */
  boolean pendingHide;
  /**
   * The job last posted by submitQuery. Replacing it first removes the old one, so typing within
   * filteringDelay debounces to a single run.
   */
  private Runnable pendingSearch;
  private int filteringDelay;
  private int idleClearBackground;
  private int activeClearBackground;
  
  // Protected UI views
  protected DropDownListView resultList;
  protected TextView resultTitle;
  protected View resultSeparator;
  /**
   * Read from the style; when true, setListAdapter keeps the views bound so far instead of binding
   * them again.
   */
  protected boolean fullscreen;
  
  // Flag to track if the widget is hidden
  boolean hidden = false;
  
  public SearchWidget(Context context) {
    this(context, null);
  }
  
  public SearchWidget(Context context, AttributeSet attrs) {
    this(context, attrs, AttrIds.searchWidgetStyle);
  }
  
  public SearchWidget(final Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs);
    setOrientation(HORIZONTAL);
    
    // getLayoutId is abstract, so the subclass chooses the inflated layout, and that layout must
    // hold the views looked up below.
    LayoutInflater.from(getContext()).inflate(getLayoutId(), this);
    
    editText = (EditText) findViewById(ViewIdResources.searchEditText);
    clearButton = (Button) findViewById(ViewIdResources.searchClearButton);
    
    // These final fields need this, so they are set here. clearClickListener comes from a field
    // initializer, which runs before the constructor body, so it is already set below.
    resultItemClickListener = new SearchItemClickListener(this);
    recentItemClickListener = new RecentSearchClickListener(this);
    
    searchTextWatcher = new SearchTextWatcher(this);
    
    // In the layout editor only inflation happens; listeners, style attributes and views are left
    // unbound.
    if (!isInEditMode()) {
      clearButton.setOnClickListener(clearClickListener);
      // Set the blank button to a disabled state.
      clearButton.setClickable(false);
      editText.addTextChangedListener(searchTextWatcher);
      
      editText.setOnEditorActionListener(new EditorActionListener(this));
      
      pendingHide = false;
      resultsShown = false;
      
      readStyleAttributes(context, attrs, defStyle);
      
      bindViews();
    }
  }
  
  /**
   * Reads the style attributes for this view and applies them to the edit text and the clear
   * button.
   * @param attrs  Attribute values set for this instance
   */
  private void readStyleAttributes(final Context context, AttributeSet attrs, int defStyle) {
    TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.SearchWidget,
        defStyle, 0);
    if (a.hasValue(StyleableIds.SearchWidget_textSize)) {
      // getDimensionPixelSize already converts to pixels, hence COMPLEX_UNIT_PX. The 15 default
      // never applies because hasValue was checked first.
      editText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
          a.getDimensionPixelSize(StyleableIds.SearchWidget_textSize, 15));
    }
    if (a.hasValue(StyleableIds.SearchWidget_textColor)) {
      editText.setTextColor(a.getColor(StyleableIds.SearchWidget_textColor, Color.BLACK));
    }
    if (a.hasValue(StyleableIds.SearchWidget_textAreaBackground)) {
      editText.setBackgroundResource(a.getResourceId(
          StyleableIds.SearchWidget_textAreaBackground, 0));
    }
    // The idle background defaults to 0, no drawable, and the active one to the platform delete
    // icon; submitQuery swaps between them.
    idleClearBackground = a.getResourceId(StyleableIds.SearchWidget_clearButtonBackground, 0);
    activeClearBackground = a.getResourceId(
        StyleableIds.SearchWidget_clearButtonBackgroundX, android.R.drawable.ic_menu_delete);
    fullscreen = a.getBoolean(StyleableIds.SearchWidget_isFullscreen, false);
    clearButton.setBackgroundResource(idleClearBackground);
    
    filteringDelay = a.getInt(StyleableIds.SearchWidget_filteringDelay, 1500);
    
    a.recycle();
  }
  
  private void ensureRecentSearches(String recentContext) {
    // Created once; later calls keep the first store even with a different recentContext.
    if (recentSearches == null) {
      recentSearches = new RecentSearches(getContext(), recentContext);
    }
  }
  
  // /////////////////////////////////////////////////////////////////////////////////////
  // Handlers
  // /////////////////////////////////////////////////////////////////////////////////////
  final void submitQuery(String query) {
    // Example: "ab" activates the clear button and, if recentAdapter is set, schedules a
    // ResetSearchTask; "abc" schedules a WidgetSearchTask; empty text returns the button to idle
    // and unclickable. Only text longer than two characters searches.
    final int textLength = query.length();
    if (textLength == 0) {
      clearButton.setBackgroundResource(idleClearBackground);
      // Disable this button.
      clearButton.setClickable(false);
    } else {
      clearButton.setBackgroundResource(activeClearBackground);
      clearButton.setClickable(true);
    }
    if (textLength > 2) {
      // if we are still processing another search, we need to cancel it.
      if (pendingSearch != null) {
        removeCallbacks(pendingSearch);
      }
      pendingSearch = new WidgetSearchTask(this, query);
      postDelayed(pendingSearch, filteringDelay);
    } else if (recentAdapter != null) {
      if (pendingSearch != null) {
        removeCallbacks(pendingSearch);
      }
      pendingSearch = new ResetSearchTask(this);
      postDelayed(pendingSearch, filteringDelay);
    }
  }
  
  private void saveRecentSearches() {
    // Writes only when add() has marked the store dirty; save() then clears the flag.
    if (recentSearches != null && recentSearches.isDirty()) {
      AppLog.d("SearchWidget", "saveRecentSearches(): saving recent searches to file");
      recentSearches.save();
    }
  }
  
  private void resetState() {
    pendingHide = false;
    resultsShown = false;
    hideResults();
  }
  
  final void setListAdapter(ListAdapter adapter) {
    // Non-fullscreen widgets bind their views again each time; for the tablet this builds a new
    // popup sized to the current width.
    if (!fullscreen) {
      bindViews();
    }
    resultList.setAdapter(adapter);
    // An adapter that also implements OnScrollListener gets the list's scroll events; otherwise
    // any earlier scroll listener is removed.
    if (adapter instanceof AbsListView.OnScrollListener) {
      resultList.setOnScrollListener((AbsListView.OnScrollListener) adapter);
    } else {
      resultList.setOnScrollListener(null);
    }
  }
  
  protected abstract void onResultsShown();
  
  // /////////////////////////////////////////////////////////////////////////////////////
  // Initialization
  // /////////////////////////////////////////////////////////////////////////////////////
  public void setSearchContext(SearchListAdapter searchAdapter, String recentContext) {
    AppLog.d("SearchWidget", "RecentSearchContext = " + recentContext);
    resultsAdapter = searchAdapter;
    ensureRecentSearches(recentContext);
    recentAdapter = new RecentSearchAdapter(getContext(), recentSearches);
  }
  
  // /////////////////////////////////////////////////////////////////////////////////////
  // UI and visuals
  // /////////////////////////////////////////////////////////////////////////////////////
  
  public void onSearchTextChanged(CharSequence s) {
    if ((resultsAdapter == null) || (recentAdapter == null))
      return;
    if (pendingHide) {
      pendingHide = false;
      if (!fullscreen) {
        hideResults();
      }
    }
    // Old search results are dropped and the recent list is filtered again on every change; the
    // filter publishes its results asynchronously.
    resultsAdapter.clear();
    recentAdapter.getFilter().filter(s);
    // Only the first change after a reset switches the list to recent searches, sets the title and
    // the item click listener, and calls onResultsShown.
    if (!resultsShown) {
      setListAdapter(recentAdapter);
      getProgressBar().setVisibility(View.GONE);
      resultTitle.setText(StringRes.search_recent);
      resultTitle.setVisibility(View.VISIBLE);
      resultSeparator.setVisibility(View.VISIBLE);
      resultList.setAdapter(recentAdapter);
      resultList.setOnItemClickListener(recentItemClickListener);
      onResultsShown();
      resultsShown = true;
    }
  }
  
  protected abstract void hideResults();
  
  protected abstract void bindViews();
  
  // /////////////////////////////////////////////////////////////////////////////////////
  // Public API
  // /////////////////////////////////////////////////////////////////////////////////////
  /**
   * Shows the recent searches for an empty query.
   */
  public void showSearch() {
    hidden = false;
    // Posted rather than run directly, so the reset happens after the current main-thread work and
    // the recent list reflects an empty query.
    post(new ResetSearchRunnable(this));
  }
  
  /**
   * Hides search results and clears edit field.
   */
  public void hideSearch() {
    hidden = true;
    editText.setText("");
    resetState();
    // Removing the pending job keeps a delayed search or reset from running after the widget is
    // hidden.
    if (pendingSearch != null) {
      removeCallbacks(pendingSearch);
    }
  }
  
  /**
   * @return Search EditText used for typing in search queries.
   */
  public EditText getEditText() {
    return editText;
  }
  
  /**
   * @return Layout resource of this search widget.
   */
  public abstract int getLayoutId();
  
  protected View getParentView() {
    return this;
  }
  
  protected abstract ProgressBar getProgressBar();
  
  protected abstract View getSearchResultSeparator();
  
  protected abstract View getSearchResultView();
  
  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // Reloads from file only if setSearchContext has created the store; the RecentSearches
    // constructor does the first load.
    if (recentSearches != null) {
      AppLog.d("SearchWidget", "onAttachedToWindow(): loading recent searches from file");
      recentSearches.load();
    }
  }
  
  @Override
  protected void onDetachedFromWindow() {
    // This ensures that IF a recent search is added just before this SearchWidget is
    // hidden, that change is saved
    saveRecentSearches();
    super.onDetachedFromWindow();
  }
  
  @Override
  protected Parcelable onSaveInstanceState() {
    // This ensures that IF a recent search is added just before this SearchWidget is
    // saved, that change is saved
    saveRecentSearches();
    return super.onSaveInstanceState();
  }
  
  /**
   * Built in the constructor. onSearchTextChanged installs recentItemClickListener together with
   * the recent list.
   */
  final AdapterView.OnItemClickListener resultItemClickListener;
  private View.OnClickListener clearClickListener = new ClearClickListener(this);
  private final RecentSearchClickListener recentItemClickListener;
  private final SearchTextWatcher searchTextWatcher;
  
  public void setOnSearchResultItemClickListener(
      SearchResultListener resultClickListener) {
    this.resultClickListener = resultClickListener;
  }
}
