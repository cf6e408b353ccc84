/*
 * An electronic program guide screen: one fragment lists channels, another shows the selected
 * channel's schedule, and a preview player, search, category filter and calendar reminders sit
 * alongside them. The current filter label in currentFilter decides which SourceType a preview
 * uses, and restorePreview switches the filter to match an incoming preview's source before
 * selecting its channel. onNamesLoaded runs when channel names arrive. It sets initialized, builds
 * the category popup and restores the channel that onPause and restorePreview save in module
 * preferences under last_epg_channel. Resume and pause attach and detach the StbMonitor listener
 * and reload and save favorites.
 */
package com.welteno.android.module.epg;

import android.accounts.Account;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welteno.android.core.MediaSource;
import com.welteno.android.core.SourceType;
import com.welteno.android.core.VideoCodec;
import com.welteno.android.core.configuration.PlaybackRuntimeConfiguration;
import com.welteno.android.core.configuration.RuntimeConfiguration;
import com.welteno.android.core.configuration.RuntimeConfigurationProvider;
import com.welteno.android.core.constants.BaseModuleConfiguration;
import com.welteno.android.core.data.RecordingItem;
import com.welteno.android.core.data.RecordingService;
import com.welteno.android.core.data.RecordingUtils;
import com.welteno.android.core.data.ScheduledItem;
import com.welteno.android.core.epg.ActivityViewStateCallback;
import com.welteno.android.core.epg.AServiceAssetPreviewActivity;
import com.welteno.android.core.followme.ToastUtils;
import com.welteno.android.core.fragments.BasePlayerFragment;
import com.welteno.android.core.fragments.PlayerEventListener;
import com.welteno.android.core.fragments.PlayerEventListenerFactory;
import com.welteno.android.core.intent.IntentAction;
import com.welteno.android.core.intent.IntentActions;
import com.welteno.android.core.playback.session.PlaybackSession;
import com.welteno.android.core.playback.session.SessionFactory;
import com.welteno.android.core.registration.StbMonitor;
import com.welteno.android.core.registration.StbState;
import com.welteno.android.core.util.AppLog;
import com.welteno.android.core.util.FavoritesManager;
import com.welteno.android.core.util.ModuleUtils;
import com.welteno.android.core.widgets.popup.filter.CategoryPopup;
import com.welteno.android.core.widgets.popup.filter.CategoryType;
import com.welteno.android.core.widgets.search.SearchController;
import com.welteno.android.core.widgets.search.SearchVisibilityListener;
import com.welteno.android.core.widgets.search.SearchWidget;
import com.welteno.android.module.epg.listeners.EpgActionHandler;
import com.welteno.android.module.epg.search.EpgSearchAdapter;
import com.welteno.android.module.reminders.AccountPopup;
import com.welteno.android.module.reminders.ReminderActionListener;
import com.welteno.android.module.reminders.ReminderCalendarPopup;
import com.welteno.android.module.reminders.calendar.CalendarEntry;
import com.welteno.android.module.reminders.calendar.CalendarException;
import com.welteno.android.module.reminders.calendar.CalendarUtils;
import com.welteno.android.module.reminders.calendar.EventMatcher;
import com.welteno.android.module.reminders.calendar.ReminderDelegate;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import junit.framework.Assert;

