/*
 * Lists the scheduled events of one channel in week pages and opens the detail screen for a tapped
 * event. onCreate takes the channel's RecordingItem, SourceType, search broker and buttons
 * strategy from the saved state or the launching intent before the base class is created, then
 * sets the header and builds the search controller. The getters for layout ids, the channel item,
 * the source type and the strategy implement EventAssetsWeekConfiguration, and click and load
 * callbacks arrive through EventAssetsWeekListener. onSaveInstanceState and onRestoreInstanceState
 * keep those values across recreation.
 */
package com.welteno.android.module.epg;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welteno.android.core.SourceType;
import com.welteno.android.core.configuration.RuntimeConfiguration;
import com.welteno.android.core.configuration.RuntimeConfigurationProvider;
import com.welteno.android.core.data.RecordingItem;
import com.welteno.android.core.data.RecordingService;
import com.welteno.android.core.data.ScheduledItem;
import com.welteno.android.core.epg.AServiceAssetPreviewActivity;
import com.welteno.android.core.epg.event_assets.BasicEventAssetButtonsStrategy;
import com.welteno.android.core.epg.event_assets.EventAssetsListFragment;
import com.welteno.android.core.epg.event_assets.EventAssetsWeekConfiguration;
import com.welteno.android.core.epg.event_assets.EventAssetsWeekListener;
import com.welteno.android.core.epg.event_assets.IEventAssetButtonsStrategy;
import com.welteno.android.core.util.AppLog;
import com.welteno.android.core.widgets.search.SearchController;
import com.welteno.android.core.widgets.search.SearchWidget;
import com.welteno.android.module.epg.search.BasicServiceAssetsInformationBroker;
import com.welteno.android.module.epg.search.EpgSearchAdapter;

import java.io.Serializable;

import junit.framework.Assert;

/**
 * The Class EpgEventAssetsListActivity.
 */
