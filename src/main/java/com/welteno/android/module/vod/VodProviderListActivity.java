/*
 * Shows a paged grid of VOD providers, with search and a PIN dialog for the special container.
 * onCreate measures the grid from the page layout, reads external providers from module
 * preferences, and sets up search and the screen-state receiver. loadProviders then reads the
 * container from the intent and starts a single background load task. getPageItems slices
 * pageItems into pages of columnCount × rowCount items, and updateDots formats the page counter
 * from the same numbers. The isLoading and wasStopped flags carry state across onStop to decide
 * whether the PIN dialog shows and whether the empty-list popup is dismissed.
 */
package com.welteno.android.module.vod;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welteno.android.core.activities.ModuleMainActivity;
import com.welteno.android.core.configuration.RuntimeConfiguration;
import com.welteno.android.core.configuration.RuntimeConfigurationProvider;
import com.welteno.android.core.constants.BaseModuleConfiguration;
import com.welteno.android.core.data.Channel;
import com.welteno.android.core.data.RecordingService;
import com.welteno.android.core.lazy.MediaItem;
import com.welteno.android.core.util.ActivityWindowUtils;
import com.welteno.android.core.util.AppLog;
import com.welteno.android.core.util.ApplicationUtils;
import com.welteno.android.core.util.ModuleUtils;
import com.welteno.android.core.util.ThreadUtils;
import com.welteno.android.core.widgets.parental.PinEnterDialog;
import com.welteno.android.core.widgets.parental.ScreenStateListener;
import com.welteno.android.core.widgets.parental.ScreenStateReceiver;
import com.welteno.android.core.widgets.popup.PopupDialogFragment;
import com.welteno.android.core.widgets.search.SearchController;
import com.welteno.android.core.widgets.search.SearchVisibilityListener;
import com.welteno.android.core.widgets.search.SearchWidget;
import com.welteno.android.module.info.ProviderInfo;
import com.welteno.android.module.vod.search.PurchaseSearch;

import java.util.ArrayList;
import java.util.List;

public class VodProviderListActivity extends ModuleMainActivity implements ScreenStateListener, SearchVisibilityListener {

    /**
     * Holds every item across all pages; it is replaced with an empty list whenever a container
     * extra is read.
     */
    List<MediaItem> pageItems;

    /**
     * columnCount and rowCount come from measureProviderGrid and are only ever used together, as
     * the number of items per page.
     */
    int columnCount;

    int rowCount;

    ViewPager providersPager;

    TextView pageCounter;

    PopupDialogFragment emptyListPopup;

    /**
     * Set once the load task is launched and not cleared in this class, so later loadProviders
     * calls read the container but start no new task.
     */
    boolean asyncStarted = false;

    boolean wasStopped = false;

    /**
     * Set to true in onCreate, then on stop to whether the app is still in the foreground, and to
     * false when the screen turns off; onResume shows the PIN dialog only while it is false.
     */
    boolean isLoading;

    Channel container;

    boolean isVodContainer;

    List<ProviderInfo> providers;

    PinEnterDialog parentalGuard;

    private boolean isTablet;

    private RuntimeConfiguration runtimeConfiguration;

    SearchController searchWidget;

    private ScreenStateReceiver parentalReceiver;

    /**
     * The current intent's extras replace the passed bundle when present. A container extra takes
     * its flag from isHd, while the XXX extra fetches the movies container and always sets the
     * flag. If both keys exist, the XXX extra wins because it is read second.
     */
    private void readContainerFromBundle(Bundle bundle) {
        /* Need to add new values obtained from the new intent */
        if (this.getIntent() != null && this.getIntent().getExtras() != null) {
            bundle = this.getIntent().getExtras();
        }

        if (bundle != null) {
            if (bundle.containsKey("PARAM_VOD_CONTAINER")) {
                this.container = (Channel) bundle.getSerializable("PARAM_VOD_CONTAINER");
                this.isVodContainer = this.container.isHd();
                this.pageItems = new ArrayList<MediaItem>();
            }

            if (bundle.containsKey("PARAM_VOD_XXX_CONTAINER")) {
                this.container = RecordingService.getInstance(this).getMovies();
                this.isVodContainer = true;
                this.pageItems = new ArrayList<MediaItem>();
            }
        }
    }

    private void loadProviders(Bundle bundle) {
        readContainerFromBundle(bundle);
        // The empty-list popup is not dismissed on the first call after onStop; that call consumes the wasStopped
        // flag.
        if (emptyListPopup != null && !wasStopped) {
            emptyListPopup.dismissPopup();
        }
        wasStopped = false;

        if (!asyncStarted) {
            asyncStarted = true;
            ThreadUtils.execute(new ProviderAssetLoadTask(this, bundle != null), new Void[0]);
        }
    }

