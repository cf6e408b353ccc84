/*
 * Shows the detail page for one scheduled programme of a channel: its times, description, live
 * progress and action buttons, plus an optional search entry point. onCreate takes the channel's
 * RecordingItem, the ScheduledItem, the SourceType and the search broker from the launching intent
 * or from the saved state, binds the views and fills them through updateEventViews. onStart opens
 * a WindowWatcher on the event's channel and subscribes to pending-recording updates, and onStop
 * undoes both. onResume refreshes currentTime and posts a tick message that onPause cancels.
 * Button appearance is delegated to an IEventAssetButtonsStrategy in refreshButtons, which several
 * lifecycle and listener callbacks call.
 */
package com.welteno.android.module.epg;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.welteno.android.core.MediaSource;
import com.welteno.android.core.SourceType;
import com.welteno.android.core.configuration.RuntimeConfiguration;
import com.welteno.android.core.configuration.RuntimeConfigurationProvider;
import com.welteno.android.core.data.RecordingInfo;
import com.welteno.android.core.data.RecordingItem;
import com.welteno.android.core.data.RecordingQuery;
import com.welteno.android.core.data.RecordingService;
import com.welteno.android.core.data.RecordingUtils;
import com.welteno.android.core.data.ScheduledItem;
import com.welteno.android.core.scheduler.RecordingsLoadListener;
import com.welteno.android.core.scheduler.RecordingsSchedulerManager;
import com.welteno.android.core.media.window.AssetWindowListener;
import com.welteno.android.core.media.window.WindowWatcher;
import com.welteno.android.core.epg.AServiceAssetPreviewActivity;
import com.welteno.android.core.epg.event_assets.BasicEventAssetButtonsStrategy;
import com.welteno.android.core.epg.event_assets.IEventAssetButtonsStrategy;
import com.welteno.android.core.followme.ToastUtils;
import com.welteno.android.core.intent.IntentAction;
import com.welteno.android.core.intent.IntentActions;
import com.welteno.android.core.playback.session.PlaybackSession;
import com.welteno.android.core.playback.session.SessionFactory;
import com.welteno.android.core.util.AppLog;
import com.welteno.android.core.widgets.ExtendedViewSwitcher;
import com.welteno.android.core.widgets.ImageToggleButton;
import com.welteno.android.core.widgets.search.SearchController;
import com.welteno.android.core.widgets.search.SearchWidget;
import com.welteno.android.module.epg.search.BasicServiceAssetsInformationBroker;
import com.welteno.android.module.epg.search.EpgSearchAdapter;
import com.welteno.android.module.reminders.ReminderActionListener;
import com.welteno.android.module.reminders.calendar.CalendarException;
import com.welteno.android.module.reminders.calendar.ReminderDelegate;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Dictionary;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import junit.framework.Assert;

/**
 * The Class EpgEventAssetActivity.
 */