public class EpgActivity extends AServiceAssetPreviewActivity implements PlayerEventListenerFactory,
        SearchVisibilityListener, EpgActionHandler, LiveButtonListener,
        FollowOnTvListener, ServiceNamesCallback, ServiceEventCallback,
        EventMatcher, ReminderActionListener {
    /**
     * Shows the general title or the active filter name, and its RelativeLayout rules are swapped
     * when search opens and closes.
     */
    TextView headerTextView;
    ServiceListFragment serviceListFragment;
    ServiceEpgFragment epgFragment;
    /**
     * Title text handed to the category popup when it is built in onNamesLoaded.
     */
    private CharSequence selectCategoryText;
    /**
     * The localized filter labels double as filter identifiers: currentFilter holds one of them
     * and every filter decision compares it with equals.
     */
    String allChannelsLabel;
    private String favoriteChannelsLabel;
    private String enRouteLabel;
    String atHomeLabel;
    String generalEpgTitle;
    /**
     * Favorites store created with the name "epg"; reloaded on every resume and written on pause
     * only when it reports external changes.
     */
    FavoritesManager epgTracker;
    SparseArray<String> serviceLogoUrls;
    /**
     * Registered with StbMonitor in onResume and removed in onPause, so it only hears STB state
     * changes while the screen is in the foreground.
     */
    private ReadyStateListener networkListener;
    private ReminderController reminderController;
    RuntimeConfiguration runtimeConfiguration;
    /**
     * Stays null until onNamesLoaded, so every use outside that method checks for null first.
     */
    CategoryPopup categoryPopup;
    SearchController searchView;
    /**
     * False until onNamesLoaded runs. It gates the EPG update in selectService, the filter
     * branching in restorePreview, the at-home category refresh in onResume and the reminder icon
     * enabling in onNewIntent.
     */
    boolean initialized;
    /**
     * Starts as allChannelsLabel and is reset to it in onNamesLoaded; restorePreview and the
     * filter listener move it between labels.
     */
    String currentFilter;

    /**
     * Created lazily on the first reminder action and reused after that.
     */
    ReminderDelegate reminderManager;

    /**
     * Passes the intent on to the reminder controller
     */
    final void handlePreviewIntent(final Intent intent) {
        // The controller is built in onCreate and rebuilt in onNewIntent, but the null check still
        // covers calls made before onCreate has set it.
        if (reminderController != null) {
            reminderController.handleGotoEpgIntent(intent);
        }
    }


    @Override
    public PlayerEventListener createEventListener(BasePlayerFragment basePlayerFragment) {
        // Each player fragment gets its own callback bound to this activity, so player events come
        // back here.
        return new EpgPlayerCallback(this, basePlayerFragment);
    }

    protected boolean resetPlayer() {
        // Always true, so the home-screen branch of onBackPressed depends only on the back stack
        // being empty.
        return true;
    }

    @Override
    protected int getContentLayoutId() {
        return EpgLayoutIds.activity_epg_service_assets_and_event_assets_lists;
    }

    @Override
    protected int getPlayerFragmentId() {
        return EpgViewIds.serviceAssetPreviewPlayerFragment;
    }

    @Override
    protected int getContainerId() {
        return EpgViewIds.serviceAssetPreviewPlayerContainer;
    }

    @Override
    protected int getTitleViewId() {
        return EpgViewIds.serviceAssetPreviewTitle;
    }

    @Override
    protected int getClickViewId() {
        return EpgViewIds.serviceAssetPreviewCloseView;
    }

    /**
     * Builds playback information for player
     *
     * @param channel channel
     */
    private MediaSource buildPlaybackInfo(RecordingItem channel) {
        // Stays null for a null channel. resolveItemSource also receives getCurrentSourceType,
        // which may be null under the all or favorite filters.
        MediaSource result = null;
        if (channel != null) {
            SourceType sourceType = getCurrentSourceType();
            result = RecordingUtils.resolveItemSource(runtimeConfiguration, channel, sourceType);
        }
        return result;
    }

    /**
     * Gets the type of player that will be used to show the service.
     *
     * @return the source type to be used
     */
    public SourceType getCurrentSourceType() {
        // Picks the source from the filter first and from configured codecs second. En route
        // always means internet, all or favorite channels give null, and any other filter prefers
        // STB when STB codecs exist, then internet when internet codecs exist, else null. Example:
        // with the at-home filter and a non-empty STB codec set the result is STB. Below ICS every
        // internet choice becomes INTERNET_RTSP, and the internet codec set is read for that
        // variant.
        SourceType result = null;
        boolean isVideoRtspRequired = RuntimeConfigurationProvider.isBelowIcs();
        PlaybackRuntimeConfiguration playbackConfiguration = runtimeConfiguration.getPlaybackConfiguration();

        Set<VideoCodec> videoCodecs = playbackConfiguration.getCodecs(
                isVideoRtspRequired ? SourceType.INTERNET_RTSP : SourceType.INTERNET);
        Set<VideoCodec> stbVideoCodecs = playbackConfiguration.getCodecs(SourceType.STB);
        // Order matters: the en-route check comes before the codec checks, so that filter never
        // yields STB even when STB codecs are configured.
        if (enRouteLabel.equals(currentFilter)) {
            result = isVideoRtspRequired ? SourceType.INTERNET_RTSP : SourceType.INTERNET;
        } else if (allChannelsLabel.equals(currentFilter) || favoriteChannelsLabel.equals(currentFilter)) {
            // do nothing
        } else if (stbVideoCodecs != null && !stbVideoCodecs.isEmpty()) {
            result = SourceType.STB;
        } else if (videoCodecs != null && !videoCodecs.isEmpty()) {
            result = isVideoRtspRequired ? SourceType.INTERNET_RTSP : SourceType.INTERNET;
        }

        return result;
    }

    /**
     * Create a play request
     *
     * @param channel target channel
     * @return playback request instance
     */
    private PlaybackSession<RecordingItem> createPlaybackRequest(
            RecordingItem channel) {
        // create play request
        PlaybackSession<RecordingItem> result = null;
        // A null media source means there is no request, and both click handlers then skip the
        // preview entirely.
        MediaSource playbackInfo = buildPlaybackInfo(channel);
        if (playbackInfo != null) {
            result = SessionFactory.createServiceAssetSession(getApplicationContext(), channel, playbackInfo);
        }
        return result;
    }

    @Override
    public void onBackPressed() {
        // Back closes an open search first. With an empty back stack it goes to the home screen
        // and finishes; otherwise the default back handling pops the stack.
        if ((searchView != null) && searchView.isShowing()) {
            searchView.hide();
        } else if (resetPlayer() && getSupportFragmentManager().getBackStackEntryCount() <= 0) {
            // Go back to the home screen
            startActivity(new Intent(IntentActions.getActionName(this, IntentAction.GOTO_HOMESCREEN)));
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppLog.d("EpgActivity", "> onCreate(Bundle)");

        // The labels, title, configuration and reminder controller are all set before
        // super.onCreate is called, so they already exist when the inherited setup runs.
        selectCategoryText = getText(StringIds.select_category);
        allChannelsLabel = getString(StringIds.filter_all_channels);
        favoriteChannelsLabel = getString(StringIds.filter_favorite_channels);
        enRouteLabel = getString(StringIds.filter_en_route);
        atHomeLabel = getString(StringIds.filter_at_home);
        // Combines the two strings with a separator, for example "<general_epg> -
        // <filter_all_channels>"; restorePreview and onNamesLoaded restore the header to this
        // value.
        generalEpgTitle = getString(StringIds.general_epg) + " - " + allChannelsLabel;
        currentFilter = allChannelsLabel;
        runtimeConfiguration = RuntimeConfigurationProvider.get(getApplicationContext());
        reminderController = new ReminderController(this);

        super.onCreate(savedInstanceState);
        // When the base activity reports the screen as unsupported, fragments, search, favorites
        // and reminders are never set up and those fields stay null.
        if (!isUnsupported()) {
            // get fragments
            FragmentManager fragmentManager = getSupportFragmentManager();
            serviceListFragment = (ServiceListFragment) fragmentManager.findFragmentById(EpgViewIds.serviceListFragment);
            epgFragment = (ServiceEpgFragment) fragmentManager.findFragmentById(EpgViewIds.serviceEpgFragment);

            headerTextView = (TextView) findViewById(EpgViewIds.headerTextView);
            headerTextView.setText(generalEpgTitle);
            headerTextView.setOnClickListener(new PlayerClickListener(this));
            networkListener = new ReadyStateListener(this);
            epgTracker = new FavoritesManager(this, "epg");
            initSearch();
            serviceLogoUrls = serviceListFragment.getServiceLogoUrls();
            // The reminder popup takes the service logo URLs, so the icon is set up after them.
            reminderController.initReminderIcon();
            // Only on a fresh creation, not after a state restore. Posting defers the intent
            // handling until onCreate has returned and the looper reaches the message.
            if (savedInstanceState == null) {
                // Run after the current message has been handled
                new Handler(getMainLooper()).post(new EpgIntentRunnable(this));
            }
        }
        AppLog.d("EpgActivity", "< onCreate(Bundle)");
    }

    /**
     * Initialize the search
     */
    private void initSearch() {
        // Three anchor views for the search panel are passed in, with this activity as the
        // listener that gets the shown and hidden callbacks.
        searchView = new SearchController(getBaseContext(), findViewById(EpgViewIds.searchViewBottom),
                findViewById(EpgViewIds.searchViewLeft), findViewById(EpgViewIds.searchViewRight),
                EpgActivity.this, true);

        // The adapter receives the recording list taken at this moment, together with the list
        // fragment.
        EpgSearchAdapter searchAdapter = new EpgSearchAdapter(this,
                RecordingService.getInstance(this).getRecordings(), serviceListFragment);
        searchView.setSearchWidget((SearchWidget) findViewById(EpgViewIds.searchWidget));
        searchView.setSearchAdapter(searchAdapter, "epg");

        // set selection listening
        searchView.setResultClickListener(new ProgramSelectListener(this));

        // set search listening
        ((ImageButton) findViewById(EpgViewIds.searchIcon)).setOnClickListener(new EpgSearchClickListener(this));
    }

    @Override
    public void onSearchShown() {
        // The search icon is hidden while search is open.
        findViewById(EpgViewIds.searchIcon).setVisibility(View.GONE);

        android.widget.RelativeLayout.LayoutParams layoutParams =
                (android.widget.RelativeLayout.LayoutParams) headerTextView.getLayoutParams();
        // An anchor of 0 removes CENTER_IN_PARENT, so the header can sit to the left of
        // changeListLayout instead of covering it.
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
        layoutParams.addRule(RelativeLayout.LEFT_OF, EpgViewIds.changeListLayout);
        headerTextView.setLayoutParams(layoutParams);
    }

    @Override
    public void onSearchHidden() {
        // Reverses onSearchShown: the icon comes back and the header is centered in the parent
        // again.
        findViewById(EpgViewIds.searchIcon).setVisibility(View.VISIBLE);

        android.widget.RelativeLayout.LayoutParams layoutParams =
                (android.widget.RelativeLayout.LayoutParams) headerTextView.getLayoutParams();
        layoutParams.addRule(RelativeLayout.LEFT_OF, -1);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        headerTextView.setLayoutParams(layoutParams);
    }

    @Override
    protected void restorePreview(final Intent intent) {
        // Both extras are required. A missing one makes the assertion throw AssertionFailedError
        // before anything is saved.
        RecordingItem channel = (RecordingItem) intent.getSerializableExtra("PARAM_PREVIEW_SERVICE_ASSET");
        SourceType sourceType = (SourceType) intent.getSerializableExtra("PARAM_PREVIEW_SOURCE_TYPE");

        Assert.assertNotNull("Service cannot be null!", channel);
        Assert.assertNotNull("SourceType cannot be null!", sourceType);

        // Save last loaded channel
        SharedPreferences preferences = ModuleUtils.getModulePreferences(EpgActivity.this,
                (Class<? extends BaseModuleConfiguration>) (Class) EpgEventListener.class);
        SharedPreferences.Editor editor = preferences.edit();
        // The channel's count is the key written under last_epg_channel. onNamesLoaded compares
        // against getChannelId() to restore the selection.
        editor.putInt("last_epg_channel", channel.getChannelId());
        // commit writes synchronously, so a later onNamesLoaded reading last_epg_channel sees this
        // channel.
        editor.commit();

        // Defaults to false when the sender did not set the extra.
        boolean pinChecked = intent.getBooleanExtra("PARAM_WAS_PIN_CHECKED", false);

        // This handler is only used by the branches that refilter the list through applyFilter;
        // the other branches select the channel directly.
        EpgLoadCallback responseHandler = new EpgLoadCallback(EpgActivity.this,
                pinChecked, channel, sourceType);

        ServiceListFragment servicesFragment = (ServiceListFragment) getSupportFragmentManager()
                .findFragmentById(EpgViewIds.serviceListFragment);
        TextView filterName = (TextView) findViewById(EpgViewIds.headerTextView);
        // Before the names are loaded, or under the all-channels filter, the filter is reset and
        // the channel selected directly. Internet sources need the en-route filter and STB needs
        // at-home; if that filter is already active the channel is selected, otherwise the list,
        // popup and header switch to it. Example: currentFilter is at-home and sourceType is
        // INTERNET, so currentFilter becomes en-route and applyFilter runs with responseHandler.
        if (allChannelsLabel.equals(currentFilter) || !initialized) {
            currentFilter = allChannelsLabel;
            if (filterName != null) {
                filterName.setText(generalEpgTitle);
            }
            selectService(pinChecked, channel, sourceType);
        } else if (sourceType == SourceType.INTERNET || sourceType == SourceType.INTERNET_RTSP) {
            if (enRouteLabel.equals(currentFilter)) {
                selectService(pinChecked, channel, sourceType);
            } else {
                currentFilter = enRouteLabel;
                servicesFragment.applyFilter(enRouteLabel, CategoryType.GROUPING, responseHandler);
                if (categoryPopup != null) {
                    categoryPopup.setSelectedCategory(enRouteLabel);
                }
                if (filterName != null) {
                    filterName.setText(enRouteLabel);
                }
            }
        } else if (sourceType == SourceType.STB) {
            if (atHomeLabel.equals(currentFilter)) {
                selectService(pinChecked, channel, sourceType);
            } else {
                currentFilter = atHomeLabel;
                servicesFragment.applyFilter(atHomeLabel, CategoryType.GROUPING, responseHandler);
                if (categoryPopup != null) {
                    categoryPopup.setSelectedCategory(atHomeLabel);
                }
                if (filterName != null) {
                    filterName.setText(atHomeLabel);
                }
            }
        } else {
            // Other source types keep the current filter and only select the channel.
            selectService(pinChecked, channel, sourceType);
        }
        // The inherited preview restore runs after the filter and selection are settled.
        super.restorePreview(intent);
    }

    /**
     * Selects the service in the list and, once initialized, shows its EPG
     */
    void selectService(final boolean pinChecked, final RecordingItem channel, final SourceType sourceType) {
        // select the service in the list
        FragmentManager fragmentManager = getSupportFragmentManager();
        // The fragments are looked up again here, and these locals shadow the fields of the same
        // names.
        ServiceListFragment serviceListFragment = (ServiceListFragment) fragmentManager.findFragmentById(EpgViewIds.serviceListFragment);
        ServiceEpgFragment epgFragment = (ServiceEpgFragment) fragmentManager.findFragmentById(EpgViewIds.serviceEpgFragment);

        serviceListFragment.selectService(channel);
        // Before initialization only the list selection changes; onNamesLoaded later loads the
        // schedule for whatever is selected.
        if (initialized) {
            epgFragment.setServiceAndEvent(channel, null, true);
        }
    }

    public FavoritesManager getEpgTracker() {
        return epgTracker;
    }

    @Override
    public void onItemClicked(final View view, final RecordingItem channel) {
        // A click shows the preview at once, while the live button below only prepares it; both do
        // nothing when no request can be built.
        PlaybackSession<RecordingItem> playRequest = createPlaybackRequest(channel);
        if (playRequest != null) {
            showPreview(playRequest, true);
        }
    }

    @Override
    public void onLiveButtonClick(final View view, final RecordingItem channel) {
        PlaybackSession<RecordingItem> playRequest = createPlaybackRequest(channel);
        if (playRequest != null) {
            preparePreview(playRequest);
        }
    }

    @Override
    public void onFollowOnTvClick(final View view, final RecordingItem channel) {
        // registered comes from the base activity. Without it, registration starts, and the
        // callback keeps the view and channel so the action can continue afterwards.
        if (registered) {
            bindPreview(view, channel);
        } else {
            startRegistration(new ActivityViewStateCallback(this, view, channel));
        }

    }

    @Override
    public void onNamesLoaded(List<RecordingItem> items, List<String> categories) {
        int selectedIndex = 0;
        AppLog.i("REMINDER_TAG", "onInitialized+++");
        // Set first, so anything that checks the flag during the rest of this method already sees
        // the screen as initialized.
        initialized = true;
        Set<VideoCodec> videoCodecs = runtimeConfiguration.
                getPlaybackConfiguration().
                getCodecs(SourceType.STB);
        // Adds at-home to the caller's category list only when STB codecs are configured and the
        // STB reports AVAILABLE_HGM_READY; onResume repeats this check later.
        if (videoCodecs != null && !videoCodecs.isEmpty() &&
                StbMonitor.getState() == StbState.AVAILABLE_HGM_READY) {
            categories.add(atHomeLabel);
        }
        categoryPopup = new CategoryPopup(getBaseContext(), selectCategoryText, categories,
                allChannelsLabel, favoriteChannelsLabel, Styles.AppTextAppearance_Large, false);
        categoryPopup.setCategoryListener(new FilterChangeListener(this));
        headerTextView.setText(generalEpgTitle);
        // Every names load resets the filter to all channels, matching the popup's default.
        currentFilter = allChannelsLabel;

        try {
            RecordingItem selectedService = serviceListFragment.getSelectedService();
            // With no current selection, the saved channel id is matched by a linear scan over
            // items. Example: saved id 7 found at position 2 selects index 2; a missing or unsaved
            // id leaves index 0.
            if (selectedService == null) {
                SharedPreferences preferences = ModuleUtils.getModulePreferences(this,
                        (Class<? extends BaseModuleConfiguration>) (Class) EpgEventListener.class);
                int serviceId = preferences.getInt("last_epg_channel", -1);
                if (serviceId != -1) {
                    Iterator<RecordingItem> iterator = items.iterator();
                    int position = 0;
                    while (iterator.hasNext()) {
                        if (iterator.next().getChannelId() == serviceId) {
                            selectedIndex = position;
                            break;
                        }
                        position++;
                    }
                }
                if (items != null) {
                    serviceListFragment.selectServiceAt(selectedIndex);
                    epgFragment.setServiceAndEvent(items.get(selectedIndex), null, true);
                }
            } else {
                epgFragment.setServiceAndEvent(selectedService, null, true);
            }
        } catch (Throwable e) {
            AppLog.wtf("EpgActivity", "Unbelivable exception has happened!", e);
            Assert.assertNull("Unbelivable exception has happened!", e);
        }
        // The reminder icon is only enabled once a channel and its schedule have been set.
        if (reminderController != null) {
            reminderController.enableReminderIcon();
        }
    }

    @Override
    public void onEventSelected(RecordingItem item, int position) {
        // A chosen item replaces the schedule shown, with no event preselected.
        epgFragment.setServiceAndEvent(item, null, true);
    }

    @Override
    protected void onDestroy() {
        // Reminders are released and any open popup or search is closed before the base teardown.
        if (reminderController != null) {
            reminderController.releaseReminders();
        }
        if (categoryPopup != null) {
            categoryPopup.dismissIfShowing();
        }
        if ((searchView != null) && searchView.isShowing()) {
            searchView.hide();
        }
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        // Each new intent gets a fresh controller. Its icon is enabled right away only when the
        // names have already loaded; otherwise onNamesLoaded enables it.
        reminderController = new ReminderController(this);
        reminderController.initReminderIcon();
        if (initialized) {
            reminderController.enableReminderIcon();
        }
        handlePreviewIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        // Saves the selected channel id so the next onNamesLoaded can restore it.
        if (serviceListFragment != null) {
            RecordingItem service = serviceListFragment.getSelectedService();
            if (service != null) {
                SharedPreferences preferences = ModuleUtils.getModulePreferences(this,
                        (Class<? extends BaseModuleConfiguration>) (Class) EpgEventListener.class);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putInt("last_epg_channel", service.getChannelId());
                editor.commit();
            }
        }

        if (networkListener != null) {
            // Paired with addListener in onResume, so no STB callbacks arrive while paused.
            StbMonitor.removeListener(networkListener);
        }
        // Save favorites
        if (epgTracker != null && epgTracker.hasExternalChanges()) {
            epgTracker.saveFavorites();
        }

        super.onPause();
    }

    @Override
    protected void onResume() {
        if (networkListener != null) {
            StbMonitor.addListener(networkListener);
        }
        // The STB state may change while paused, so at-home is added to or removed from the
        // existing popup to match the same condition used in onNamesLoaded.
        if (initialized && categoryPopup != null) {
            Set<VideoCodec> videoCodecs = runtimeConfiguration.
                    getPlaybackConfiguration().
                    getCodecs(SourceType.STB);
            if (videoCodecs != null && !videoCodecs.isEmpty() &&
                    StbMonitor.getState() == StbState.AVAILABLE_HGM_READY) {
                categoryPopup.addCategory(atHomeLabel);
            } else {
                categoryPopup.removeCategory(atHomeLabel);
            }
        }
        if (epgTracker != null) {
            epgTracker.reloadFavorites();
        }
        super.onResume();
    }

    @Override
    public boolean matches(RecordingItem service, ScheduledItem event) {
        // Reminder matching is handed entirely to the controller.
        return reminderController.matches(service, event);
    }

    @Override
    public void onReminderAction(View anchor, RecordingItem service, ScheduledItem event, String serviceName) {
        // Without a selected account, the account popup is shown. With an account but no selected
        // calendar (-1), the calendar popup lists that account's calendars. With both set, the
        // reminder is toggled at once.
        Context context = getApplicationContext();
        Account selectedAccount = CalendarUtils.getSelectedAccount(context);
        if (reminderManager == null) {
            reminderManager = new ReminderDelegate(getApplicationContext());
        }
        if (selectedAccount != null) {
            if (CalendarUtils.findSelectedCalendarId(context) != -1) {
                addReminder(reminderManager, service, event, serviceName);
            } else {
                // The compact-layout flag from the runtime configuration is passed to both popups
                // as their date-picker setting.
                boolean isDatePickerAttached = RuntimeConfigurationProvider.get(
                        getApplicationContext()).isCompact();
                ArrayList<CalendarEntry> calendarEntries = CalendarUtils.listCalendarsFor(
                        context, selectedAccount);
                new ReminderCalendarPopup(this, calendarEntries, isDatePickerAttached,
                        service, event, serviceName, reminderManager).showAboveAnchor(anchor);
            }
        } else {
            boolean isDatePickerAttached = RuntimeConfigurationProvider.get(
                    getApplicationContext()).isCompact();
            ArrayList<Account> accounts = CalendarUtils.listGoogleAccounts(getApplicationContext());
            new AccountPopup(this, accounts, isDatePickerAttached,
                    service, event, serviceName, reminderManager).showAbove(anchor);
        }
    }

    void addReminder(final ReminderDelegate delegate, final RecordingItem service,
                             final ScheduledItem event, String serviceName) {
        // Acts as a toggle: an existing reminder for the event is removed, otherwise one is added.
        if (delegate.hasReminder(service, event)) {
            delegate.removeReminder(getApplicationContext(), event);
        } else {
            try {
                delegate.addReminder(getApplicationContext(), service, event, serviceName);
            } catch (CalendarException e) {
                // Only an exception whose message equals that exact text shows a toast; any other
                // CalendarException is dropped without feedback.
                if (e.getMessage().equals("add event to calendar exception: ")) {
                    ToastUtils.makeToast(getApplicationContext(), StringIds.reminder_add_to_callendar_error, 1).show();

                }
            }
        }
    }
}
