/*
 * Plays live services in a landscape-only screen, with a service list panel, an event list and a
 * player fragment. onCreate reads the source type and a preview service from the intent before
 * super.onCreate, and builds the interface only in landscape. Every service choice ends in play():
 * from a new intent, from next/previous selection or from the list listeners, which get this
 * activity. play() resolves a media source for the item and the current sourceType. The panel
 * fades in and out with alpha animations, and its "Show"/"Hide" tag marks the direction. Category
 * and quality popups, calendar reminders and audio focus hang off the same shared fields.
 */
package com.welteno.android.module.live;

import android.accounts.Account;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.gesture.GestureOverlayView;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welteno.android.core.MediaSource;
import com.welteno.android.core.SourceType;
import com.welteno.android.core.activities.ModuleMainActivity;
import com.welteno.android.core.configuration.PlaybackRuntimeConfiguration;
import com.welteno.android.core.configuration.RuntimeConfiguration;
import com.welteno.android.core.configuration.RuntimeConfigurationProvider;
import com.welteno.android.core.data.RecordingItem;
import com.welteno.android.core.data.RecordingUtils;
import com.welteno.android.core.data.ScheduledItem;
import com.welteno.android.core.data.SourceProvider;
import com.welteno.android.core.followme.ToastUtils;
import com.welteno.android.core.fragments.BasePlayerFragment;
import com.welteno.android.core.fragments.ControlsCallbackProvider;
import com.welteno.android.core.fragments.EventActionListener;
import com.welteno.android.core.fragments.MediaAssetPlayerFragment;
import com.welteno.android.core.fragments.LockScreenListener;
import com.welteno.android.core.fragments.PlayerControlsCallback;
import com.welteno.android.core.fragments.PlayerEventListenerFactory;
import com.welteno.android.core.fragments.ProgressDialogFragment;
import com.welteno.android.core.intent.IntentAction;
import com.welteno.android.core.intent.IntentActions;
import com.welteno.android.core.pin.PinSettingsManager;
import com.welteno.android.core.playback.session.PlaybackSession;
import com.welteno.android.core.playback.session.SessionFactory;
import com.welteno.android.core.util.AppLog;
import com.welteno.android.core.util.ModuleUtils;
import com.welteno.android.core.util.NetworkUtils;
import com.welteno.android.core.util.StringUtils;
import com.welteno.android.core.util.video.VideoQuality;
import com.welteno.android.core.util.video.VideoQualityManager;
import com.welteno.android.core.widgets.parental.player.PlaybackPinController;
import com.welteno.android.core.widgets.parental.player.RatingPinPolicy;
import com.welteno.android.core.widgets.popup.filter.CategoryPopup;
import com.welteno.android.core.widgets.popup.filter.QualityPopup;
import com.welteno.android.module.reminders.AccountPopup;
import com.welteno.android.module.reminders.ReminderActionListener;
import com.welteno.android.module.reminders.ReminderCalendarPopup;
import com.welteno.android.module.reminders.calendar.CalendarEntry;
import com.welteno.android.module.reminders.calendar.CalendarException;
import com.welteno.android.module.reminders.calendar.CalendarUtils;
import com.welteno.android.module.reminders.calendar.EventMatcher;
import com.welteno.android.module.reminders.calendar.ReminderDelegate;
import com.welteno.ilite.starter.connsec.ConnsecReader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import junit.framework.Assert;

/**
 * Each listener and popup callback created here receives this activity, so they act on its shared
 * fields rather than holding state of their own.
 */
public class LivePlayerActivity extends ModuleMainActivity implements AudioManager.OnAudioFocusChangeListener, PlayerEventListenerFactory, EventActionListener, LockScreenListener, ControlsCallbackProvider, OnTextClickListener, EventMatcher, ReminderActionListener {
	/**
	 * Built once in the constructor and handed to the player fragment in setupUserInterface.
	 */
	private final PlayerEventListener playerListener;
	/**
	 * Installed as the player fragment's control listener.
	 */
	private final ExtendedInfoDialogListener eventSelectionListener;

	ViewGroup servicesLayout;
	ServiceListFragment serviceListFragment;
	EventListFragment eventListFragment;
	ServiceAssetPlayerFragment playerFragment;
	/**
	 * Service last passed to play(); null after play(null). onStop saves its channel id, and
	 * onNewIntent compares against that id.
	 */
	RecordingItem currentAsset;
	/**
	 * Service taken from the launching intent. onNewIntent also parks one here when the service
	 * list is empty or the list fragment is absent.
	 */
	RecordingItem previewAsset;

	SharedPreferences preferences;

	ProgressDialogFragment progressDialog;

	/**
	 * Reset to 0 in onStart and onStop; onAudioFocusChange does not touch it.
	 */
	int audioFocusState;
	/**
	 * True between onStart and onStop.
	 */
	boolean started;

	private GestureOverlayView gestureOverlay;
	private SwipeGestureListener gestureListener;