public class EpgEventAssetActivity extends AServiceAssetPreviewActivity implements
RecordingsLoadListener, ReminderActionListener {

	/**
	 * The Constant TAG.
	 */
	private static final String TAG = "EpgEventAssetActivity";

	/**
	 * The Constant PARAM_SERVICE_ASSET.
	 */
	static final String PARAM_SERVICE_ASSET = "PARAM_SERVICE_ASSET";

	/**
	 * The Constant PARAM_EVENT_ASSET_ID.
	 */
	static final String PARAM_EVENT_ASSET_ID = "PARAM_EVENT_ASSET_ID";

	/**
	 * The Constant PARAM_SOURCE_TYPE.
	 */
	static final String PARAM_SOURCE_TYPE = "PARAM_SOURCE_TYPE";

	/**
	 * Intent and saved-state key for whether the search icon is visible; both places that read it
	 * default to false when it is absent.
	 */
	static final String PARAM_SHOW_SEARCH_ICON = "PARAM_SHOW_SEARCH_ICON";

	/**
	 * Key for the search broker, used as an intent extra and in the saved state here, and also by
	 * EpgEventAssetsListActivity when it launches this screen and saves its own state.
	 */
	static final String SERVICE_ASSETS_INFORMATION_BROKER = "SERVICE_ASSETS_INFORMATION_BROKER";

	/**
	 * The Constant TICK_TIME_MSECS.
	 */
	static final long TICK_TIME_MSECS = 1000;

	/**
	 * Header showing the channel item's id, or an empty string when there is none; onCreate
	 * disables it right after setting the text.
	 */
	TextView headerView;

	/**
	 * Created anew by toggleContainer; onDestroy hides it if it is still showing.
	 */
	SearchController searchController;
	/**
	 * Handed to EpgSearchAdapter and written back to the saved state; it stays null when neither
	 * the intent nor the bundle carries one.
	 */
	private BasicServiceAssetsInformationBroker serviceAssetsBroker;

	/** The name text view. */
	private TextView nameTextView;

	/** The description text view. */
	private TextView descriptionTextView;

	/** The recording state image view. */
	private ImageView recordingStateImageView;

	/** The present/future view switcher. */
	private ExtendedViewSwitcher presentFutureViewSwitcher;

	/** The start time text view. */
	private TextView startTimeTextView;

	/** The end time text view. */
	private TextView endTimeTextView;

	/** The progress bar. */
	private ProgressBar progressBar;

	/** The time text view. */
	private TextView timeTextView;

	/** The date text view. */
	private TextView dateTextView;

	/** The play button. */
	private ImageButton playButton;

	/** The preview button. */
	private ImageButton previewButton;

	private ImageToggleButton recordToggleButton;
	/**
	 * Shows whether a reminder exists for this event, using the answer reminderHelper gives in
	 * refreshButtons.
	 */
	private ImageToggleButton reminderToggleButton;
	private ImageButton shareButton;
	private ImageButton followMeButton;

	/**
	 * Decides each button's visibility and state; it is built only on the supported path of
	 * onCreate, so otherwise it stays null and refreshButtons touches no button.
	 */
	private IEventAssetButtonsStrategy buttonsStrategy;

	/**
	 * Fetched before super.onCreate and shared by the buttons strategy and by the source lookup in
	 * createServiceAssetLoader.
	 */
	private RuntimeConfiguration runtimeConfiguration;

	/**
	 * True only while updateRecordToggle runs inside refreshButtons.
	 */
	private boolean refreshingRecordButton;

	// reference time for the progress and the buttons state
	Date currentTime;

	/**
	 * Channel item the event belongs to; it may be null, which both the header text and
	 * createServiceAssetLoader allow for.
	 */
	RecordingItem serviceAsset;

	/**
	 * The event on display; on a fresh launch onCreate asserts it is present, and onStart uses its
	 * channel id to load the channel.
	 */
	ScheduledItem eventAsset;

	/**
	 * Passed to the buttons strategy and to RecordingUtils.resolveItemSource.
	 */
	SourceType sourceType;

	/**
	 * Watches the channel query opened in onStart; it is closed before being replaced and again in
	 * onStop, so at most one is open at a time.
	 */
	private WindowWatcher<RecordingItem> assetLoader;

	/**
	 * Receives the loader's results; created at the end of the supported branch of onCreate, so it
	 * exists before the first onStart builds the WindowWatcher.
	 */
	private AssetWindowListener<RecordingItem> assetLoaderCallback;

	/**
	 * Answers and toggles reminders; resetPlayer nulls it and refreshButtons rebuilds it when
	 * needed.
	 */
	ReminderDelegate reminderHelper;

	/**
	 * Main-looper handler for message 0, which onResume posts TICK_TIME_MSECS later and onPause
	 * removes.
	 */
	Handler handler;

	/**
	 * Releases the reminder helper.
	 */
	private void resetPlayer() {
		// Called from onDestroy; any later refreshButtons call would create a fresh delegate.
		this.reminderHelper = null;
	}

	/**
	 * Creates a playback session for the service asset, or null if no source could be resolved.
	 */
	final PlaybackSession<RecordingItem> createServiceAssetLoader() {
		// Stays null as the result when there is no channel item or when no media source can be
		// resolved for it with the current configuration and source type.
		PlaybackSession<RecordingItem> playbackSession = null;
		if (this.serviceAsset != null) {
			MediaSource mediaSource = RecordingUtils
					.resolveItemSource(
							this.runtimeConfiguration,
							this.serviceAsset,
							this.sourceType);
			if (mediaSource != null) {
				playbackSession = SessionFactory
						.createServiceAssetSession(
								getApplicationContext(),
								this.serviceAsset,
								mediaSource);
			}
		}
		return playbackSession;
	}

	/**
	 * Removes the reminder of the event if there is one, adds it otherwise.
	 */
	final void addReminder(ReminderDelegate rh, RecordingItem n, ScheduledItem ea, String da) {
		// Works as a toggle: an existing reminder for this event is removed, otherwise one is
		// added with da as the page name.
		if (rh.hasReminder(n, ea)) {
			rh.removeReminder(getApplicationContext(), ea);
		} else {
			try {
				rh.addReminder(getApplicationContext(), n, ea, da);
			} catch (CalendarException e) {
				// Only a CalendarException with exactly this message produces a toast; any other
				// is dropped without feedback to the user.
				if (e.getMessage().equals("add event to calendar exception: ")) {
					ToastUtils.makeToast(getApplicationContext(), StringIds.reminder_add_to_callendar_error, Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	/**
	 * The calendar picker's choice on a phone: the reminder is toggled in that calendar.
	 */
	@Override
	public void onReminderAction(View view, RecordingItem asset, ScheduledItem reminder, String page_name) {
		// Toggles through the shared reminderHelper, then refreshButtons redraws the reminder
		// toggle from the new hasReminder answer.
		addReminder(this.reminderHelper, asset, reminder, page_name);
		refreshButtons();
	}

	/**
	 * Builds a new SearchController over all recordings with the stored broker as the adapter's
	 * source, binds it to the search widget and wires the search icon; flag only chooses whether
	 * that icon is visible or gone, and the widget is set up either way.
	 */
	private void toggleContainer(boolean flag) {
		this.searchController = new SearchController(this.getBaseContext(), new SearchVisibilityListener(this), true);

		EpgSearchAdapter searchAdapter = new EpgSearchAdapter(this, RecordingService.getInstance(this).getRecordings(), serviceAssetsBroker);
		this.searchController.setSearchWidget((SearchWidget) this.findViewById(EpgViewIds.searchWidget));
		this.searchController.setSearchAdapter(searchAdapter, "epg");
		this.searchController.setResultClickListener(new SearchResultClickListener(this));
		ImageButton imageButton = (ImageButton) this.findViewById(EpgViewIds.searchIcon);
		imageButton.setOnClickListener(new ActionClickListener(this));

		if (flag) {
			imageButton.setVisibility(View.VISIBLE);
		} else {
			imageButton.setVisibility(View.GONE);
		}
	}

	@Override
	protected int getPlayerFragmentId() {
		return EpgViewIds.serviceAssetPreviewPlayerFragment;
	}

	@Override
	protected int getContentLayoutId() {
		return EpgLayoutIds.activity_epg_event_asset;
	}

	/**
	 * Fills name, times, date, description and progress maximum from asset, then sets the present
	 * or past view (animated when flag is true) and refreshes the buttons; currentTime must
	 * already be set because showPresentOrPastState compares against it.
	 */
	protected void updateEventViews(ScheduledItem asset, boolean flag) {

		// Times use 24-hour HH:mm in the default locale, so a start of 20:15 and an end of 21:00
		// give the combined text 20:15 - 21:00.
		SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
		SimpleDateFormat dateFormat = new SimpleDateFormat("E d MMM", Locale.getDefault());

		String startDateString = timeFormat.format(asset.getStartTime());
		String endDateString = timeFormat.format(asset.getEndTime());

		// The name field shows the event's id.
		this.nameTextView.setText(asset.getId());
		this.startTimeTextView.setText(startDateString);
		this.endTimeTextView.setText(endDateString);
		this.timeTextView.setText(String.format("%s - %s", startDateString, endDateString));
		this.dateTextView.setText(dateFormat.format(asset.getStartTime()));

		String description = null;
		// Any Throwable from getDescription is swallowed, and the null text leaves the description
		// view empty.
		try {
			description = asset.getDescription();
		} catch (Throwable e) {
			// don't care
			description = null;
		}

		this.descriptionTextView.setText(description);

		// The maximum is the duration divided by 500, the same divisor showPresentOrPastState
		// applies to elapsed milliseconds; when getDuration counts milliseconds, a length of
		// 3,600,000 gives a maximum of 7200 and 30 minutes in gives progress 3600, half the bar.
		// Anything under 500 is clamped to 1.
		long duration = asset.getDuration() / 500;
		if (duration < 1) {
			duration = 1;
		}

		this.progressBar.setMax((int) duration);
		showPresentOrPastState(asset, flag);
		refreshButtons();
	}

	@Override
	public void onPendingLoaded(
			RecordingsSchedulerManager recordingsSchedulerManager,
			Dictionary<String, List<RecordingInfo>> pendingRecordings) {
		// Pending recordings changed, so the recording-related buttons are redrawn.
		refreshButtons();
	}

	/**
	 * Show present or past state.
	 *
	 * @param eventAsset the event asset
	 */
	protected boolean showPresentOrPastState(ScheduledItem eventAsset, boolean animate) {
		Date startDate = eventAsset.getStartTime();
		Date endDate = eventAsset.getEndTime();
		boolean hadToChange = false;
		// Child 1 is the default for an event that has not started yet or has already ended.
		int child = 1;

		// Running means the start is at or before currentTime and the end is strictly after it; an
		// event ending exactly at currentTime counts as not running.
		if (!startDate.after(this.currentTime)
				&& endDate.after(this.currentTime)) {
			child = 0;
			// Elapsed milliseconds divided by 500 to match the maximum set in updateEventViews,
			// floored at 1 so a running event never shows zero progress.
			long diff = (this.currentTime.getTime() - startDate.getTime()) / 500;
			if (diff < 1) {
				diff = 1;
			}
			this.progressBar.setProgress((int) diff);
		}

		// The switcher is only changed when the wanted child differs, and the return value tells
		// the caller whether it changed.
		if (this.presentFutureViewSwitcher.getDisplayedChild() != child) {
			hadToChange = true;
		}

		if (hadToChange) {
			this.presentFutureViewSwitcher.showChild(child, animate);
		}
		return hadToChange;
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
	public void onBackPressed() {
		// The extra defaults to true, so only a launcher that sets it to false can reach the
		// home-screen branch.
		if (this.getIntent().getBooleanExtra("com.welteno.android.core.constants.BackToParent", true)) {
			super.onBackPressed();
		} else if (this.getSupportFragmentManager().getBackStackEntryCount() > 0) {
			super.onBackPressed();
		} else {
			// With BackToParent false and an empty fragment back stack, back opens the home-screen
			// action with CLEAR_TOP and finishes this activity instead of returning to the caller.
			Intent intent = new Intent(IntentActions.getActionName(this, IntentAction.GOTO_HOMESCREEN));
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		AppLog.d(TAG, "> onCreate(Bundle)");

		// The handler is created outside the isUnsupported() branch because onPause uses it in
		// every case. It runs on the main looper, so its callback may touch views.
		this.handler = new Handler(Looper.getMainLooper(),
				new TimeTickHandlerCallback(this));

		// Fetched before super.onCreate, like the handler, so it is already set while the
		// superclass's onCreate runs.
		this.runtimeConfiguration = RuntimeConfigurationProvider
				.get(getApplicationContext());


		super.onCreate(savedInstanceState);

		// Created on both paths, so onReminderAction and refreshButtons have a delegate even when
		// the screen is unsupported.
		this.reminderHelper = new ReminderDelegate(getApplicationContext());

		// Views, listeners and event data are set up only when the base class reports the screen
		// as supported; otherwise these fields stay null and the later null checks skip them.
		if (!isUnsupported()) {

			this.headerView = (TextView) this.findViewById(EpgViewIds.headerTextView);
			this.nameTextView = (TextView) this.findViewById(EpgViewIds.eventAssetViewNameTextView);
			this.descriptionTextView = (TextView) this.findViewById(EpgViewIds.eventAssetViewDescriptionTextView);
			this.recordingStateImageView = (ImageView) this.findViewById(EpgViewIds.eventAssetViewRecordingStateImageView);
			this.presentFutureViewSwitcher = (ExtendedViewSwitcher) this.findViewById(EpgViewIds.eventAssetViewPresentFutureViewSwitcher);
			this.startTimeTextView = (TextView) this.findViewById(EpgViewIds.eventAssetViewStartTimeTextView);
			this.endTimeTextView = (TextView) this.findViewById(EpgViewIds.eventAssetViewEndTimeTextView);
			this.progressBar = (ProgressBar) this.findViewById(EpgViewIds.eventAssetViewProgressBar);
			this.timeTextView = (TextView) this.findViewById(EpgViewIds.eventAssetViewTimeTextView);
			this.dateTextView = (TextView) this.findViewById(EpgViewIds.eventAssetViewDateTextView);
			this.playButton = (ImageButton) this.findViewById(EpgViewIds.epgPlayButton);
			this.previewButton = (ImageButton) this.findViewById(EpgViewIds.epgPreviewButton);

			this.reminderToggleButton = (ImageToggleButton) this.findViewById(EpgViewIds.epgReminderButton);
			this.shareButton = (ImageButton) this.findViewById(EpgViewIds.epgShareButton);
			this.followMeButton = (ImageButton) this.findViewById(EpgViewIds.epgFollowMeButton);

			this.playButton.setOnClickListener(new EventAssetPlayClickListener(this));
			this.previewButton.setOnClickListener(new EventAssetRecordClickListener(this));
			this.reminderToggleButton.setOnClickListener(new ReminderClickListener(this));
			this.shareButton.setOnClickListener(new ShareClickListener(this));
			this.followMeButton.setOnClickListener(new MoreOptionsClickListener(this));

			// Reference time for the first layout; onResume sets it again.
			this.currentTime = new Date();

			boolean showSearchIcon = false;
			// A fresh launch reads the extras from the intent, and a recreation reads the same
			// keys from the bundle written by onSaveInstanceState.
			if (savedInstanceState == null) {
				Intent intent = getIntent();
				if (intent != null) {
					this.serviceAsset = (RecordingItem) intent.getSerializableExtra(PARAM_SERVICE_ASSET);
					this.eventAsset = (ScheduledItem) intent.getSerializableExtra(PARAM_EVENT_ASSET_ID);
					this.sourceType = (SourceType) intent.getSerializableExtra(PARAM_SOURCE_TYPE);
					this.serviceAssetsBroker = (BasicServiceAssetsInformationBroker) intent.getParcelableExtra(SERVICE_ASSETS_INFORMATION_BROKER);
					// Check whether if we need to show or hide the search icon
					showSearchIcon = intent.getBooleanExtra(PARAM_SHOW_SEARCH_ICON, false);

				}

				// Throws AssertionFailedError on a fresh launch without an event; the saved-state
				// branch has no such check.
				Assert.assertNotNull("EventAsset cannot be null!", this.eventAsset);
			} else {

				this.serviceAsset = (RecordingItem) savedInstanceState.getSerializable(PARAM_SERVICE_ASSET);
				this.eventAsset = (ScheduledItem) savedInstanceState.getSerializable(PARAM_EVENT_ASSET_ID);
				this.sourceType = (SourceType) savedInstanceState.getSerializable(PARAM_SOURCE_TYPE);
				this.serviceAssetsBroker = (BasicServiceAssetsInformationBroker) savedInstanceState.getParcelable(SERVICE_ASSETS_INFORMATION_BROKER);
				// Check whether if we need to show or hide the search icon
				showSearchIcon = savedInstanceState.getBoolean(PARAM_SHOW_SEARCH_ICON, false);
			}

			// Set up the search widget
			toggleContainer(showSearchIcon);

			// A missing channel item leaves the header empty instead of failing.
			this.headerView.setText(this.serviceAsset == null ? "" : this.serviceAsset.getId());
			this.headerView.setEnabled(false);

			// The strategy is built once sourceType is known, and then given that source type.
			this.buttonsStrategy = new BasicEventAssetButtonsStrategy(this.runtimeConfiguration);
			this.buttonsStrategy.setSourceType(this.sourceType);

			// The first fill runs without animation; currentTime was set above, as
			// showPresentOrPastState requires.
			updateEventViews(eventAsset, false);

			// Must exist before onStart, which hands it to the WindowWatcher.
			assetLoaderCallback = new ServiceAssetLoadListener(this);

		}

		AppLog.d(TAG, "< onCreate(Bundle)");
	}

	@Override
	protected void onDestroy() {
		// Drops the reminder helper, then closes a still-visible search before the base class
		// tears the screen down.
		resetPlayer();
		if (this.searchController != null) {
			if (this.searchController.isShowing()) {
				this.searchController.hide();
			}
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		AppLog.d(TAG, "> onPause()");

		// remove tick messages because activity is not visible
		this.handler.removeMessages(0);
		super.onPause();

		AppLog.d(TAG, "< onPause()");
	}

	@Override
	protected void onRestoreInstanceState(Bundle state) {
		super.onRestoreInstanceState(state);
		// Android calls this after onStart, so these fields are read again from the same bundle
		// onCreate already used.
		this.serviceAsset = (RecordingItem) state.getSerializable(PARAM_SERVICE_ASSET);
		this.eventAsset = (ScheduledItem) state.getSerializable(PARAM_EVENT_ASSET_ID);
		this.sourceType = (SourceType) state.getSerializable(PARAM_SOURCE_TYPE);
		this.serviceAssetsBroker = (BasicServiceAssetsInformationBroker) state.getParcelable(SERVICE_ASSETS_INFORMATION_BROKER);
	}

	/*
	 * Refresh the present/future state, start the tick timer and refresh the
	 * buttons.
	 */
	@Override
	protected void onResume() {
		AppLog.d(TAG, "> onResume()");

		// Set again on each resume so progress and button states match the moment the screen
		// becomes visible.
		this.currentTime = new Date();

		if (!isUnsupported()) {
			// Recomputed without animation against the fresh currentTime.
			showPresentOrPastState(eventAsset, false);

			// Message 0 goes to TimeTickHandlerCallback one TICK_TIME_MSECS (1000 ms) from now;
			// onPause removes it while the screen is hidden.
			this.handler
					.sendEmptyMessageDelayed(0, TICK_TIME_MSECS);
		}

		super.onResume();

		// Runs on every resume, supported or not; with no strategy it only makes sure a reminder
		// delegate exists.
		refreshButtons();

		AppLog.d(TAG, "< onResume()");
	}

	/*
	 * Store into bundle the service asset, the event asset, the source type and
	 * the information broker used by the activity.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keys match the intent extras, so onCreate and onRestoreInstanceState read both sources
		// the same way.
		outState.putSerializable(PARAM_SERVICE_ASSET, this.serviceAsset);
		outState.putSerializable(PARAM_EVENT_ASSET_ID, this.eventAsset);
		outState.putSerializable(PARAM_SOURCE_TYPE, this.sourceType);
		outState.putParcelable(SERVICE_ASSETS_INFORMATION_BROKER, this.serviceAssetsBroker);
	}

	/*
	 * Start loading the current event asset and register for pending
	 * recordings updates.
	 */
	@Override
	protected void onStart() {
		AppLog.d(TAG, "> onStart()");

		super.onStart();

		// Load the filtered assets
		RecordingQuery allRecs = RecordingService.getInstance(getApplicationContext()).getRecordings();

		if (!isUnsupported()) {
			// A one-element set holding the event's channel id, so the query is limited to that
			// one channel.
			Set ids = new HashSet<>();
			ids.add(this.eventAsset.getChannelId());

			// A loader left over from an earlier start is closed before being replaced, so two
			// watchers are never open together.
			if (this.assetLoader != null) {
				this.assetLoader.close();
			}

			this.assetLoader = new WindowWatcher<>(allRecs.loadByIds(ids, 0, 1), 0, assetLoaderCallback);
		}

		RecordingsSchedulerManager schedulerManager = RecordingsSchedulerManager.getInstance(getApplicationContext());

		// The scheduler manager may be absent; when present, onPendingLoaded refreshes the buttons
		// until onStop unregisters this activity.
		if (schedulerManager != null) {
			schedulerManager.addRecordingsListener(this);
		}
		refreshButtons();
		AppLog.d(TAG, "< onStart()");
	}

	/*
	 * Unregister from pending recordings updates and close the asset loader.
	 */
	@Override
	protected void onStop() {
		AppLog.d(TAG, "> onStop()");
		super.onStop();

		// Mirrors onStart: unsubscribes from pending-recording updates and closes the loader,
		// nulling it so the next onStart builds a new one.
		RecordingsSchedulerManager schedulerManager = RecordingsSchedulerManager.getInstance(getApplicationContext());
		if (schedulerManager != null) {
			schedulerManager.removeRecordingsListener(this);
		}
		if (this.assetLoader != null) {
			this.assetLoader.close();
			this.assetLoader = null;
		}

		AppLog.d(TAG, "< onStop()");
	}

	/**
	 * Refresh buttons.
	 */
	protected void refreshButtons() {

		// Rebuilt here if resetPlayer cleared it, because the reminder toggle below asks it for
		// hasReminder.
		if(this.reminderHelper == null)
			this.reminderHelper = new ReminderDelegate(getApplicationContext());

		// Any Throwable from the strategy is logged rather than thrown, since this runs inside
		// lifecycle and listener callbacks.
		try {
			// Null when the screen is unsupported, in which case no button is touched; each view
			// is also checked for null before its update.
			if (this.buttonsStrategy != null) {
				if (this.playButton != null) {
					this.buttonsStrategy.updateStatusButton(this.playButton, this.currentTime, this.serviceAsset, this.eventAsset);
				}

				if (this.previewButton != null) {
					this.buttonsStrategy.updateScheduledButton(this.previewButton, this.currentTime, this.serviceAsset, this.eventAsset);
				}

				if (this.recordToggleButton != null) {
					this.refreshingRecordButton = true;
					this.buttonsStrategy.updateRecordToggle(this.recordToggleButton, this.currentTime, this.serviceAsset, this.eventAsset);
					this.refreshingRecordButton = false;
				}

				if (this.shareButton != null) {
					this.buttonsStrategy.updateReminderButton(this.shareButton, this.currentTime, this.serviceAsset, this.eventAsset);
				}

				if (this.recordingStateImageView != null) {
					this.buttonsStrategy.updateStatusIcon(this.recordingStateImageView, this.currentTime, this.serviceAsset, this.eventAsset);
				}

				if (this.followMeButton != null) {
					this.buttonsStrategy.updateLiveButton(this.followMeButton, this.currentTime, this.serviceAsset, this.eventAsset);
				}

				if (this.reminderToggleButton != null) {
					// The toggle state comes from reminderHelper, not from the strategy's own
					// time-based rules.
					this.buttonsStrategy.updateReminderToggle(this.reminderToggleButton, this.eventAsset, reminderHelper.hasReminder(this.serviceAsset, this.eventAsset));
				}
			}
		} catch (Throwable e) {
			AppLog.e(TAG, "Something went wrong on refreshing buttons visibility",
					e);
		}
	}
}