    /**
     * Back goes home only when no container has been read.
     */
    @Override
    protected boolean goesHomeOnBack() {

        return container == null;
    }

    /**
     * Returns the total number of items in pageItems, which getPageItems and updateDots use as the
     * item count.
     */
    public int registerMobileAccessListener() {
        return pageItems.size();
    }

    /**
     * Returns a subList view of one page: with 3 columns and 2 rows, page 1 covers indices 6 up to
     * min(size, 12). An empty pageItems list is returned as is for any page.
     */
    public List<MediaItem> getPageItems(int page) {
        List<MediaItem> items = this.pageItems;

        if (!this.pageItems.isEmpty()) {
            int itemCount = columnCount * rowCount;
            int toIndex = Math.min(registerMobileAccessListener(), itemCount * (page + 1));
            items = this.pageItems.subList(page * itemCount, toIndex);
        }
        return items;
    }

    @Override
    public void onBackPressed() {
        // An open search panel takes the back press and is hidden instead.
        if (this.searchWidget != null && this.searchWidget.isShowing()) {
            this.searchWidget.hide();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppLog.d("VodProviderListActivity", "> onCreate(Bundle)");
        super.onCreate(savedInstanceState);

        this.isTablet = ActivityWindowUtils.toggleOrientation(this);

        runtimeConfiguration = RuntimeConfigurationProvider.get(getApplicationContext());

        // When toggleOrientation returns true nothing else is set up, and onResume and onDestroy
        // skip their matching steps.
        if (!isTablet) {

            /* Set the content view */
            this.setContentView(LayoutIds.vod_provider_activity);

            this.pageItems = new ArrayList<MediaItem>();
            this.isLoading = true;
            /* Initialize the pager */
            providersPager = (ViewPager) findViewById(VodViewIds.viewProvidersListPager);
            // Pager state saving is turned off; onSaveInstanceState stores the page under
            // providersListPage instead.
            providersPager.setSaveEnabled(false);
            pageCounter = (TextView) findViewById(VodViewIds.vodProvidersListPageCounter);

            providersPager.setOnPageChangeListener(new ProviderListPageChangeListener(this));

            // setupSearch runs before loadProviders reads the intent, so at this point search
            // always targets live channels under the vod identifier.
            container = null;
            isVodContainer = false;
            measureProviderGrid();
            loadExternalProviders();
            setupSearch();
            parentalGuard = PinEnterDialog.newInstance();

            registerParentalReceiver();

            loadProviders(getIntent().getExtras());

            AppLog.d("VodProviderListActivity", "< onCreate(Bundle)");
        }
    }

    /**
     * Names and logos are parallel string arrays whose resource ids are stored in module
     * preferences, and entry i pairs names[i] with logos[i]. A missing names id (-1) leaves the
     * list empty, and the logos array must be at least as long as the names array.
     */
    private void loadExternalProviders() {
        SharedPreferences preferences = ModuleUtils.getModulePreferences(this,
                (Class<? extends BaseModuleConfiguration>) (Class) VodMarkerInterface.class);
        int providerNamesId = preferences.getInt("external_provider_names", -1);
        int providerLogos = preferences.getInt("external_provider_logo_uri", -1);

        this.providers = new ArrayList<ProviderInfo>();

        if (providerNamesId != -1) {
            String[] names = getResources().getStringArray(providerNamesId);
            String[] logos = getResources().getStringArray(providerLogos);

            for (int i = 0; i < names.length; i++) {
                ProviderInfo provider = new ProviderInfo();
                provider.setName(names[i]);
                provider.setLogoUri(logos[i]);
                this.providers.add(provider);
            }
        }
    }

    private void setupSearch() {
        // Compact layouts get a controller without side views; other layouts bind the bottom, left
        // and right search views.
        if (runtimeConfiguration.isCompact()) {
            this.searchWidget = new SearchController(getBaseContext(), this, false);
        } else {
            this.searchWidget = new SearchController(getBaseContext(), findViewById(VodViewIds.searchViewBottom), findViewById(VodViewIds.searchViewLeft),
                    findViewById(VodViewIds.searchViewRight), this, true);
        }

        Channel liveChannels = RecordingService.getInstance(this).getLiveChannels();
        // With the special container set, search covers that container under 18plus and passes
        // false as the adapter's last flag; otherwise it covers live channels under vod.
        boolean container = this.container != null && this.isVodContainer;
        String identifier = "vod";

        liveChannels = container ? this.container : liveChannels;
        identifier = container ? "18plus" : identifier;

        /* Adds the search widget */
        this.searchWidget.setSearchWidget((SearchWidget) this.findViewById(VodViewIds.searchWidget));

        /* Add the search adapter */
        this.searchWidget.setSearchAdapter(new PurchaseSearch(this, liveChannels, !container), identifier);

        /* Add the result selection listener */
        this.searchWidget.setResultClickListener(new ProviderListItemClickListener(this));

        /* Add the show search handler */
        ImageButton searchButton = (ImageButton) findViewById(VodViewIds.searchIcon);
        searchButton.setOnClickListener(new ProviderListClickListener(this));
    }

    /**
     * Inflates a throwaway page only to read its layout: the table's child count becomes
     * columnCount and the first row's child count becomes rowCount. For example, a table of 4 rows
     * of 3 gives 12 items per page.
     */
    private void measureProviderGrid() {
        ViewGroup providerPage = (ViewGroup) getLayoutInflater().inflate(LayoutIds.vod_provider_page, null);
        LinearLayout pageTable = (LinearLayout) providerPage.findViewById(VodViewIds.vodProvidersListPageTable);
        this.columnCount = pageTable.getChildCount();
        LinearLayout pageRow = (LinearLayout) pageTable.getChildAt(0);
        this.rowCount = pageRow.getChildCount();
    }

    @Override
    protected void onDestroy() {
        if (searchWidget != null && searchWidget.isShowing()) {
            searchWidget.hide();
        }

        // Pairs with registerParentalReceiver in onCreate, which registers it only when the
        // orientation is supported.
        if (!isTablet) {
            unregisterReceiver(parentalReceiver);
        }

        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The new intent becomes the current one, whose extras readContainerFromBundle and onResume read.
        setIntent(intent);
        loadProviders(intent.getExtras());
        super.onNewIntent(intent);
    }

    @Override
    protected void onResume() {
        // Nothing is set up when the orientation is unsupported.
        if (!isTablet) {
            this.parentalReceiver.setScreenListener(this);
            // The PIN dialog is shown only for the special container, and only once isLoading has
            // been cleared.
            if (this.container != null && this.isVodContainer && !isLoading) {
                bindParentalGuard();
            }

            loadProviders(getIntent().getExtras());
        }

        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saves the current page under the key that replaces the pager's disabled state saving.
        if (providersPager != null) {
            int page = providersPager.getCurrentItem();
            outState.putInt("providersListPage", page);
        }
    }

    /**
     * Dismisses a visible PIN dialog so that onResume can show it again. Setting wasStopped makes
     * the next loadProviders leave the empty-list popup showing.
     */
    @Override
    protected void onStop() {

        /* Needs to handle the parental guard action */
        if (parentalGuard != null && parentalGuard.isVisible()) {
            parentalGuard.dismiss();
        }

        this.wasStopped = true;
        this.isLoading = ApplicationUtils.isAppInForeground(getApplicationContext());
        super.onStop();
    }

    /**
     * The result listener is attached again before every show.
     */
    private void bindParentalGuard() {
        this.parentalGuard.setResultListener(new ParentalControlListener(this));
        this.parentalGuard.show(getSupportFragmentManager(), PinEnterDialog.TAG);
    }

    private void registerParentalReceiver() {
        parentalReceiver = ScreenStateReceiver.getInstance();
        registerReceiver(parentalReceiver, parentalReceiver.getIntentFilter());
    }

    /**
     * Clearing isLoading lets the next onResume show the PIN dialog for the special container.
     */
    @Override
    public void onScreenOff() {
        this.isLoading = false;
    }

    @Override
    public void onScreenOn() {
    }

    /**
     * Formats the counter from the total item count, the current page and the items per page.
     */
    void updateDots(int page) {
        pageCounter.setText(VodParentalFormatter.formatPageRange(this, registerMobileAccessListener(), page,
                columnCount * rowCount, false));
    }

    /**
     * Hides the search icon and, on compact layouts, the title; onSearchHidden restores both.
     */
    @Override
    public void onSearchShown() {
        View searchIcon = findViewById(VodViewIds.searchIcon);
        searchIcon.setVisibility(View.GONE);
        if (runtimeConfiguration.isCompact()) {
            View title = findViewById(VodViewIds.vodTitle);
            title.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSearchHidden() {
        View searchIcon = findViewById(VodViewIds.searchIcon);
        searchIcon.setVisibility(View.VISIBLE);
        if (runtimeConfiguration.isCompact()) {
            View title = findViewById(VodViewIds.vodTitle);
            title.setVisibility(View.VISIBLE);
        }
    }
}