	private RuntimeConfiguration runtimeConfiguration;
	RelativeLayout helpScreen;
	/**
	 * Devices below ICS default to RTSP internet sources. The launching intent or a later
	 * PLAY_SERVICE_ASSET intent may replace the value. It picks the media source, the subtitle
	 * text and whether quality selection is active.
	 */
	SourceType sourceType = RuntimeConfigurationProvider.isBelowIcs() ? SourceType.INTERNET_RTSP : SourceType.INTERNET;

	private VideoQualityManager qualityProvider;
	private QualityPopup qualityPopup;
	CategoryPopup categoryPopup;
	private CharSequence categoryTitle;
	private CharSequence qualityTitle;
	String headerTitle;
	String qualityHighLabel;
	String qualityMediumLabel;
	/**
	 * Label of the stored video quality. It is set only when isActive() holds, and the quality
	 * popup preselects it.
	 */
	String selectedQualityLabel;
	String qualityLowLabel;

	private ReminderListener reminderController;
	ReminderDelegate reminderHandler;

	/**
	 * The two listeners need a reference to the activity, so they are built here, before onCreate
	 * runs.
	 */
	public LivePlayerActivity() {
		super();
		this.playerListener = new PlayerEventListener(this);
		this.eventSelectionListener = new ExtendedInfoDialogListener(this);
	}

	/**
	 * Resolves a MediaSource for the item under the runtime configuration and the current
	 * sourceType. It returns null when nothing resolves, and play() passes that null on to the
	 * player unchanged.
	 */
	private PlaybackSession<RecordingItem> createPlaybackSession(RecordingItem item) {
		Date date = new Date();
		AppLog.tl("LivePlayerActivity time&", "entry createPlaybackSessionForCurrentSourceType :" + date.toString());
		MediaSource lMediaSource = RecordingUtils.resolveItemSource(
            runtimeConfiguration,
			item,
			sourceType
        );

		PlaybackSession<RecordingItem> lPlaybackSession = null;
		if (lMediaSource != null) {
			lPlaybackSession = SessionFactory.createServiceAssetSession(getApplicationContext(), item, lMediaSource);
		}
		Date endDate = new Date();
		AppLog.tl("LivePlayerActivity time&", "exit createPlaybackSessionForCurrentSourceType :" + endDate.toString());
		// Logs elapsed milliseconds; an entry at 1000 ms and an exit at 1042 ms logs 42.
		AppLog.tl("LivePlayerActivity time&", "createPlaybackSessionForCurrentSourceType :" + String.valueOf(endDate.getTime() - date.getTime()));
		return lPlaybackSession;
	}

	/**
	 * Must run after setContentView(activity_live): the fragments and views are looked up by id in
	 * that layout, and the casts assume the layout holds these fragment types.
	 */
	private void setupUserInterface(Intent intent) {
		AppLog.d("LivePlayerActivity", "setupUserInterface() ++");
		serviceListFragment = (ServiceListFragment) getSupportFragmentManager().findFragmentById(ViewIds.serviceListFragment);
		eventListFragment = (EventListFragment) getSupportFragmentManager().findFragmentById(ViewIds.eventListFragment);
		playerFragment = (ServiceAssetPlayerFragment) getSupportFragmentManager().findFragmentById(ViewIds.liveServiceAssetPlayer);
		playerFragment.setLockScreenListener(this);
		// The rating policy gets the PIN settings loaded at this moment.
		playerFragment.addParentalObserver(new RatingPinPolicy(PinSettingsManager.getInstance().loadSettings(getApplicationContext())));
		playerFragment.setPlayerListener(this.playerListener);
		playerFragment.setControlListener(this.eventSelectionListener);
		// When the caller passes PARAM_WAS_PIN_CHECKED as true, allowNextPlayback is called on the
		// parental control, which is cast to PlaybackPinController.
		if ((intent != null) && (intent.hasExtra("PARAM_WAS_PIN_CHECKED"))
				&& intent.getBooleanExtra("PARAM_WAS_PIN_CHECKED", false)) {
			((PlaybackPinController) playerFragment.getParentalControl()).allowNextPlayback();
		}
		// The at-home label is used only for STB; every other source type, including both internet
		// types, gets the en-route label.
		if (sourceType == SourceType.STB) {
			playerFragment.setSubtitle(getText(StringIds.filter_at_home));
		} else {
			playerFragment.setSubtitle(getText(StringIds.filter_en_route));
		}
		playerFragment.setActionEnabled(false);
		Bundle args = new Bundle();
		args.putSerializable("com.welteno.android.module.live.ServiceAssetPlayer:SourceType", this.sourceType);
		servicesLayout = (ViewGroup) findViewById(ViewIds.liveServicesLayout);
		serviceListFragment.setSelectionListener(new ChannelChangeListener(this));
		serviceListFragment.setUpdateListener(new ServiceListListener(this));
		serviceListFragment.setLoadedListener(new ServiceAutoSelectListener(this));
		// Only tablets get the first-time help overlay.
		if (runtimeConfiguration.isTablet()) {
			initHelpScreen();
		}
		// The overlay is optional in the layout; without it no swipe listener is attached.
		gestureOverlay = ((GestureOverlayView) findViewById(ViewIds.gestureOverlayView));
		if (gestureOverlay != null) {
			gestureListener = new SwipeGestureListener(this, this);
			gestureOverlay.setGestureVisible(false);
			gestureOverlay.addOnGesturePerformedListener(this.gestureListener);
		}
		AppLog.d("LivePlayerActivity", "setupUserInterface() --");
	}