public class EpgEventAssetsListActivity extends
		AServiceAssetPreviewActivity implements EventAssetsWeekListener,
		EventAssetsWeekConfiguration {

	private static final String TAG = "EpgEventsActivity";
	/**
	 * Same key string as EpgEventAssetActivity.PARAM_SERVICE_ASSET; whether the bundle holds it
	 * decides whether onCreate reads any state at all.
	 */
	static final String PARAM_SERVICE_ASSET = "PARAM_SERVICE_ASSET";

	/**
	 * Same string as the detail screen's source-type key.
	 */
	private static final String PARAM_SOURCE_TYPE = "PARAM_SOURCE_TYPE";

	private SourceType sourceType;

	private RuntimeConfiguration runtimeConfiguration;

	/**
	 * Kept from the bundle only when it is a BasicServiceAssetsInformationBroker; passed to the
	 * search adapter and forwarded to the detail screen.
	 */
	BasicServiceAssetsInformationBroker serviceAssetsBroker;

	TextView headerView;

	RecordingItem serviceAsset;

	SearchController searchController;

	/**
	 * Read from the bundle under a fixed key, or built from the configuration and source type when
	 * it is missing.
	 */
	private IEventAssetButtonsStrategy buttonsStrategy;

	@Override
	public int getLayoutId() {
		return EpgLayoutIds.fragment_epg_event_assets_list;
	}

	@Override
	public void onWeekSelected(int weekIndex) {
		// do nothing
	}

	@Override
	public void onDataLoaded(EventAssetsListFragment eventAssetsListFragment) {
		AppLog.i(TAG, "Events list has changed!");
	}

	@Override
	public boolean onEventAssetClick(EventAssetsListFragment eventAssetsListFragment,
			ScheduledItem eventAsset) {

		// Go to the next activity
		Intent intent = new Intent(this, EpgEventAssetActivity.class);
		// The detail screen gets every value it reads on a fresh launch, with the search icon
		// forced visible, plus whatever putPreviewExtras adds.
		intent.putExtra(EpgEventAssetActivity.PARAM_EVENT_ASSET_ID, eventAsset);
		intent.putExtra(EpgEventAssetActivity.SERVICE_ASSETS_INFORMATION_BROKER, this.serviceAssetsBroker);
		intent.putExtra(EpgEventAssetActivity.PARAM_SOURCE_TYPE, this.sourceType);
		intent.putExtra(EpgEventAssetActivity.PARAM_SERVICE_ASSET, this.serviceAsset);
		intent.putExtra(EpgEventAssetActivity.PARAM_SHOW_SEARCH_ICON, true);
		putPreviewExtras(intent);
		// The preview player is hidden before the detail screen starts, which is launched for a
		// result with a fixed request code.
		showOrHidePlayer(false);
		startActivityForResult(intent, 32275);
		return false;
	}

	@Override
	public int getListItemLayoutId() {
		return EpgLayoutIds.layout_epg_event_asset;
	}

	@Override
	public void onEventAssetSelected(
			EventAssetsListFragment eventAssetsListFragment,
			ScheduledItem eventAsset) {
		// nothing
	}

	@Override
	public int getListViewId() {
		return EpgViewIds.eventAssetListView;
	}

	@Override
	public int getEmptyViewId() {
		return EpgViewIds.eventAssetEmptyView;
	}

	@Override
	public RecordingItem getServiceAsset() {
		return this.serviceAsset;
	}

	@Override
	protected int getPlayerFragmentId() {
		return EpgViewIds.serviceAssetPreviewPlayerFragment;
	}

	@Override
	public SourceType getSourceType() {
		return this.sourceType;
	}

	@Override
	public IEventAssetButtonsStrategy getButtonsStrategy() {
		return this.buttonsStrategy;
	}

	/**
	 * Builds a new SearchController over all recordings using the stored broker, binds it to the
	 * search widget and makes the search icon open it; onCreate calls it only for supported
	 * screens.
	 */
	private void resetPlayer() {
		this.searchController = new SearchController(this.getBaseContext(), new EventAssetsListSearchVisibilityListener(this), false);
		EpgSearchAdapter epgSearchAdapter = new EpgSearchAdapter(this, RecordingService.getInstance(getApplicationContext()).getRecordings(), this.serviceAssetsBroker);
		this.searchController.setSearchWidget((SearchWidget) this.findViewById(EpgViewIds.searchWidget));
		this.searchController.setSearchAdapter(epgSearchAdapter, "epg");
		this.searchController.setResultClickListener(new EventAssetsListSearchClickListener(this));
		ImageButton imageButton = (ImageButton) this.findViewById(EpgViewIds.searchIcon);
		imageButton.setOnClickListener(new SearchButtonClickListener(this));
	}

	@Override
	protected int getContentLayoutId() {
		return EpgLayoutIds.activity_epg_event_assets_list;
	}

	@Override
	protected int getTitleViewId() {
		return EpgViewIds.serviceAssetPreviewTitle;
	}

	@Override
	protected int getContainerId() {
		return EpgViewIds.serviceAssetPreviewPlayerContainer;
	}

	@Override
	protected int getClickViewId() {
		return EpgViewIds.serviceAssetPreviewCloseView;
	}

	@Override
	public int getWeekListsLayoutId() {
		return EpgLayoutIds.fragment_epg_event_assets_week_lists;
	}

	@Override
	public int getViewPagerId() {
		return EpgViewIds.eventAssetsListViewPager;
	}

	@Override
	public int getViewPagerIndicatorId() {
		return EpgViewIds.eventAssetsListViewPagerIndicator;
	}

	@Override
	public void onBackPressed() {
		// While a search is showing, the first back closes it and only a later back leaves the
		// screen.
		if (this.searchController != null) {
			if (this.searchController.isShowing()) {
				this.searchController.hide();
			} else {
				super.onBackPressed();
			}
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		this.runtimeConfiguration = RuntimeConfigurationProvider.get(getApplicationContext());

		// Saved state takes precedence over the intent extras; both carry the same keys.
		Bundle bundle = savedInstanceState != null ? savedInstanceState : this.getIntent().getExtras();

		// Without the channel key nothing is read, and the strategy, channel item and source type
		// stay null.
		if (bundle.containsKey(PARAM_SERVICE_ASSET)) {
			this.serviceAsset = (RecordingItem) bundle.getSerializable(PARAM_SERVICE_ASSET);
			this.sourceType = (SourceType) bundle.getSerializable(PARAM_SOURCE_TYPE);
			// onSaveInstanceState may store the broker as either Parcelable or Serializable, so it
			// is fetched untyped and kept only if it has the expected class.
			if (bundle.containsKey(EpgEventAssetActivity.SERVICE_ASSETS_INFORMATION_BROKER)) {
				Object broker = bundle.get(EpgEventAssetActivity.SERVICE_ASSETS_INFORMATION_BROKER);
				if (broker instanceof BasicServiceAssetsInformationBroker) {
					this.serviceAssetsBroker = (BasicServiceAssetsInformationBroker) broker;
				}
			}
			this.buttonsStrategy = (IEventAssetButtonsStrategy) bundle.getParcelable("Service assets event buttons strategy");
			// Throws AssertionFailedError when the key is present but holds no item.
			Assert.assertNotNull("ServiceAsset cannot be null!", this.serviceAsset);
			if (this.buttonsStrategy == null) {
				this.buttonsStrategy = new BasicEventAssetButtonsStrategy(this.runtimeConfiguration, this.sourceType);
			}
		}

		// Every field above is set before super.onCreate, so it is already available while the
		// base class builds the screen.
		super.onCreate(savedInstanceState);
		// Header and search are set up only for supported screens, and the header shows the
		// channel item's id.
		if (!isUnsupported()) {
			this.headerView = (TextView) this.findViewById(EpgViewIds.headerTextView);
			this.headerView.setEnabled(false);
			this.headerView.setText(this.serviceAsset.getId());
			this.resetPlayer();
		}
	}

	@Override
	protected void onDestroy() {
		// Closes a still-visible search before the base class tears the screen down.
		if (this.searchController != null) {
			if (this.searchController.isShowing()) {
				this.searchController.hide();
			}
		}
		super.onDestroy();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		// Fetched again only if onCreate left it unset, because the fallback strategy below needs
		// it.
		if (this.runtimeConfiguration == null) {
			this.runtimeConfiguration = RuntimeConfigurationProvider
					.get(getApplicationContext());
		}

		// Android calls this after onStart, so these values are read again from the bundle
		// onCreate already used.
		this.serviceAsset = (RecordingItem) savedInstanceState
				.getSerializable(PARAM_SERVICE_ASSET);
		this.sourceType = (SourceType) savedInstanceState
				.getSerializable(PARAM_SOURCE_TYPE);
		if (savedInstanceState.containsKey(EpgEventAssetActivity.SERVICE_ASSETS_INFORMATION_BROKER)) {
			Object broker = savedInstanceState.get(EpgEventAssetActivity.SERVICE_ASSETS_INFORMATION_BROKER);
			if (broker instanceof BasicServiceAssetsInformationBroker) {
				this.serviceAssetsBroker = (BasicServiceAssetsInformationBroker) broker;
			}
		}
		// Same fallback as onCreate: a missing strategy is rebuilt from the configuration and
		// source type.
		this.buttonsStrategy = (IEventAssetButtonsStrategy) savedInstanceState
				.getParcelable("Service assets event buttons strategy");
		if (this.buttonsStrategy == null) {
			this.buttonsStrategy = new BasicEventAssetButtonsStrategy(
					this.runtimeConfiguration, this.sourceType);
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable(PARAM_SERVICE_ASSET, this.serviceAsset);
		outState.putSerializable(PARAM_SOURCE_TYPE, this.sourceType);
		outState.putParcelable("Service assets event buttons strategy",
				this.buttonsStrategy);
		// The broker is written with the Bundle method matching its type; a null broker matches
		// neither check, so nothing is stored under its key.
		if (this.serviceAssetsBroker instanceof Parcelable) {
			outState.putParcelable(EpgEventAssetActivity.SERVICE_ASSETS_INFORMATION_BROKER, this.serviceAssetsBroker);
		} else if (this.serviceAssetsBroker instanceof Serializable) {
			outState.putSerializable(EpgEventAssetActivity.SERVICE_ASSETS_INFORMATION_BROKER, (Serializable) this.serviceAssetsBroker);
		}
	}
}
