/*
 * Lists service assets, previews a chosen one in a player panel, and lets the user filter the list
 * by category or search it. The list fragment calls back into this activity: a tap prepares a
 * preview, a long press shows it, an item button binds a preview (after registration if needed),
 * and the record action opens the event list for that asset. Source and category callbacks keep
 * the header filter label and the category popup in step with the fragment. Search and the header
 * filter are set up in onCreate only when isUnsupported() is false, so every later use of them
 * checks for null first.
 */
package com.welteno.android.module.epg;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welteno.android.core.MediaSource;
import com.welteno.android.core.SourceType;
import com.welteno.android.core.data.RecordingItem;
import com.welteno.android.core.data.RecordingService;
import com.welteno.android.core.epg.ActivityViewStateCallback;
import com.welteno.android.core.epg.AServiceAssetPreviewActivity;
import com.welteno.android.core.epg.service_assets.ServiceAssetsCallback;
import com.welteno.android.core.epg.service_assets.ServiceAssetsListFragment;
import com.welteno.android.core.epg.service_assets.ServiceAssetsState;
import com.welteno.android.core.intent.IntentAction;
import com.welteno.android.core.intent.IntentActions;
import com.welteno.android.core.playback.session.PlaybackSession;
import com.welteno.android.core.playback.session.SessionFactory;
import com.welteno.android.core.util.AppLog;
import com.welteno.android.core.widgets.popup.filter.CategoryPopup;
import com.welteno.android.core.widgets.search.SearchController;
import com.welteno.android.core.widgets.search.SearchWidget;
import com.welteno.android.module.epg.search.BasicServiceAssetsInformationBroker;
import com.welteno.android.module.epg.search.EpgSearchAdapter;

import java.util.List;

