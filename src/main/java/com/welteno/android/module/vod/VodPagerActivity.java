/*
 * Pages through the VOD assets of one channel container, or of a category within it, showing one
 * grid fragment per page. Outside single mode, readIntent builds the layout, restores category and
 * sorting from the saved Bundle, wires the filter, sorting, shopping and search controls and
 * registers the screen-state receiver. The same test gates the receiver's use in onResume and
 * onDestroy. The parentalVerified flag is cleared on screen off and recomputed on stop, and it
 * decides whether onResume asks for a PIN on HD containers. Page size and grid shape depend on
 * whether the device is a tablet.
 */
package com.welteno.android.module.vod;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welteno.android.core.data.Channel;
import com.welteno.android.core.data.Queryable;
import com.welteno.android.core.lazy.MediaViewPagerLoader;
import com.welteno.android.core.util.ApplicationUtils;
import com.welteno.android.core.widgets.SegmentedRadioGroup;
import com.welteno.android.core.widgets.categories.CategoriesPopup;
import com.welteno.android.core.widgets.parental.PinEnterDialog;
import com.welteno.android.core.widgets.parental.ScreenStateListener;
import com.welteno.android.core.widgets.parental.ScreenStateReceiver;
import com.welteno.android.core.widgets.search.SearchController;
import com.welteno.android.core.widgets.search.SearchVisibilityListener;
import com.welteno.android.core.widgets.search.SearchWidget;
import com.welteno.android.module.vod.paging.PagedLoader;
import com.welteno.android.module.vod.search.PurchaseSearch;

public class VodPagerActivity extends VodPagerActivityBase implements ScreenStateListener, SearchVisibilityListener {

    // PINEntry dialog handle
    PinEnterDialog parentalDialog;

    TextView categoriesView;

    CategoriesPopup categoriesPopup;

    // Selected Parental flag
    boolean parentalVerified;

    private ScreenStateReceiver parentalReceiver;

    /**
     * Channel passed in the intent; its HD flag drives the PIN check and the search filter.
     */
    protected Channel container;

    /**
     * 2 when sorting equals the sort-by-name label, 1 otherwise; set in readIntent and passed to
     * PagedLoader.
     */
    protected int sortType = 1;

    protected Queryable category;

    protected String sorting;

    /**
     * Assets per page: 9 on tablets, 8 on phones, matching the 3x3 and 4x2 grids built in
     * createFragment.
     */
    private int pageSize;

    SearchController searchView;

    private static final String CATEGORY_SAVED = "category";

    private static final String SORTING_SAVED = "sorting";

    /**
     * Shows the loading dialog first, then points the data source at the new category so the pages
     * reload.
     */
    void setCategory(Queryable category, boolean reload) {
        this.category = category;
        resetPages();
        dataSource.setMediaSource(category);
    }

    /**
     * Shows the loading dialog until the reloaded pages arrive; VodPagerLoadListener then sets a
     * new adapter, which starts at the first page.
     */
    void resetPages() {
        showLoadingDialog();
    }

    private void registerParentalReceiver() {
        parentalReceiver = ScreenStateReceiver.getInstance();
        registerReceiver(parentalReceiver, parentalReceiver.getIntentFilter());
    }

    /**
     * The result listener is set before each show so the PIN result reaches this activity.
     */
    private void requestParentalControl() {
        parentalDialog.setResultListener(new PagerParentalListener(this));
        parentalDialog.show(getSupportFragmentManager(), PinEnterDialog.TAG);
    }

    private void setupSearch() {
        if (configuration.isTablet()) {
            searchView = new SearchController(getBaseContext(), this, false);
        } else {
            searchView = new SearchController(getBaseContext(), findViewById(VodViewIds.searchViewBottom), findViewById(VodViewIds.searchViewLeft), findViewById(VodViewIds.searchViewRight), this, true);
        }
        // The HD flag selects the search setup: HD picks the "18plus" group and passes false as
        // PurchaseSearch's third argument, while others use "vod" and pass true.
        boolean hd = this.container != null && this.container.isHd();
        String filterGroup = hd ? "18plus" : "vod";

        searchView.setSearchWidget((SearchWidget) findViewById(VodViewIds.searchWidget));
        searchView.setSearchAdapter(new PurchaseSearch(this, container, !hd), filterGroup);
        searchView.setResultClickListener(new VodAssetClickListener(this));

        ImageButton searchButton = ((ImageButton) findViewById(VodViewIds.searchIcon));
        searchButton.setOnClickListener(new PagerSearchClickListener(this));
    }

