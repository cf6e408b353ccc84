/*
 * Shows the user's recordings in a list that can be filtered by category and sorted, with a search
 * bar, and handles the per-row actions play, resume, follow-me and delete. onCreate takes the sort
 * order and filter from the saved state, then the launch intent extras, then module preferences.
 * Unless the orientation helper blocks it, onCreate then builds the label maps, the category
 * popup, the list and a loader for scheduled recordings. The adapter, list view, category widgets,
 * handler, filter and pending flags are static, so the static scroll and refresh helpers can reach
 * them without an instance; onDestroy releases and clears them. The chosen sort order and filter
 * are written to preferences on save and when leaving with back, and the next onCreate reads them
 * back.
 */
package com.welteno.android.module.recordings;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welteno.android.core.SourceType;
import com.welteno.android.core.VideoCodec;
import com.welteno.android.core.MediaSource;
import com.welteno.android.core.activities.ModuleMainActivity;
import com.welteno.android.core.configuration.RuntimeConfiguration;
import com.welteno.android.core.configuration.RuntimeConfigurationProvider;
import com.welteno.android.core.data.RecordingListQueryable;
import com.welteno.android.core.data.RecordingQuery;
import com.welteno.android.core.data.RecordingService;
import com.welteno.android.core.data.RecordingState;
import com.welteno.android.core.data.RecordingUtils;
import com.welteno.android.core.data.Recording;
import com.welteno.android.core.data.SourceProvider;
import com.welteno.android.core.media.resume.BookmarkLookup;
import com.welteno.android.core.media.resume.ResumeBookmark;
import com.welteno.android.core.media.resume.ResumeManager;
import com.welteno.android.core.media.window.GroupedServiceMediaView;
import com.welteno.android.core.followme.FollowMeUtils;
import com.welteno.android.core.fragments.BasePlayerFragment;
import com.welteno.android.core.fragments.PlayerEventListener;
import com.welteno.android.core.fragments.PlayerEventListenerFactory;
import com.welteno.android.core.registration.StbMonitor;
import com.welteno.android.core.util.ActivityWindowUtils;
import com.welteno.android.core.util.ModuleUtils;
import com.welteno.android.core.widgets.SegmentedRadioGroup;
import com.welteno.android.core.widgets.popup.PopupManager;
import com.welteno.android.core.widgets.popup.PopupType;
import com.welteno.android.core.widgets.popup.SortPopup;
import com.welteno.android.core.widgets.popup.filter.CategoryPopup;
import com.welteno.android.core.widgets.search.SearchController;
import com.welteno.android.core.widgets.search.SearchResultAdapter;
import com.welteno.android.core.widgets.search.SearchVisibilityListener;
import com.welteno.android.core.widgets.search.SearchWidget;
import com.welteno.android.module.recordings.helpers.RecordingRemovalAction;
import com.welteno.ilite.multiroom.Followable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class RecordingsActivity extends ModuleMainActivity implements BookmarkLookup, PlayerEventListenerFactory,
		SearchVisibilityListener, RecordingItemActionListener {

	/**
	 * Main-looper handler created in onCreate with RecordingsProgressHandler as its callback; it
	 * is static so scrollToRecording can post to it. It is assigned only when setup is not blocked
	 * and is cleared in onDestroy, so the lifecycle methods check it for null.
	 */
	protected static Handler handler;

	// Selected items bounds
	static boolean scrollPending = false;

	/**
	 * Together with scrollPending, gates refreshFilter: the list scrolls to the given recording
	 * only while both are true, and scrollToRecording resets both.
	 */
	static boolean selectionPending = false;

	static Recording pendingRecording = null;

	// Ui
	// // Main layout
	// // // Categories widget (on top)
	static TextView categoriesView;

	/**
	 * Category popup built in onCreate; refreshFilter marks the current filter's label as selected
	 * in it, and onDestroy dismisses it.
	 */
	static CategoryPopup categoryPopup;

	// // // List
	static ListView listView;

	/**
	 * Released and set to null in onDestroy, and checked for null before each use here except in
	 * setupSearch, which wraps whatever value it holds at call time.
	 */
	static RecordingsAdapter adapter;

	// // // Bottom widget
	TextView sortTypeView;

	/**
	 * Built by setupSearch and null until then, which onBackPressed and onDestroy allow for.
	 */
	SearchController searchView;

	// Settings
	SortOrder sortType;

	/**
	 * Result of the orientation toggle in onCreate; when true, onCreate skips all view, observer,
	 * resume-store and loader setup, leaving those instance fields null.
	 */
	private boolean blocked;

	/**
	 * Current category filter, static so refreshFilter can read it; onCreate always gives it a
	 * value, with ALL as the last fallback.
	 */
	static RecordingsFilter filter;

	boolean initialized = false;

	/**
	 * Registered with StbMonitor in onCreate and removed in onDestroy; stays null when setup was
	 * blocked, so the removal is then skipped.
	 */
	private RecordingsStateListener observer;

	/**
	 * Runtime settings read once in onCreate; they decide the compact layout, the search layout
	 * and whether STB codecs are configured.
	 */
	RuntimeConfiguration configuration;

	/**
	 * Maps each displayed filter label back to its filter, the inverse of filterLabels, built from
	 * whichever label set the codec check picked.
	 */
	HashMap<String, RecordingsFilter> filterByLabel;

	/**
	 * Maps each long sort label to its order; sortLabels is the reverse, and sortShortLabels holds
	 * the compact text shown in sortTypeView.
	 */
	HashMap<String, SortOrder> sortByLabel;

	HashMap<SortOrder, String> sortLabels;

	HashMap<SortOrder, String> sortShortLabels;

	// Dialogs
	SortPopup dialog;

	/**
	 * Long sort labels in the order TIME, NAME, CHANNEL, GENRE; the shared indexes are what tie
	 * the two long-label maps together.
	 */
	String[] sortOptions;

	/**
	 * Filter labels: five when the playback configuration lists STB codecs, else three; index 0 is
	 * the ALL label, which the popup takes apart from the rest.
	 */
	private String[] filterOptions;

	/**
	 * Static and filled only while null, so the first onCreate that reaches setup fixes the label
	 * set for every later instance in the same process; onCreate and refreshFilter read the
	 * current filter's text here.
	 */
	static HashMap<RecordingsFilter, String> filterLabels;

	/**
	 * Resume bookmark store, opened in onCreate and closed and cleared in onDestroy;
	 * lookupBookmark and onFollowMeClick load from it, so they need setup to have run.
	 */
	private ResumeManager recordingManager;

	/**
	 * Title text for the category popup, read in onCreate before the blocked check.
	 */
	private CharSequence title;

	HashMap<String, String> stringLabels;

	/**
	 * Loads the scheduled-recordings query and reports to RecordingsLoadCallback; destroyed in
	 * onDestroy.
	 */
	GroupedServiceMediaView recordingsLoader;

	/**
	 * Builds the search controller for the current layout: the compact layout uses the constructor
	 * without side views, and the other layout passes the bottom, left and right search views. The
	 * result adapter wraps the static adapter as it is at call time, so the adapter should be set
	 * first.
	 */
	void setupSearch(final RecordingListQueryable queryAdapter) {
		if (configuration.isCompact()) {
			searchView = new SearchController(getBaseContext(), this, false);
		}
		else {
			searchView =
					new SearchController(getBaseContext(), findViewById(RecordingsViewIds.searchViewBottom),
							findViewById(RecordingsViewIds.searchViewLeft),
							findViewById(RecordingsViewIds.searchViewRight),
							this,
							true);
		}
		searchView.setSearchWidget((SearchWidget)findViewById(RecordingsViewIds.searchWidget));
		searchView.setSearchAdapter(new SearchResultAdapter(this, new RecordingDataSource(adapter)), "recordings");
		searchView.setResultClickListener(new RecordingsSearchListener(this));
		findViewById(RecordingsViewIds.searchIcon).setOnClickListener(new RecordingsSearchClickListener(this));
	}

	/**
	 * A recording matches when its id and channel id are equal, and the first
	 * match wins. The flags are cleared before the search, so a failed search does not retry
	 * later. The id of adapter rows must be non-null.
	 */
	static void scrollToRecording(Recording recording) {
		scrollPending = selectionPending = false;
		if (adapter != null) {
			Recording current;
			for (int i = 0; i < adapter.getCount(); i++) {
				current = adapter.getRecording(i);
				if (current.getId().equals(recording.getId())
						&& current.getChannelId() == recording.getChannelId()) {
					// Focus is set on the adapter and the list jumps to the row, but the redraw is
					// posted to the handler rather than run inline, so handler must be non-null
					// whenever a match is found.
					adapter.setFocusedPosition(i);
					listView.setSelection(i);
					handler.post(new AdapterRefreshRunnable());
					return;
				}
			}
		}
	}

	/**
	 * Scrolls to the given recording only when both pending flags are set, then shows the current
	 * filter's label in the popup and in the category text. Example: with selectionPending true
	 * and scrollPending false, no scroll happens and only the labels change. Both category widgets
	 * are dereferenced, so this belongs between setup and onDestroy.
	 */
	static void refreshFilter(Recording selection) {
		if (selectionPending && scrollPending) {
			scrollToRecording(selection);
		}
		categoryPopup.setSelectedCategory(filterLabels.get(filter));
		categoriesView.setText(filterLabels.get(filter));
	}

	/**
	 * Uses the same id and channel id identity as scrollToRecording. Returns false
	 * when there is no adapter or it is empty.
	 */
	final boolean containsRecording(Recording recording) {
		boolean b;
		if (adapter != null) {
			Recording current;
			for (int i = 0; i < adapter.getCount(); i++) {
				current = adapter.getRecording(i);
				b =
						current.getId().equals(recording.getId()) && current.getChannelId() == recording.getChannelId();
				if (b) return true;
			}
			return false;
		}
		else {
			return false;
		}
	}

	/**
	 * Writes -1 as the focused position and redraws only if a row is focused, so calling it with
	 * nothing focused does no work.
	 */
	final void clearSelection() {
		if (adapter != null && adapter.hasFocusedPosition()) {
			adapter.setFocusedPosition(-1);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * The progress layout is looked up in the inflated content, so call this only after
	 * setContentView in onCreate.
	 */
	final void hideProgress() {
		findViewById(RecordingsViewIds.recordingsProgressLayout).setVisibility(View.GONE);
	}

	/**
	 * Casts the item to SourceProvider for the resume store, so every Followable passed here must
	 * also implement it or a ClassCastException follows; the store must be open.
	 */
	@Override
	public ResumeBookmark lookupBookmark(Followable item) {
		return recordingManager.load((SourceProvider)item);
	}

	/**
	 * Expects the player to be a RecordingsPlayerFragment; the callback also gets the placeholder
	 * id used for embedded popups.
	 */
	@Override
	public PlayerEventListener createEventListener(BasePlayerFragment player) {
		return new RecordingsPlayerCallback(this,
				(RecordingsPlayerFragment)player,
				RecordingsViewIds.playerEmbaddedPopupDialogPlaceholder);
	}

	/**
	 * Hands a recording to follow-me only when it has at least one STB source. The start time is
	 * the bookmark's resume time when a bookmark exists and that time is non-zero, else 0; for
	 * example, no bookmark and a bookmark with resume time 0 both start at 0.
	 */
	@Override
	public void onFollowMeClick(RecordingsInfoFragment fragment, View anchor, Recording recording) {
		Set<MediaSource> sources = (recording != null ? recording.getSourcesByType(SourceType.STB) : null);
		if ((sources != null) && (!sources.isEmpty())) {
			ResumeBookmark bookmark = recordingManager.load(recording);
			long startTime = 0;
			if ((bookmark != null) && (bookmark.getResumeTime() != 0)) {
				startTime = bookmark.getResumeTime();
			}
			FollowMeUtils.followMe(anchor, recording, startTime);
		}
	}

	/**
	 * Opens the player only when an STB source resolves for the recording under the current
	 * configuration; the info fragment is dismissed in every case, so a recording without such a
	 * source just closes the dialog.
	 */
	@Override
	public void onPlayClick(RecordingsInfoFragment fragment, View anchor, Recording recording) {
		if (RecordingUtils.resolveRecordingSource(configuration, recording, SourceType.STB) != null) {
			Intent intent = new Intent(this, RecordingsPlayerActivity.class);
			intent.putExtra("PARAM_RECORDING_ASSET", recording);
			startActivity(intent);
		}
		fragment.dismiss();
	}

	/**
	 * Same source check and dismissal as onPlayClick; the only difference is the PARAM_RESUME_PLAY
	 * extra set to true.
	 */
	@Override
	public void onResumeClick(RecordingsInfoFragment fragment, View anchor, Recording recording) {
		if (RecordingUtils.resolveRecordingSource(configuration, recording, SourceType.STB) != null) {
			Intent intent = new Intent(this, RecordingsPlayerActivity.class);
			intent.putExtra("PARAM_RECORDING_ASSET", recording);
			intent.putExtra("PARAM_RESUME_PLAY", true);
			startActivity(intent);
		}
		fragment.dismiss();
	}

	/**
	 * Picks the removal action from the recording state, builds a confirm popup for it and lets
	 * DeleteActionListener handle the pressed button. Completely or partially resolved recordings
	 * get the series prompt, pending ones with or without conflict get the cancel prompt, and any
	 * other state gets a plain delete.
	 */
	@Override
	public void onDeleteClick(RecordingsInfoFragment fragment, View anchor, Recording recording) {
		RecordingRemovalAction action;
		String header, body;
		String[] buttons;
		boolean cancellable = true;
		// The recording is dereferenced here, so unlike in onFollowMeClick it must be non-null.
		RecordingState state = recording.getState();

		// Identify
		if ((state == RecordingState.COMPLETELY_RESOLVED) || (state == RecordingState.PARTIALLY_RESOLVED)) {
			action = RecordingRemovalAction.DELETE_ALL_EPISODES;
		}
		else if ((state == RecordingState.PENDING_NO_CONFLICT) || (state == RecordingState.PENDING_WITH_CONFLICT)) {
			action = RecordingRemovalAction.CANCEL;
		}
		else {
			action = RecordingRemovalAction.DELETE;
		}

		// Buttons
		String noText = getString(RecordingsStrings.button_no);
		String yesText = getString(RecordingsStrings.button_yes);
		String closeText = getString(RecordingsStrings.button_close);
		String deleteAllEpisodesText = getString(RecordingsStrings.recordings_removal_series_all_episodes_button);
		String deleteNearestEpisodeText = getString(RecordingsStrings.recordings_removal_series_nearest_episode_button);

		// Body
		if (action != null) {
			// Choose Action
			switch (action) {
				// Delete and cancel prompts offer yes and no and can be dismissed without a
				// choice; each body text is formatted with the recording id.
				case DELETE:
					header = getString(RecordingsStrings.recordings_removal_delete_header);
					body = getString(RecordingsStrings.recordings_removal_delete_body, recording.getId());
					buttons = new String[] { yesText, noText };
					break;
				case CANCEL:
					header = getString(RecordingsStrings.recordings_removal_cancel_header);
					body = getString(RecordingsStrings.recordings_removal_cancel_body, recording.getId());
					buttons = new String[] { yesText, noText };
					break;
				// The series prompt offers nearest episode, all episodes and close, and is not
				// cancellable, so the user must press one of the three.
				default:
					header = getString(RecordingsStrings.recordings_removal_series_header);
					body = getString(RecordingsStrings.recordings_removal_series_body, recording.getId());
					buttons = new String[] { deleteNearestEpisodeText, deleteAllEpisodesText, closeText };
					cancellable = false;
					break;
			}
		}
		else {
			// Fallback for series
			header = getString(RecordingsStrings.recordings_removal_series_header);
			body = getString(RecordingsStrings.recordings_removal_series_body, recording.getId());
			buttons = new String[] { deleteNearestEpisodeText, deleteAllEpisodesText, closeText };
			cancellable = false;
		}
		// The listener receives the yes label, the chosen action and both series labels, and is
		// bound to this fragment and recording before it is attached to the popup.
		PopupManager.show(this, PopupType.CONFIRM, header, null, body, buttons, cancellable).addListener(new DeleteActionListener(this,
				yesText,
				action,
				deleteNearestEpisodeText,
				deleteAllEpisodesText).bind(fragment, recording));
	}

	/**
	 * Hides the search icon while search is open, and in compact layouts hides the category bar
	 * too. Passing 0 clears the centering rule, and the category layout is anchored left of the
	 * sort type view instead.
	 */
	@Override
	public void onSearchShown() {
		findViewById(RecordingsViewIds.searchIcon).setVisibility(View.GONE);
		if (configuration.isCompact()) {
			findViewById(RecordingsViewIds.recordingsCategoriesLayout).setVisibility(View.GONE);
		}
		RelativeLayout.LayoutParams p =
				(RelativeLayout.LayoutParams)findViewById(RecordingsViewIds.recordingsCategoriesLayout).getLayoutParams();
		p.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
		p.addRule(RelativeLayout.LEFT_OF, RecordingsViewIds.recordingsSortType);
	}

	/**
	 * Reverses onSearchShown: shows the icon, shows the categories again in compact layouts, drops
	 * the left-of anchor and centres the category layout again.
	 */
	@Override
	public void onSearchHidden() {
		findViewById(RecordingsViewIds.searchIcon).setVisibility(View.VISIBLE);
		if (configuration.isCompact()) {
			findViewById(RecordingsViewIds.recordingsCategoriesLayout).setVisibility(View.VISIBLE);
		}
		RelativeLayout.LayoutParams p =
				(RelativeLayout.LayoutParams)findViewById(RecordingsViewIds.recordingsCategoriesLayout).getLayoutParams();
		p.addRule(RelativeLayout.LEFT_OF, RelativeLayout.NO_ID);
		p.addRule(RelativeLayout.CENTER_IN_PARENT);
	}

	/**
	 * Back first closes an open search; only a back with no search showing saves the sort order
	 * and filter, as enum names under the keys onCreate reads, and then leaves. commit writes
	 * synchronously, so the values are stored before the activity finishes; a null order or filter
	 * is saved as TIME or ALL.
	 */
	@Override
	public void onBackPressed() {
		if ((searchView) != null && (searchView.isShowing())) {
			searchView.hide();
		}
		else {
			SharedPreferences preferences =
					ModuleUtils.getModulePreferences(getApplicationContext(), RecordingsMarker.class);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("RecordingsActivity::SORT_TYPE", sortType != null ? sortType.toString() : SortOrder.TIME.toString());
			editor.putString("RecordingsActivity::FILTER", filter != null ? filter.toString() : RecordingsFilter.ALL.toString());
			editor.commit();
			super.onBackPressed();
		}
	}

	/**
	 * Reads the sort order and filter first and then, unless the orientation toggle reports the
	 * activity blocked, builds labels, layout, handler, popup, listeners and loader.
	 * setContentView must come before any findViewById, and filterLabels must be built before the
	 * category text is set.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Text labels
		title = getText(RecordingsStrings.select_category);

		// Configuration
		configuration = RuntimeConfigurationProvider.get(getApplicationContext());

		// Get parameters
		if (savedInstanceState == null) {
			// With no saved state the launch extras take its place, so extras carrying the two
			// keys choose the initial sort order and filter.
			savedInstanceState = getIntent().getExtras();
		}
		// Neither bundle nor extras exist, so both values come from preferences. valueOf throws
		// for a name that is not a constant, so each parse has a fallback; for example, a stored
		// "NAME" gives SortOrder.NAME, while an unknown name gives TIME.
		if (savedInstanceState == null) {
			SharedPreferences preferences =
					ModuleUtils.getModulePreferences(getApplicationContext(), RecordingsMarker.class);

			// Do it safe way!
			String sortFilterName = preferences.getString("RecordingsActivity::FILTER", RecordingsFilter.ALL.toString());
			String sortOrderName = preferences.getString("RecordingsActivity::SORT_TYPE", SortOrder.TIME.toString());

			try {
				sortType = sortOrderName != null ? SortOrder.valueOf(sortOrderName) : SortOrder.TIME;
			}
			catch (Throwable e) {
				sortType = SortOrder.TIME;
			}
			try {
				filter = sortFilterName != null ? RecordingsFilter.valueOf(sortFilterName) : RecordingsFilter.ALL;
			}
			catch (Throwable e) {
				filter = RecordingsFilter.ALL;
			}
		}
		else {
			SharedPreferences preferences =
					ModuleUtils.getModulePreferences(getApplicationContext(), RecordingsMarker.class);

			// Reuse the most recent filter
			sortType = (SortOrder)savedInstanceState.getSerializable("RecordingsActivity::SORT_TYPE");
			// A bundle without the key yields null, and only that value then falls back to the
			// stored preference, so a bundle may carry just one of the two.
			if (sortType == null) {
				String sortOrderName = preferences.getString("RecordingsActivity::SORT_TYPE", SortOrder.TIME.toString());
				try {
					sortType = sortOrderName != null ? SortOrder.valueOf(sortOrderName) : SortOrder.TIME;
				}
				catch (Throwable e) {
					sortType = SortOrder.TIME;
				}
			}
			filter = (RecordingsFilter)savedInstanceState.getSerializable("RecordingsActivity::FILTER");
			if (filter == null) {
				String sortFilterName = preferences.getString("RecordingsActivity::FILTER", RecordingsFilter.ALL.toString());
				try {
					filter = sortFilterName != null ? RecordingsFilter.valueOf(sortFilterName) : RecordingsFilter.ALL;
				}
				catch (Throwable e) {
					filter = RecordingsFilter.ALL;
				}
			}
		}

		// When toggleOrientation returns true nothing below runs: the instance fields stay null
		// and the static ones are not reassigned.
		blocked = ActivityWindowUtils.toggleOrientation(this);

		if (!blocked) {

			// Sort options, short label
			{
				// Labels load in the fixed order TIME, NAME, CHANNEL, GENRE, and both long-label
				// maps rely on these indexes.
				sortOptions = new String[4];
				sortOptions[0] = getString(RecordingsStrings.recordings_sort_by_time);
				sortOptions[1] = getString(RecordingsStrings.recordings_sort_by_name);
				sortOptions[2] = getString(RecordingsStrings.recordings_sort_by_channel);
				sortOptions[3] = getString(RecordingsStrings.recordings_sort_by_genre);
			}
			if (sortByLabel == null) {
				sortByLabel = new HashMap<String, SortOrder>();
				sortByLabel.put(sortOptions[0], SortOrder.TIME);
				sortByLabel.put(sortOptions[1], SortOrder.NAME);
				sortByLabel.put(sortOptions[2], SortOrder.CHANNEL);
				sortByLabel.put(sortOptions[3], SortOrder.GENRE);
			}
			if (sortLabels == null) {
				sortLabels = new HashMap<SortOrder, String>();
				sortLabels.put(SortOrder.TIME, sortOptions[0]);
				sortLabels.put(SortOrder.NAME, sortOptions[1]);
				sortLabels.put(SortOrder.CHANNEL, sortOptions[2]);
				sortLabels.put(SortOrder.GENRE, sortOptions[3]);
			}
			if (sortShortLabels == null) {
				// Short labels
				sortShortLabels = new HashMap<SortOrder, String>(4);
				sortShortLabels.put(SortOrder.TIME, getString(RecordingsStrings.recordings_sort_by_time_short));
				sortShortLabels.put(SortOrder.NAME, getString(RecordingsStrings.recordings_sort_by_name_short));
				sortShortLabels.put(SortOrder.CHANNEL, getString(RecordingsStrings.recordings_sort_by_channel_short));
				sortShortLabels.put(SortOrder.GENRE, getString(RecordingsStrings.recordings_sort_by_genre_short));
			}

			// Filter options, short labels, long labels
			{
				// The filter set depends on STB playback support: with at least one STB codec
				// configured there are five filters, including NOT_VIEWED and VIEWED, otherwise
				// only ALL, RECORDED and PLANNED.
				Set<VideoCodec> codecs =
						configuration.getPlaybackConfiguration().getCodecs(SourceType.STB);
				if (codecs != null && !codecs.isEmpty()) {
					// Filters supported
					filterOptions = new String[5];
					filterOptions[0] = getString(RecordingsStrings.recordings_filter_all);
					filterOptions[1] = getString(RecordingsStrings.recordings_filter_recorded);
					filterOptions[2] = getString(RecordingsStrings.recordings_filter_not_viewed);
					filterOptions[3] = getString(RecordingsStrings.recordings_filter_viewed);
					filterOptions[4] = getString(RecordingsStrings.recordings_filter_scheduled);
					if (filterByLabel == null) {
						filterByLabel = new HashMap<String, RecordingsFilter>();
						filterByLabel.put(filterOptions[0], RecordingsFilter.ALL);
						filterByLabel.put(filterOptions[1], RecordingsFilter.RECORDED);
						filterByLabel.put(filterOptions[2], RecordingsFilter.NOT_VIEWED);
						filterByLabel.put(filterOptions[3], RecordingsFilter.VIEWED);
						filterByLabel.put(filterOptions[4], RecordingsFilter.PLANNED);
					}
					if (filterLabels == null) {
						filterLabels = new HashMap<RecordingsFilter, String>();
						filterLabels.put(RecordingsFilter.ALL, filterOptions[0]);
						filterLabels.put(RecordingsFilter.RECORDED, filterOptions[1]);
						filterLabels.put(RecordingsFilter.NOT_VIEWED, filterOptions[2]);
						filterLabels.put(RecordingsFilter.VIEWED, filterOptions[3]);
						filterLabels.put(RecordingsFilter.PLANNED, filterOptions[4]);
					}
				}
				else {
					// Filters not supported
					filterOptions = new String[3];
					filterOptions[0] = getString(RecordingsStrings.recordings_filter_all);
					filterOptions[1] = getString(RecordingsStrings.recordings_filter_recorded);
					filterOptions[2] = getString(RecordingsStrings.recordings_filter_scheduled);
					if (filterByLabel == null) {
						filterByLabel = new HashMap<String, RecordingsFilter>();
						filterByLabel.put(filterOptions[0], RecordingsFilter.ALL);
						filterByLabel.put(filterOptions[1], RecordingsFilter.RECORDED);
						filterByLabel.put(filterOptions[2], RecordingsFilter.PLANNED);
					}
					if (filterLabels == null) {
						filterLabels = new HashMap<RecordingsFilter, String>();
						filterLabels.put(RecordingsFilter.ALL, filterOptions[0]);
						filterLabels.put(RecordingsFilter.RECORDED, filterOptions[1]);
						filterLabels.put(RecordingsFilter.PLANNED, filterOptions[2]);
					}
				}
			}

			// Layout
			setContentView(RecordingsLayoutIds.recordings_activity);

			// Create handler
			handler = new Handler(Looper.getMainLooper(), new RecordingsProgressHandler(this));

			ArrayList<String> filterOptionsList = new ArrayList<String>();

			// Popup lists every option except the first
			for (int i = 1; i < filterOptions.length; i++) {
				filterOptionsList.add(filterOptions[i]);
			}

			// Category popup
			boolean compact = configuration.isCompact();
			// Compact layouts use the medium text appearance for the popup, the others the large
			// one; the ALL label goes to the popup as its own argument beside the list.
			int textAppearance =
					(compact ? android.R.style.TextAppearance_Medium : android.R.style.TextAppearance_Large);

			// Create category popup
			categoryPopup =
					new CategoryPopup(getBaseContext(), title, filterOptionsList, filterOptions[0], null, textAppearance,
							compact);
			categoryPopup.removeFavoriteCategory();
			categoryPopup.setCategoryListener(new RecordingsFilterChangeListener(this));

			categoriesView = ((TextView)findViewById(RecordingsViewIds.recordingsCategories));
			categoriesView.setClickable(true);
			categoriesView.setOnClickListener(new RecordingsFilterClickListener(this));
			// Looks up the label of the restored filter, which needs filterLabels built above.
			String filterValue = filterLabels.get(filter);
			categoriesView.setText(filterValue);

			// Observer
			observer = new RecordingsStateListener(this);
			StbMonitor.addListener(observer);

			// List component
			listView = (ListView)findViewById(RecordingsViewIds.recordingsListView);

			// Compact segmented radio group
			sortTypeView = (TextView)findViewById(RecordingsViewIds.recordingsSortType);
			// Either sort view may be absent from the inflated layout, so each is null-checked;
			// the text view shows the short label of the current order.
			if (sortTypeView != null) {
				sortTypeView.setOnClickListener(new RecordingsPopupClickListener(this));
				sortTypeView.setText(sortShortLabels.get(sortType));
			}

			// Long segmented radio group
			SegmentedRadioGroup segmentedRadioGroup =
					(SegmentedRadioGroup)findViewById(RecordingsViewIds.recordingsSortTypeSegmentedRadioGroup);
			if (segmentedRadioGroup != null) {
				// Buttons 0, 1 and 2 are checked for TIME, NAME and CHANNEL.
				segmentedRadioGroup.setOnCheckedChangeListener(new SortTypeChangeListener(this));

				// Set manually for tablets
				segmentedRadioGroup.setButtonChecked(sortType == SortOrder.TIME ? 0 : sortType == SortOrder.NAME ? 1 : sortType == SortOrder.CHANNEL ? 2
						: 0);
			}

			// Manage recordings
			recordingManager = ResumeManager.getInstance();
			// Opened with this activity and closed in onDestroy; the store must be open before
			// lookupBookmark or onFollowMeClick load from it.
			recordingManager.open(this, 1);

			// Create recordings loader
			RecordingService service = RecordingService.getInstance(this);
			// Only the service's scheduled query is loaded here.
			RecordingQuery query = service.getScheduled();

			recordingsLoader = new GroupedServiceMediaView(getApplicationContext(), query);
			recordingsLoader.addListener(new RecordingsLoadCallback(this));
		}
	}

	/**
	 * Undoes onCreate: unregisters the observer, releases the adapter, closes the resume store,
	 * destroys the loader and dismisses the popup, then clears the static view and handler
	 * references. Removing callbacks and messages with a null token drops posted refreshes and
	 * pending messages alike.
	 */
	@Override
	protected void onDestroy() {
		if (observer != null) {
			StbMonitor.removeListener(observer);
		}
		if (adapter != null) {
			adapter.release();
			adapter = null;
		}
		if (recordingManager != null) {
			recordingManager.close();
			recordingManager = null;
		}
		if (recordingsLoader != null) {
			recordingsLoader.destroy();
			recordingsLoader = null;
		}
		if (categoryPopup != null) {
			categoryPopup.dismissIfShowing();
			categoryPopup = null;
		}
		categoriesView = null;
		listView = null;
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
		if ((searchView != null) && (searchView.isShowing())) {
			searchView.hide();
		}
		if (dialog != null) {
			dialog.dismissIfShowing();
		}
		super.onDestroy();
	}

	/**
	 * Drops any queued message 1, which onResume sends again, so that message is handled only
	 * while the activity is in front.
	 */
	@Override
	protected void onPause() {
		super.onPause();

		if (handler != null) {
			handler.removeMessages(1);
		}
	}

	/**
	 * Takes both values straight from the bundle, without the preference fallback used in
	 * onCreate.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		sortType =
				(SortOrder)savedInstanceState.getSerializable("RecordingsActivity::SORT_TYPE");
		filter =
				(RecordingsFilter)savedInstanceState.getSerializable("RecordingsActivity::FILTER");
	}

	/**
	 * Sends message 1 to the progress handler each time the activity comes to the front.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		if (handler != null) {
			handler.sendEmptyMessage(1);
		}
	}

	/**
	 * Puts the enums themselves in the bundle, which onCreate and onRestoreInstanceState read, and
	 * their names in preferences, which onCreate reads when there is neither bundle nor extras;
	 * both use the same keys.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("RecordingsActivity::SORT_TYPE", sortType);
		outState.putSerializable("RecordingsActivity::FILTER", filter);

		// Save to user preferences
		{
			SharedPreferences preferences =
					ModuleUtils.getModulePreferences(getApplicationContext(), RecordingsMarker.class);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("RecordingsActivity::SORT_TYPE", sortType != null ? sortType.toString() : SortOrder.TIME.toString());
			editor.putString("RecordingsActivity::FILTER", filter != null ? filter.toString() : RecordingsFilter.ALL.toString());
			editor.commit();
		}
	}

	/**
	 * Redraws the list before super.onStart when both the adapter and the list exist, so rows
	 * reflect changes made while the activity was stopped.
	 */
	@Override
	protected void onStart() {
		if ((adapter != null) && (listView != null)) {
			adapter.notifyDataSetChanged();
			listView.invalidate();
		}
		super.onStart();
	}
}