public class EpgServiceAssetsListActivity extends
        AServiceAssetPreviewActivity implements ServiceAssetsCallback,
        ServiceAssetsState {
    /**
     * Used only as the log tag for AppLog calls in this activity.
     */
    private static final String TAG = "EpgSinglePanelActivity";
    /**
     * Header label that shows the current filter and opens the category popup. It stays null when
     * isUnsupported() is true and is nulled again in onDestroy, which is why the callbacks test it
     * before use.
     */
    TextView filterTextView;
    /**
     * Rebuilt each time a non-empty category list arrives, and dismissed in onDestroy if it was
     * ever built.
     */
    CategoryPopup categoryFilter;
    private CharSequence categoryHint;
    /**
     * Last category list from onSourcesChanged. It is cleared and dropped in onDestroy.
     */
    private List<String> categoryNames;
    /**
     * Null unless setupSearch ran, so onBackPressed and onDestroy check it before use.
     */
    SearchController searchController;

    /**
     * Wires the search widget to an adapter over all recordings from RecordingService. Asset
     * lookups go through the list fragment wrapped in WeakAssetLookup. Result clicks and the
     * search icon are routed back to this activity through their listener classes.
     */
    private void setupSearch() {
        final ServiceAssetsListFragment fragment = (ServiceAssetsListFragment) getSupportFragmentManager()
                .findFragmentById(EpgViewIds.serviceAssetsListFragment);
        searchController = new SearchController(getBaseContext(),
                new SearchViewListener(this), false);
        EpgSearchAdapter adapter = new EpgSearchAdapter(this,
                RecordingService.getInstance(getApplicationContext()).getRecordings(),
                new WeakAssetLookup(fragment));
        searchController.setSearchWidget((SearchWidget) findViewById(EpgViewIds.searchWidget));
        searchController.setSearchAdapter(adapter, "epg");
        searchController
                .setResultClickListener(new SearchItemClickListener(this));
        ((ImageButton) findViewById(EpgViewIds.searchIcon))
                .setOnClickListener(new ServiceAssetsListSearchClickListener(this));
    }

    /**
     * Returns null when the fragment has no MediaSource for the asset, and every caller then skips
     * the preview.
     */
    private PlaybackSession<RecordingItem> buildPreviewItem(
            ServiceAssetsListFragment fragment, RecordingItem asset) {
        MediaSource src = fragment.getAssetDetails(asset);
        return src != null ? SessionFactory.createServiceAssetSession(getApplicationContext(), asset, src) : null;
    }

    /**
     * Always true here, so in onBackPressed only the fragment back stack count decides between
     * going home and the default back action.
     */
    protected boolean resetPlayer() {
        return true;
    }

    @Override
    public void onAssetInfoRequested(ServiceAssetsListFragment fragment,
            RecordingItem asset) {
        // Logging only; requesting asset info has no other effect in this activity.
        AppLog.i(TAG, "Selected ServiceAsset {" + asset.getId() + "; "
                + asset.getName() + "}");
    }

    @Override
    public void onAssetRecordRequested(ServiceAssetsListFragment fragment,
            RecordingItem asset) {
        AppLog.i(TAG, "Pressed accessory of ServiceAsset {" + asset.getId() + "; "
                + asset.getName() + "}");
        // Marks the asset as selected so it stays highlighted in the list while the event list
        // activity is in front.
        fragment.setSelectedAsset(asset);
        Intent intent = new Intent(this, EpgEventAssetsListActivity.class);
        intent.putExtra("PARAM_SERVICE_ASSET", asset);
        intent.putExtra("PARAM_SOURCE_TYPE", fragment.getSourceType());
        // The broker carries the fragment's category names and keys so the next screen gets the
        // same category set.
        intent.putExtra("SERVICE_ASSETS_INFORMATION_BROKER", new BasicServiceAssetsInformationBroker(fragment.getCategoryNames(), fragment.getCategoryKeys()));

        // The preview state goes into the intent and the player is hidden before the next activity
        // starts, so playback does not carry on behind it.
        putPreviewExtras(intent);
        showOrHidePlayer(false);
        startActivityForResult(intent, 0x7E13);
    }

    @Override
    public RecordingItem getCurrentAsset() {
        // No asset is reported as current; this screen tracks selection only inside the fragment.
        return null;
    }

    @Override
    public int getFragmentLayoutId() {
        return EpgLayoutIds.fragment_epg_service_assets_list;
    }

    @Override
    protected int getContentLayoutId() {
        return EpgLayoutIds.activity_epg_service_assets_list;
    }

    @Override
    public int getEmptyViewId() {
        return EpgViewIds.serviceAssetEmptyView;
    }

    @Override
    public int getListViewId() {
        return EpgViewIds.serviceAssetListView;
    }

    @Override
    protected int getClickViewId() {
        return EpgViewIds.serviceAssetPreviewCloseView;
    }

    @Override
    protected int getPlayerFragmentId() {
        return EpgViewIds.serviceAssetPreviewPlayerFragment;
    }

    @Override
    protected int getTitleViewId() {
        return EpgViewIds.serviceAssetPreviewTitle;
    }

    @Override
    protected int getContainerId() {
        return EpgViewIds.serviceAssetPreviewPlayerContainer;
    }

    /**
     * A tap only prepares the preview from the session built for the asset; nothing happens if no
     * media source exists.
     */
    @Override
    public void onAssetSelected(ServiceAssetsListFragment fragment,
            RecordingItem asset) {
        PlaybackSession<RecordingItem> item = buildPreviewItem(fragment,
                asset);
        if (item != null) {
            preparePreview(item);
        }
    }

    /**
     * A long press shows the preview at once, passing true to showPreview, instead of only
     * preparing it.
     */
    @Override
    public void onAssetLongPressed(ServiceAssetsListFragment fragment,
            RecordingItem asset) {
        PlaybackSession<RecordingItem> info = buildPreviewItem(
                fragment, asset);
        if (info != null) {
            showPreview(info, true);
        }
    }

    /**
     * Null assets are ignored. The inherited registered flag decides between binding a preview now
     * and starting registration with a callback that keeps the clicked view and asset.
     */
    @Override
    public void onAssetButtonClicked(ServiceAssetsListFragment fragment,
            RecordingItem asset, View clickedView) {
        if (asset != null) {
            if (registered) {
                // Try to bind a preview of the newly clicked asset
                bindPreview(clickedView, asset);
            } else {
                this.startRegistration(new ActivityViewStateCallback(this, clickedView, asset));
            }
        }
    }

    @Override
    public int getListItemLayoutId() {
        return EpgLayoutIds.layout_epg_service_asset;
    }

    @Override
    public void onAssetsLoaded(ServiceAssetsListFragment fragment) {
        AppLog.i(TAG, "Service Assets list changed!");
    }

    /**
     * The three source getters return null, so this activity itself reports no source type or
     * packet name.
     */
    @Override
    public SourceType getCurrentSourceType() {
        return null;
    }

    @Override
    public SourceType getSourceType() {
        return null;
    }

    @Override
    public String getCurrentPacketName() {
        return null;
    }

    /**
     * Picks the header label from the fragment's new state. STB gives the at-home text, and
     * INTERNET or INTERNET_RTSP give the en-route text. Otherwise the packet name decides: null
     * gives all channels, a blank name such as "  " gives favourites, and " News " is shown
     * trimmed as "News".
     */
    @Override
    public void onSourceChanged(ServiceAssetsListFragment fragment,
            SourceType currentSourceType, String currentPacketName) {
        // The category in the header should be updated now
        AppLog.i(TAG, "Selected category changed from {" + currentSourceType
                + "; " + currentPacketName + "} to {"
                + fragment.getSourceType() + "; "
                + fragment.getPacketName() + "}");
        if (filterTextView != null) {
            SourceType type = fragment.getSourceType();
            CharSequence label;
            if (type == SourceType.STB) {
                label = getText(StringIds.filter_at_home);
            } else {
                if (type == SourceType.INTERNET
                        || type == SourceType.INTERNET_RTSP) {
                    label = getText(StringIds.filter_en_route);
                } else {
                    String pack = fragment.getPacketName();
                    if (pack == null) {
                        label = getText(StringIds.filter_all_channels);
                    } else {
                        if (pack.trim().isEmpty()) {
                            label = getText(StringIds.filter_favorite_channels);
                        } else {
                            label = pack.trim();
                        }
                    }
                }
            }
            filterTextView.setText(label);
        }
    }

    /**
     * The filter is enabled only for a non-null, non-empty list. A new popup is built only in that
     * case, so an empty or null list disables the label but leaves any earlier popup object in
     * place.
     */
    @Override
    public void onSourcesChanged(ServiceAssetsListFragment fragment,
            SourceType src, List<String> categories) {
        AppLog.i(TAG, "Categories packet names list has been altered");
        categoryNames = categories;
        boolean enable = false;
        if (categoryNames != null && !categoryNames.isEmpty()) {
            enable = true;
        }
        if (filterTextView != null) {
            filterTextView.setEnabled(enable);
        }
        if (enable) {
            // The popup gets the category hint, the names, and the all-channels and favourites
            // texts, so it can offer those two choices next to the named categories.
            categoryFilter = new CategoryPopup(
                    getBaseContext(), categoryHint,
                    categoryNames, getString(StringIds.filter_all_channels),
                    getString(StringIds.filter_favorite_channels),
                    Styles.AppTextAppearance_Medium, true);
            categoryFilter
                    .setCategoryListener(new CategoryClickListener(this));
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open search; only when no search is showing does it navigate.
        if (searchController != null && searchController.isShowing()){
            searchController.hide();
        }else {
            // With no fragment on the back stack, back goes to the home screen and ends this
            // activity, instead of returning to whatever launched it.
            if (resetPlayer() && getSupportFragmentManager().getBackStackEntryCount() <= 0) {
                startActivity(new Intent(IntentActions
                        .getActionName(this, IntentAction.GOTO_HOMESCREEN)));
                finish();
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * super.onCreate runs first so the views looked up below already exist. The category hint is
     * loaded even in the unsupported case, because the popup reads it later.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        categoryHint = getText(StringIds.select_category);
        if (!isUnsupported()) {
            filterTextView = (TextView) findViewById(EpgViewIds.headerTextView);
            // The filter starts disabled with the all-channels text until onSourcesChanged
            // delivers a non-empty category list.
            filterTextView.setEnabled(false);
            filterTextView.setText(StringIds.filter_all_channels);
            filterTextView
                    .setOnClickListener(new FilterClickListener(this));
            setupSearch();
        }

    }

    /**
     * The popup and search overlay are closed before the base class tears down. The view reference
     * and category list are released only after super.onDestroy.
     */
    @Override
    protected void onDestroy() {
        if (categoryFilter != null) {
            categoryFilter.dismissIfShowing();
        }
        if (searchController != null && searchController.isShowing()){
            searchController.hide();
        }
        super.onDestroy();
        filterTextView = null;
        if (categoryNames != null) {
            categoryNames.clear();
            categoryNames = null;
        }
    }

    /**
     * The fragment's selection is set before super.restorePreview runs, so the list shows the
     * asset whose preview is being restored. This step is skipped when the fragment or the extra
     * is missing.
     */
    @Override
    protected void restorePreview(Intent fromIntent) {
        ServiceAssetsListFragment fragment = (ServiceAssetsListFragment) getSupportFragmentManager()
                .findFragmentById(EpgViewIds.serviceAssetsListFragment);
        RecordingItem selectedServiceAsset = (RecordingItem) fromIntent
                .getSerializableExtra("PARAM_PREVIEW_SERVICE_ASSET");
        if (fragment != null && selectedServiceAsset != null) {
            // the previewed asset should be focused
            fragment.setSelectedAsset(selectedServiceAsset);
        }
        super.restorePreview(fromIntent);
    }
}