	/**
	 * Reads IS_FIRST_TIME, which defaults to true, and does not write it back. While the overlay
	 * shows, the player controls stay hidden, and the click listener gets the activity.
	 */
	private void initHelpScreen() {
		boolean firstTime = preferences.getBoolean("IS_FIRST_TIME", true);
		helpScreen = (RelativeLayout) findViewById(ViewIds.helpScreenID);
		if (firstTime) {
			helpScreen.setVisibility(View.VISIBLE);
			playerFragment.setControlsVisible(false);
			helpScreen.setOnClickListener(new FirstTimeHintClickListener(this));
			// Switching the service list is not available for internet sources
			if (sourceType == SourceType.INTERNET || sourceType == SourceType.INTERNET_RTSP) {
				helpScreen.findViewById(ViewIds.changeListLayout).setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Records the service as current and hands it to the event list as pending. A non-null service
	 * starts only when the player is idle or its current media asset is not equal to the service
	 * by RecordingItem.equals. This keeps a reselection of the playing service from restarting it.
	 */
	void play(RecordingItem recording) {
		Date date = new Date();
		AppLog.tl("LivePlayerActivity time&", "entry LivePlayerActivity play :" + date.toString());
		AppLog.d("LivePlayerActivity", "play() ++ mediaAsset: " + recording);
		this.currentAsset = recording;
		if (eventListFragment != null) {
			eventListFragment.setPendingSource(this.currentAsset);
		}
		if (this.currentAsset != null) {
			SourceProvider currentItem = playerFragment.getCurrentMediaAsset();
			// The session is built before the check, so source resolution and its timing log run
			// on every call, even when the player keeps its current session.
			PlaybackSession<RecordingItem> lPlaybackSession = createPlaybackSession(recording);
			if ((!playerFragment.isPlaying()) || (!this.currentAsset.equals(currentItem))) {
				playerFragment.setPlaybackSession(lPlaybackSession);
				playerFragment.play();
			}
		} else {
			// A null service stops playback. Any Throwable from stop is swallowed, so play(null)
			// still returns normally and logs its timing.
			try {
				playerFragment.stop();
			} catch (Throwable t) {

			}
		}
		AppLog.d("LivePlayerActivity", "play() --");
		Date endDate = new Date();
		AppLog.tl("LivePlayerActivity time&", "exit LivePlayerActivity play  :" + endDate.toString());
		AppLog.tl("LivePlayerActivity time&", "LivePlayerActivity play  :" + String.valueOf(endDate.getTime() - date.getTime()));
	}

	/**
	 * Returns early unless isActive(). In that case the quality provider, title and labels keep
	 * their earlier values, null on a fresh activity.
	 */
	private void setupPlaybackQualities() {
		if (!isActive()) {
			return;
		}
		qualityProvider = VideoQualityManager.getInstance();
		qualityTitle = getText(StringIds.playbackQualityTitle);
		qualityHighLabel = getString(StringIds.playbackQualityHigh);
		qualityMediumLabel = getString(StringIds.playbackQualityMedium);
		qualityLowLabel = getString(StringIds.playbackQualityLow);
		// Maps the stored quality to its label through getQualityLabel.
		selectedQualityLabel = getQualityLabel(qualityProvider.getVideoQuality(getApplicationContext()));
	}

	/**
	 * True only when a runtime configuration with a playback configuration exists, its M3U8
	 * workaround is enabled, and the device is at or above ICS. A missing configuration at either
	 * level gives false.
	 */
	private boolean supportsQualitySelection() {
		RuntimeConfiguration runtimeConfig = RuntimeConfigurationProvider.get(getApplicationContext());
		boolean enableQualities = false;
		PlaybackRuntimeConfiguration playbackConfiguration = runtimeConfig != null ? runtimeConfig.getPlaybackConfiguration()
				: null;
		if (playbackConfiguration != null) {
			enableQualities = playbackConfiguration.isM3U8WorkaroundEnabled();
		}
		if (RuntimeConfigurationProvider.isBelowIcs()) {
			enableQualities = false;
		}
		return enableQualities;
	}

	/**
	 * HIGH, MEDIUM and LOW map to their string resources, and any other enum value returns null.
	 * Switching on a null quality throws NullPointerException.
	 */
	private String getQualityLabel(VideoQuality videoQuality) {
		String label = null;
		switch (videoQuality) {
			case HIGH:
				label = getString(StringIds.playbackQualityHigh);
				break;
			case MEDIUM:
				label = getString(StringIds.playbackQualityMedium);
				break;
			case LOW:
				label = getString(StringIds.playbackQualityLow);
				break;
		}
		return label;
	}

	/**
	 * The cast assumes the player framework only calls this for a ServiceAssetPlayerFragment. The
	 * callback it returns is bound to the embedded popup placeholder view id.
	 */
	@Override
	public com.welteno.android.core.fragments.PlayerEventListener createEventListener(BasePlayerFragment fragment) {
		ServiceAssetPlayerFragment lFragment = (ServiceAssetPlayerFragment) fragment;
		return new PlayerFragmentCallback(this, lFragment, ViewIds.playerEmbaddedPopupDialogPlaceholder);
	}

	/**
	 * There are three paths. With an account and a chosen calendar (id not -1), the reminder
	 * toggles at once. With an account but no calendar, a calendar picker opens above the view.
	 * With no account, a picker of Google accounts opens. Both pickers carry the item, schedule,
	 * title and reminderHandler so they can finish the action.
	 */
	@Override
	public void onReminderAction(View view, RecordingItem serviceAsset, ScheduledItem scheduledItem, String title) {
		Context applicationContext = getApplicationContext();
		Account account = CalendarUtils.getSelectedAccount(applicationContext);
		if (account != null) {
			if (CalendarUtils.findSelectedCalendarId(applicationContext) != -1) {
				addReminder(reminderHandler, serviceAsset, scheduledItem, title);
			} else {
				boolean compact = RuntimeConfigurationProvider.get(getApplicationContext()).isCompact();
				ArrayList<CalendarEntry> calendars = CalendarUtils.listCalendarsFor(applicationContext, account);
				new ReminderCalendarPopup(this, calendars, compact, serviceAsset, scheduledItem, title, reminderHandler).showAboveAnchor(view);
			}
		} else {
			boolean compact = RuntimeConfigurationProvider.get(getApplicationContext()).isCompact();
			ArrayList<Account> accounts = CalendarUtils.listGoogleAccounts(getApplicationContext());
			new AccountPopup(this, accounts, compact, serviceAsset, scheduledItem, title, reminderHandler).showAbove(view);
		}
	}

	/**
	 * Toggles a reminder: an existing one for the item and schedule is removed, otherwise one is
	 * added.
	 */
	private void addReminder(ReminderDelegate delegate, RecordingItem serviceAsset, ScheduledItem scheduledItem, String title) {
		if (delegate.hasReminder(serviceAsset, scheduledItem)) {
			delegate.removeReminder(getApplicationContext(), scheduledItem);
		} else {
			try {
				delegate.addReminder(getApplicationContext(), serviceAsset, scheduledItem, title);
			} catch (CalendarException e) {
				// A toast appears only for this exact exception message; a CalendarException with
				// any other message is dropped.
				if(e.getMessage().equals("add event to calendar exception: ")){
					ToastUtils.makeToast(getApplicationContext(), StringIds.reminder_add_to_callendar_error, Toast.LENGTH_LONG).show();
				}
			}


		}
	}

	/**
	 * Toggles the category popup. A click while it shows dismisses it and drops the reference.
	 * Otherwise it opens only when at least two names are available, and with one or none nothing
	 * happens.
	 */
	@Override
	public void onTextClicked(TextView textView) {
		AppLog.i("LivePlayerActivity", "Header title pressed");
		if ((categoryPopup != null) && (categoryPopup.isShowing())) {
			categoryPopup.dismiss();
			categoryPopup = null;
		} else {
			List<String> orderedCategories = getOrderedCategories(this);
			if (orderedCategories.size() > 1) {
				int style;
				CategoryPopup localCategoryPopup;
				// Compact layouts use the medium text appearance and show() placement; other
				// layouts use large text and showBelow().
				boolean compact = runtimeConfiguration.isCompact();
				String stbLabel;
				if (sourceType == SourceType.STB) {
					stbLabel = getString(StringIds.filter_at_home);
				} else {
					stbLabel = getString(StringIds.filter_en_route);
				}
				String favorites = getString(StringIds.filter_favorite_channels);
				if (compact) {
					style = StyleIds.AppTextAppearance_Medium;
				} else {
					style = StyleIds.AppTextAppearance_Large;
				}
				categoryPopup = new CategoryPopup(this.getBaseContext(), this.categoryTitle, orderedCategories, stbLabel, favorites, style, compact);
				categoryPopup.setCategoryListener(new FilterSelectionListener(this));
				// The favorites entry is inserted when serviceListFragment.hasMoreServices() is
				// true and removed otherwise.
				if (serviceListFragment.hasMoreServices()) {
					categoryPopup.insertFavoriteCategory();
				} else {
					categoryPopup.removeFavoriteCategory();
				}
				categoryPopup.setVisibilityListener(new PlaybackControlListener(this));
				// No header title selects the source label, an empty one the favorites
				String selectedCategory = this.headerTitle;
				if (selectedCategory == null) {
					selectedCategory = stbLabel;
				} else if (selectedCategory.isEmpty()) {
					selectedCategory = favorites;
				}
				categoryPopup.setSelectedCategory(selectedCategory);
				if (compact) {
					categoryPopup.show(textView);
				} else {
					categoryPopup.showBelow(textView);
				}
			}
		}
	}

	/**
	 * Opens the quality popup with the three labels in the fixed order high, medium, low. Player
	 * controls are hidden before it shows, and the fragment goes to the visibility listener.
	 */
	@Override
	public void onItemAction(MediaAssetPlayerFragment fragment, View view) {
		// This snapshot of currentAsset is handed to the click listener, so the listener gets the
		// service that was current when the popup opened.
		RecordingItem lCurrentItem = this.currentAsset;
		List<String> lQualities = new ArrayList<String>();
		lQualities.add(qualityHighLabel);
		lQualities.add(qualityMediumLabel);
		lQualities.add(qualityLowLabel);
		if ((lQualities == null) || (lQualities.isEmpty())) {
			return;
		}
		int lStyle;
		boolean lCompact = runtimeConfiguration.isCompact();
		if (lCompact) {
			lStyle = StyleIds.AppTextAppearance_Medium;
		} else {
			lStyle = StyleIds.AppTextAppearance_Large;
		}
		this.qualityPopup = new QualityPopup(this, this.qualityTitle, lQualities, lStyle, false);

		fragment.setControlsVisible(false);
		this.qualityPopup.setOnCategoryPopupVisibilityChangeListener(new PlaybackRequestListener(this, fragment));
		this.qualityPopup.setOnQualitiesClickListener(new ServiceFilterListener(this, lCurrentItem));
		this.qualityPopup.setSelectedQualities(selectedQualityLabel);
		this.qualityPopup.showAtBottom(view);
	}

	/**
	 * Puts names from the service list into the order given by the remote list, or by the local
	 * resource list when the remote one is null. Matching uses trimmed text, but the original
	 * strings are returned. Names not in the order list follow in their list order. Example:
	 * services ["News ", "Sport", "Kids"] with order ["Sport", "News", "Music"] gives ["Sport",
	 * "News ", "Kids"].
	 */
	private List<String> getOrderedCategories(Context context) {
		List<String> lResult = new ArrayList<String>();
		if (context == null) {
			return lResult;
		}
		String[] lCategories = getRemoteCategoriesOrder(context);
		if (lCategories == null) {
			lCategories = getLocalCategoriesOrder(context);
		}
		List<String> lRests = new ArrayList<String>(serviceListFragment.getServiceNames());
		Map<String, String> lTmp = new HashMap<String, String>();
		for (String lName : lRests) {
			// The key is the trimmed name and the value the original. If two names trim to the
			// same text, the map keeps only the later original.
			lTmp.put(lName.trim(), lName);
		}
		for (String lCatetory : lCategories) {
			String lName = lCatetory != null ? lCatetory.trim() : null;
			// Removing the entry on a match means an order list that repeats a name still adds it
			// only once. Null entries trim to null and match nothing.
			lName = lTmp.remove(lName);
			if (lName != null) {
				lRests.remove(lName);
				lResult.add(lName);
			}
		}
		lResult.addAll(lRests);
		return lResult;
	}

	/**
	 * Reads the bundled epg_categories_order array; null only when there is no context.
	 */
	private String[] getLocalCategoriesOrder(Context context) {
		String[] categories = null;
		if (context != null) {
			categories = context.getResources().getStringArray(EpgResourceIds.epg_categories_order);
		}
		AppLog.d("LivePlayerActivity", "getLocalCategoriesOrder() rv: " + Arrays.toString(categories));
		return categories;
	}

	@SuppressWarnings("deprecation")
	private String[] getRemoteCategoriesOrder(Context context) {
		String[] categories = null;
		AppLog.d("LivePlayerActivity", "getRemoteCategoriesOrder() ++");
		if (context != null) {
			String url = context.getResources().getString(StringIds.epg_categories_order_url);
			AppLog.d("LivePlayerActivity", "getRemoteCategoriesOrder() url: " + url);
			if (url != null) {
				if (url.startsWith("imgs://")) {
					categories = loadCategoriesFromImgs(url);
				} else if (url.startsWith("http://") || url.startsWith("https://")) {
					categories = splitCategories(url);
				} else {
					AppLog.w("LivePlayerActivity", "getRemoteCategoriesOrder() unknown protocol");
				}
			}
		}
		AppLog.d("LivePlayerActivity", "getRemoteCategoriesOrder() -- rv: " + Arrays.toString(categories));
		return categories;
	}

	@SuppressWarnings("deprecation")
	private static String[] loadCategoriesFromImgs(String url) {
		byte[] binCategories = null;
		try {
			binCategories = ConnsecReader.getData(url);
		} catch(Exception e) {
			AppLog.e("LivePlayerActivity", "getCategoriesFromImgs() e: " + e);
		}
		String[] categories = null;
		if (binCategories != null) {
			categories = StringUtils.split(new String(binCategories), "\n", 50);
		}
		return categories;
	}

	/**
	 * Reads lines with 50 passed as the limit. An empty result becomes null so the caller falls
	 * back to the local order.
	 */
	private static String[] splitCategories(String url) {
		List<String> lLines = NetworkUtils.readLines(url, 50);
		return lLines.isEmpty() ? null : lLines.toArray(new String[lLines.size()]);
	}

	/**
	 * Quality selection applies only to plain INTERNET sources (not RTSP or STB) and only when
	 * supportsQualitySelection() holds. It gates setupPlaybackQualities.
	 */
	@Override
	public boolean isActive() {
		return (supportsQualitySelection() && (sourceType == SourceType.INTERNET));
	}

	/**
	 * Focus changes are ignored, and audioFocusState is not updated.
	 */
	@Override
	public void onAudioFocusChange(int focusChange) {
	}

	/**
	 * Volume keys reset the player's volume control. Every key, volume or not, still reaches the
	 * default handling.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_VOLUME_DOWN:
			case KeyEvent.KEYCODE_VOLUME_UP:
			case KeyEvent.KEYCODE_VOLUME_MUTE:
				if (playerFragment != null) {
					playerFragment.resetVolumeControl();
				}
				break;
		}

		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void onBackPressed() {
		boolean fromAndroidTv = false;
		Intent intent = getIntent();
		if (intent != null) {
			fromAndroidTv = intent.getBooleanExtra("com.welteno.android.core.constants.BackToParent", false);
		}

		// servicesLayout stays null in portrait, so this branch never runs there.
		if ((servicesLayout != null) && (!isPanelHidden())) {
			hideServicePanel();
		} else if ((fromAndroidTv == true) && (getSupportFragmentManager().getBackStackEntryCount() == 0)) {
			finish();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * sourceType and previewAsset are settled from the intent before super.onCreate runs. The
	 * interface is then built only in landscape. The order matters: setupUserInterface assigns
	 * servicesLayout and the fragments that collapseServicePanel dereferences.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		categoryTitle = getText(StringIds.select_category);
		preferences = ModuleUtils.getModulePreferences(this, LiveEventMarker.class);
		runtimeConfiguration = RuntimeConfigurationProvider.get(getApplicationContext());

		Intent intent = getIntent();

		if (intent != null) {
			if (intent.hasExtra("PARAM_PREVIEW_SOURCE_TYPE")) {
				sourceType = ((SourceType) intent.getSerializableExtra("PARAM_PREVIEW_SOURCE_TYPE"));
			}
			if (intent.hasExtra("PARAM_PREVIEW_SERVICE_ASSET")) {
				previewAsset = ((RecordingItem) intent.getSerializableExtra("PARAM_PREVIEW_SERVICE_ASSET"));
			}
		}

		// Throws junit's AssertionFailedError when the intent extra holds a null source type.
		Assert.assertNotNull("SourceType cannot be null at this point", sourceType);

		super.onCreate(savedInstanceState);

		// In portrait no content view is set, so the views, fragments, progress dialog and
		// reminder controller all stay null.
		boolean isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
		if (isLandscape) {
			setContentView(LayoutIds.activity_live);
			setupUserInterface(intent);
			collapseServicePanel();
			progressDialog = ProgressDialogFragment.newInstance();
			progressDialog.setCancelable(true);
			// Cancelling the dialog, which is allowed, calls a listener that gets the activity.
			progressDialog.setCancelListener(new FinishActivityListener(this));
			progressDialog.show(getSupportFragmentManager(), null);
			setupPlaybackQualities();
			reminderController = new ReminderListener(this);
			// The reminder manager is initialised and then reset, in that order.
			reminderController.initReminderManager();
			reminderController.resetReminderManager();
		}
	}

	/**
	 * Both calls are null-checked: the category popup may never have been built, and in portrait
	 * there is no reminder controller.
	 */
	@Override
	protected void onDestroy() {
		if (categoryPopup != null) {
			categoryPopup.dismissIfShowing();
		}
		if (reminderController != null) {
			reminderController.onReminderCleared();
		}
		super.onDestroy();
	}

	/**
	 * Only PLAY_SERVICE_ASSET intents are acted on. Every intent, including one without an action,
	 * is still stored by setIntent below.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		if (IntentActions.getActionName(this, IntentAction.PLAY_SERVICE_ASSET).equals(intent.getAction())) {
			if (intent.hasExtra("PARAM_PREVIEW_SOURCE_TYPE")) {
				sourceType = ((SourceType) intent.getSerializableExtra("PARAM_PREVIEW_SOURCE_TYPE"));
				if (serviceListFragment != null) {
					serviceListFragment.setSourceType(sourceType);
				}
			}
			// A missing extra gives null, and only the source type update above takes effect.
			RecordingItem previewAsset = ((RecordingItem) intent.getSerializableExtra("PARAM_PREVIEW_SERVICE_ASSET"));
			// Services are identified by their getChannelId() value, the same value saved as
			// last_selected_service_id in onStop. An intent for the service already playing is
			// ignored.
			if ((previewAsset != null) && ((currentAsset == null) || (previewAsset.getChannelId() != currentAsset.getChannelId()))) {
				if (serviceListFragment != null) {
					List<RecordingItem> lServices = serviceListFragment.getServices();
					// While the list has no services yet, the requested service is kept in the
					// previewAsset field.
					if ((lServices == null) || (lServices.isEmpty())) {
						this.previewAsset = previewAsset;
					} else {
						RecordingItem item = null;
						int eventId = previewAsset.getChannelId();
						// A channel id of -1 never matches. If no listed service has the id,
						// nothing is selected or played, and the request is not stored either.
						// Example: a request for channel 7 against ids [3, 7, 9] selects and plays
						// the second service.
						if (eventId != -1) {
							for (RecordingItem service : lServices) {
								int startTime = service.getChannelId();
								if (eventId == startTime) {
									item = service;
									break;
								}
							}
						}
						if (item != null) {
							if (serviceListFragment != null) {
								serviceListFragment.selectService(item);
							}
							hideServicePanel();
							play(item);
						}
					}
				} else {
					this.previewAsset = previewAsset;
				}
			}
		}
		// Later getIntent callers, such as the BackToParent check and the PARAM_LAUNCHED_BY_CLASS
		// removal, then see this newest intent.
		setIntent(intent);
		super.onNewIntent(intent);
	}

	/**
	 * Clears the running panel animation's listener so its end callback no longer fires, then
	 * collapses the panel at once.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (servicesLayout != null) {
			android.view.animation.Animation animation = servicesLayout.getAnimation();
			if (animation != null) {
				animation.setAnimationListener(null);
			}
			collapseServicePanel();
		}
	}

	@Override
	protected void onStart() {
		started = true;
		this.audioFocusState = 0;
		AudioManager audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
		// Requests full focus on the music stream and ignores the result.
		audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
		super.onStart();
	}

	/**
	 * Gives up audio focus and commits the playing service's channel id to
	 * last_selected_service_id. Nothing is written when nothing is current.
	 */
	@Override
	protected void onStop() {
		started = false;
		this.audioFocusState = 0;
		AudioManager audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
		audioManager.abandonAudioFocus(this);
		AppLog.d("LivePlayerActivity", "onStop()");
		RecordingItem asset = this.currentAsset;
		if (asset != null) {
			SharedPreferences.Editor editor = preferences.edit();
			editor.putInt("last_selected_service_id", asset.getChannelId());
			editor.commit();
		}
		super.onStop();
	}

	@Override
	public void onLockScreenShown() {
		// Swipe gestures for changing services are disabled while the lock screen shows and added back
		// when it hides.
		gestureOverlay.removeOnGesturePerformedListener(gestureListener);
	}

	@Override
	public void onLockScreenHidden() {
		gestureOverlay.addOnGesturePerformedListener(gestureListener);
	}

	/**
	 * Does nothing.
	 */
	@Override
	public void reset() {

	}

	/**
	 * Returns a new PlayerStateListener on every call.
	 */
	@Override
	public PlayerControlsCallback getControlsCallback() {
		return new PlayerStateListener(this);
	}

	/**
	 * Only returns the current sourceType; nothing is registered.
	 */
	public SourceType registerMobileAccessListener() {
		return sourceType;
	}

	/**
	 * Delegates to the reminder controller created in onCreate.
	 */
	@Override
	public boolean matches(RecordingItem mediaAsset, ScheduledItem item) {
		return reminderController.matches(mediaAsset, item);
	}

	public String getHeaderTitle() {
		return headerTitle;
	}

	/**
	 * Counts the panel as hidden when there is no layout, when it is View.GONE (8), or when an
	 * animation is attached while the tag is "Hide". A panel still fading out therefore already
	 * counts as hidden.
	 */
	private boolean isPanelHidden() {
		boolean result = true;
		if (servicesLayout != null) {
			Animation animation;
			animation = servicesLayout.getAnimation();
			result = (servicesLayout.getVisibility() == 8) || ((animation != null) && ("Hide".equals(servicesLayout.getTag())));
		}
		return result;
	}

	/**
	 * Asks the list to advance. Playback changes only when the list returns a service that differs
	 * from currentAsset; then the PARAM_LAUNCHED_BY_CLASS extra is dropped and the panel fades
	 * out.
	 */
	final void selectNextService() {
		Date date = new Date();
		AppLog.tl("LivePlayerActivity time&", "entry selectNextService :" + date.toString());
		RecordingItem selectedServiceAsset = serviceListFragment.selectNextService();
		AppLog.d("LivePlayerActivity", "selectNextService() selectedServiceAsset: " + selectedServiceAsset);
		if ((selectedServiceAsset != null) && (!selectedServiceAsset.equals(currentAsset))) {
			getIntent().removeExtra("PARAM_LAUNCHED_BY_CLASS");
			hideServicePanel();
			play(selectedServiceAsset);
		}
		Date endDate = new Date();
		AppLog.tl("LivePlayerActivity time&", "exit selectNextService :" + endDate.toString());
		AppLog.tl("LivePlayerActivity time&", "selectNextService :" + String.valueOf(endDate.getTime() - date.getTime()));
	}

	/**
	 * Mirror of selectNextService, moving backward through the list.
	 */
	final void selectPreviousService() {
		Date date = new Date();
		AppLog.tl("LivePlayerActivity time&", "entry selectPreviousService :" + date.toString());
		RecordingItem selectedServiceAsset = serviceListFragment.selectPreviousService();
		AppLog.d("LivePlayerActivity", "selectPreviousService() selectedServiceAsset: " + selectedServiceAsset);
		if ((selectedServiceAsset != null) && (!selectedServiceAsset.equals(currentAsset))) {
			getIntent().removeExtra("PARAM_LAUNCHED_BY_CLASS");
			hideServicePanel();
			play(selectedServiceAsset);
		}
		Date endDate = new Date();
		AppLog.tl("LivePlayerActivity time&", "exit selectPreviousService :" + endDate.toString());
		AppLog.tl("LivePlayerActivity time&", "selectPreviousService :" + String.valueOf(endDate.getTime() - date.getTime()));
	}

	/**
	 * Runs only when the panel exists and counts as hidden. It hides the controls, loads the
	 * selected service's events, shows both fragments and fades the panel in over 300 ms.
	 */
	final void expandServicePanel() {
		if ((servicesLayout != null) && (isPanelHidden())) {
			playerFragment.setControlsVisible(false);
			playerFragment.hideNow(2);
			eventListFragment.loadSource(serviceListFragment.getSelectedService());
			servicesLayout.setVisibility(View.VISIBLE);
			try {
				FragmentTransaction lTransaction = getSupportFragmentManager().beginTransaction();
				if ((eventListFragment != null) && (eventListFragment.isAdded())) {
					lTransaction.show(eventListFragment);
				}
				if ((serviceListFragment != null) && (serviceListFragment.isAdded())) {
					lTransaction.show(serviceListFragment);
				}
				lTransaction.commit();

				// Starting from the alpha of a still-running fade keeps a reversal smooth. For
				// example, a fade-out at alpha 0.6 becomes a 0.6 to 1.0 fade-in, and the old
				// listener is detached so it cannot act.
				float startAlpha = 0f;
				Animation oldAnimation = servicesLayout.getAnimation();
				if ((oldAnimation != null) && (!oldAnimation.hasEnded())) {
					Transformation rt = new Transformation();
					oldAnimation.getTransformation(AnimationUtils.currentAnimationTimeMillis(), rt);
					startAlpha = rt.getAlpha();
					oldAnimation.setAnimationListener(null);
				}
				Animation newAnimation = new AlphaAnimation(startAlpha, 1.0f);
				newAnimation.setDuration(300L);
				newAnimation.setInterpolator(new DecelerateInterpolator());
				newAnimation.setAnimationListener(new TagClearingAnimationListener(this));
				servicesLayout.setTag("Show");
				servicesLayout.startAnimation(newAnimation);
			} catch (Throwable t) {
				servicesLayout.setVisibility(View.INVISIBLE);
				playerFragment.setControlsVisible(true);
				playerFragment.showNow(3);
			}
		}
	}

	/**
	 * Collapses at once, without animation. Reselecting currentAsset keeps the list in step with
	 * what plays. servicesLayout is dereferenced without a check, so callers must have run
	 * setupUserInterface.
	 */
	final void collapseServicePanel() {
		servicesLayout.setVisibility(View.GONE);
		servicesLayout.setTag(null);
		if (currentAsset != null) {
			serviceListFragment.selectService(currentAsset);
		}
		FragmentTransaction lTransaction = getSupportFragmentManager().beginTransaction();
		if ((eventListFragment != null) && (eventListFragment.isAdded())) {
			lTransaction.hide(eventListFragment);
		}
		if ((serviceListFragment != null) && (serviceListFragment.isAdded())) {
			lTransaction.hide(serviceListFragment);
		}
		lTransaction.commit();
		playerFragment.showNow(3);
		playerFragment.setControlsVisible(true);
	}

	/**
	 * Fades out over 300 ms from the current alpha, reversing any fade-in mid-way, and does not
	 * change visibility itself. The "Hide" tag makes isPanelHidden report true at once, so
	 * repeated calls do not restart the fade. The end listener gets the activity.
	 */
	final void hideServicePanel() {
		if (servicesLayout != null && !isPanelHidden()) {
			float startAlpha = 1f;
			Animation oldAnimation = servicesLayout.getAnimation();
			if ((oldAnimation != null) && (!oldAnimation.hasEnded())) {
				Transformation rt = new Transformation();
				oldAnimation.getTransformation(AnimationUtils.currentAnimationTimeMillis(), rt);
				startAlpha = rt.getAlpha();
				oldAnimation.setAnimationListener(null);
			}
			Animation newAnimation = new AlphaAnimation(startAlpha, 0f);
			newAnimation.setDuration(300L);
			newAnimation.setInterpolator(new AccelerateInterpolator());
			newAnimation.setAnimationListener(new ActivityAnimationEndListener(this));
			servicesLayout.setTag("Hide");
			servicesLayout.startAnimation(newAnimation);
		}
	}
}