    @Override
    public void onScreenOff() {
        // A screen-off drops PIN verification, so the next onResume asks again for HD containers.
        parentalVerified = false;
    }

    @Override
    public void onScreenOn() {
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open search and leaves the activity only when none is showing.
        if (searchView != null && searchView.isShowing()) {
            searchView.hide();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Closes the categories popup and any open search before the activity is destroyed.
        if (categoriesPopup != null) {
            categoriesPopup.hide();
        }
        if (searchView != null && searchView.isShowing()) {
            searchView.hide();
        }
        // readIntent registers the receiver only outside single mode.
        if (!isSingleModeEnabled()) {
            unregisterReceiver(parentalReceiver);
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // The receiver is registered in readIntent, outside single mode only.
        if (!isSingleModeEnabled()) {
            parentalReceiver.setScreenListener(this);
            // The PIN is requested only for HD containers that have not been verified.
            if (container != null && container.isHd() && !parentalVerified) {
                requestParentalControl();
            }
        }
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (this.category != null) {
            outState.putSerializable(CATEGORY_SAVED, this.category);
        }
        if (this.sorting != null) {
            outState.putString(SORTING_SAVED, this.sorting);
        }
    }

    @Override
    protected void onStop() {
        // Dismisses a visible PIN dialog so it is not left showing while the activity is stopped.
        if (parentalDialog != null && parentalDialog.isVisible()) {
            parentalDialog.dismiss();
        }
        // Stays verified only if the app is still in the foreground when this activity stops;
        // moving to the background forces a new PIN on return.
        parentalVerified = ApplicationUtils.isAppInForeground(getApplicationContext());
        super.onStop();
    }

    @Override
    protected void onPageSelected(int position) {
        // Page counter text is built from the loaded count, the selected position and the page
        // size.
        pageInfoView.setText(VodParentalFormatter.formatPageRange(this, dataSource.getLoadedCount(), position, pageSize, false));
    }

    @Override
    protected boolean goesHomeOnBack() {
        return false;
    }

    @Override
    public TextView registerMobileAccessListener() {
        return (TextView) findViewById(VodViewIds.vodPageCounter);
    }

    @Override
    public ViewPager createPager() {
        return (ViewPager) findViewById(VodViewIds.viewPager);
    }

    @Override
    public MediaViewPagerLoader createDataSource() {
        // Uses the selected category when there is one, else the container; either is cast to
        // Channel for PagedLoader with the current page size and sort type.
        Queryable data = (this.category != null) ? this.category : this.container;
        return new PagedLoader((Channel) data, new Handler(), this.pageSize, this.sortType, true);
    }

    @Override
    protected Fragment createFragment(int position) {
        // The last page holds the remainder: with 20 loaded assets and 8 per page, position 2 gets
        // min(8, 20 - 16) = 4 items, while earlier pages get 8.
        int shown = Math.min(pageSize, dataSource.getLoadedCount() - (position * pageSize));
        boolean isTablet = configuration.isTablet();
        VodGridAdapter result = new VodGridAdapter();
        Bundle args = new Bundle();
        args.putInt("position", position);
        args.putInt("vodsOnPage", shown);
        // Grid shape matches pageSize: 3 by 3 = 9 on tablets, 4 columns by 2 rows = 8 on phones.
        args.putInt("columns", isTablet ? 3 : 4);
        args.putInt("rows", isTablet ? 3 : 2);
        result.setArguments(args);
        return result;
    }

    @Override
    public void readIntent(Bundle bundle) {
    	
    	// Everything below, including the receiver registration, runs only outside single mode;
    	// onResume and onDestroy test the same condition before touching the receiver.
    	if (!isSingleModeEnabled()) {
		        setContentView(LayoutIds.vod_pager_activity);
		        boolean isTablet = configuration.isTablet();
		        Intent intent = getIntent();
		        container = (Channel) intent.getSerializableExtra("PARAM_VOD_CONTAINER");
		        pageSize = isTablet ? 9 : 8;
		        categoriesView = (TextView) findViewById(VodViewIds.vodCategories);
		        parentalDialog = PinEnterDialog.newInstance();
		        categoriesView.setText(getString(VodStringIds.vod_filter_all));
		        ImageButton shoppingCardButton = (ImageButton) findViewById(VodViewIds.vodShoppingButton);
		        shoppingCardButton.setOnClickListener(new VodPagerPopupClickListener(this));
		        categoriesView.setOnClickListener(new FilterPopupClickListener(this));
		        if (bundle != null) {
		            this.category = (Queryable) bundle.getSerializable(CATEGORY_SAVED);
		        } else {
		            this.category = null;
		        }
		        // A restored category whose id equals the container id stands for the whole
		        // container, so it gets the "all" filter label.
		        if (this.category != null) {
		            String categoryName = this.category.getId();
		            String parentName = this.container.getId();
		            String label = parentName.equals(categoryName) ? getString(VodStringIds.vod_filter_all) : categoryName;
		            categoriesView.setText(label);
		        } else {
		            categoriesView.setText(getString(VodStringIds.vod_filter_all));
		        }
		        if (bundle != null) {
		            this.sorting = bundle.getString(SORTING_SAVED);
		        }
		        // Sorting falls back to the latest label when nothing was saved.
		        if (this.sorting == null) {
		            this.sorting = getString(VodStringIds.vod_sorting_latest);
		        }
		        // Starts verified; the PIN prompt is reached only after a screen-off or a stop in
		        // the background.
		        this.parentalVerified = true;
		        // Only the exact sort-by-name label selects type 2; any other string, such as the
		        // default latest label, gives 1.
		        this.sortType = getString(VodStringIds.vod_sort_by_name).equals(this.sorting) ? 2 : 1;
		        // Tablets use a segmented control for sort type, while phones use a text view that
		        // shows the current sorting label.
		        if (isTablet) {
		            SegmentedRadioGroup typeSelector = (SegmentedRadioGroup) findViewById(VodViewIds.vodSortTypeSegmentedRadioGroup);
		            typeSelector.setOnCheckedChangeListener(new SortTypeCheckedListener(this));
		        } else {
		            TextView sorting = (TextView) findViewById(VodViewIds.vodSortType);
		            sorting.setOnClickListener(new VodSortClickListener(this));
		            sorting.setText(this.sorting);
		        }
		        // Runs after the container is read, since setupSearch reads its HD flag, and the
		        // receiver is registered last.
		        setupSearch();
		        registerParentalReceiver();
		    }
    }

    @Override
    public void onSearchShown() {
        findViewById(VodViewIds.searchIcon).setVisibility(View.GONE);
        if (configuration.isTablet()) {
            categoriesView.setVisibility(View.GONE);
        } else {
            // On phones the label leaves the center and sits left of the buttons layout; passing 0
            // clears CENTER_IN_PARENT.
            RelativeLayout.LayoutParams textViewParams = (RelativeLayout.LayoutParams) categoriesView.getLayoutParams();
            textViewParams.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
            textViewParams.addRule(RelativeLayout.LEFT_OF, VodViewIds.buttonsLinearLayout);
        }
    }

    @Override
    public void onSearchHidden() {
        findViewById(VodViewIds.searchIcon).setVisibility(View.VISIBLE);
        if (configuration.isTablet()){
            categoriesView.setVisibility(View.VISIBLE);
        } else {
            // Undoes the layout change made in onSearchShown and centres the label again.
            RelativeLayout.LayoutParams textViewParams = (RelativeLayout.LayoutParams) categoriesView.getLayoutParams();
            textViewParams.addRule(RelativeLayout.LEFT_OF,-1);
            textViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        }
    }
}
