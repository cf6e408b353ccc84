/*
 * Shows one recording, read from saved state or intent extras, with buttons whose visibility
 * follows the recording's state and sources. onCreate reads the recording and checks the window
 * orientation. If the activity is not blocked, it inflates the layout, wires the four action
 * buttons, opens the resume manager and builds the search controller. Each onStart closes any
 * previous load and starts a one-item load window for the recording, then rebinds the views.
 * onStop closes that window again. The recording, pendingLoad and blocked fields are shared by the
 * lifecycle methods and bindRecording, which only reads them.
 */
package com.welteno.android.module.recordings;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.welteno.android.core.MediaSource;
import com.welteno.android.core.SourceType;
import com.welteno.android.core.activities.NetAccessActivity;
import com.welteno.android.core.configuration.RuntimeConfiguration;
import com.welteno.android.core.configuration.RuntimeConfigurationProvider;
import com.welteno.android.core.data.AsyncResult;
import com.welteno.android.core.data.Recording;
import com.welteno.android.core.data.RecordingListQueryable;
import com.welteno.android.core.data.RecordingService;
import com.welteno.android.core.data.RecordingState;
import com.welteno.android.core.media.resume.ResumeManager;
import com.welteno.android.core.media.window.AssetWindow;
import com.welteno.android.core.media.window.AssetWindowListener;
import com.welteno.android.core.media.window.WindowWatcher;
import com.welteno.android.core.util.ActivityWindowUtils;
import com.welteno.android.core.util.TimeFormatUtils;
import com.welteno.android.core.widgets.RecordingIconProvider;
import com.welteno.android.core.widgets.search.SearchController;
import com.welteno.android.core.widgets.search.SearchResultAdapter;
import com.welteno.android.core.widgets.search.SearchVisibilityListener;
import com.welteno.android.core.widgets.search.SearchWidget;
import com.welteno.android.module.recordings.helpers.RecordingProgressFormatter;

import java.text.SimpleDateFormat;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

import junit.framework.Assert;

/**
 * Shows a single recording with its play, resume, follow-me and delete actions and a search bar.
 * {@link NetAccessActivity}
 */
public class RecordingAssetActivity extends NetAccessActivity implements SearchVisibilityListener {


    /**
     * Key for the Serializable recording: read from extras or saved state in onCreate and
     * onRestoreInstanceState, and written in onSaveInstanceState.
     */
    public static final String RECORDING = "RecordingAssetActivity::RecordingAsset";
    /**
     * Boolean extra; when it is absent the search icon stays visible, because onCreate reads it
     * with a default of true.
     */
    public static final String PARAM_SHOW_SEARCH_ICON = "PARAM_SHOW_SEARCH_ICON";


    /**
     * Static formatters shared by every instance; the locale is fixed when the class loads, while
     * onStart resets the time zone to the current default before each bind.
     */
    private static final SimpleDateFormat dayMonthFormat = new SimpleDateFormat("d MMM", Locale.getDefault());
    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());

    /**
     * Set in onCreate; used for the compact/non-compact search layout and to decide whether Play
     * is offered.
     */
    RuntimeConfiguration configuration;

    /**
     * Assigned only in setupSearch, which runs only when not blocked, so onBackPressed and
     * onDestroy check it for null.
     */
    SearchController searchController;

    /**
     * Stays null when no bundle exists; bindRecording then shows empty texts and only the Delete
     * button.
     */
    Recording recording;

    /**
     * Opened in onCreate only when not blocked, then closed and set to null in onDestroy;
     * bindRecording treats null as having no resume entry.
     */
    ResumeManager assetManager;

    /**
     * Result of ActivityWindowUtils.toggleOrientation; when true the layout is never inflated, so
     * every view field stays null and no load is started.
     */
    private boolean blocked;

    /**
     * Load call back. Holds Recording Listener call backs.
     */
    private AssetWindowListener<Recording> loadCallback;

    /**
     * At most one outstanding load: every place that creates one first closes and clears the
     * previous.
     */
    private AssetWindow<Recording> pendingLoad;

    /**
     * These view fields are null in the blocked case, which is why bindRecording checks each one
     * before use.
     */
    private ImageView stateImage;

    private TextView headerText;
    private TextView nameText;
    private TextView channelText;
    private TextView dateText;
    private TextView descriptionText;
    private ImageButton playButton;
    private ImageButton resumeButton;
    private ImageButton deleteButton;
    private ImageButton followMeButton;

    /**
     * Builds a query over a set holding only this recording's id and calls loadByNames with 0, 1
     * and true. The async result is wrapped in a WindowWatcher at position 0 that reports to the
     * given callback.
     */
    private static final AssetWindow<Recording> createLoader(Context context,
                                                             Recording recording, AssetWindowListener<Recording> callback) {
        final RecordingService service = RecordingService.getInstance(context);
        final RecordingListQueryable listQueries = service.getPlaybackQueries();

        Set<String> ids = new HashSet<String>();
        ids.add(recording.getId());
        AsyncResult result = listQueries.loadByNames(ids, 0, 1, true);
        return new WindowWatcher<Recording>(result, 0, callback);
    }

    /**
     * Accepts null so callers can pass pendingLoad without checking whether a load exists.
     */
    private static final void cancelLoad(AssetWindow<Recording> instance) {
        if (instance != null) {
            instance.close();
        }
    }

    /**
     * A compact configuration builds the controller without the bottom, left and right anchor
     * views. Otherwise those three views are passed in.
     */
    private void setupSearch(final Boolean showSearchIcon) {

        if (configuration.isCompact()) {
            searchController = new SearchController(getBaseContext(), this, true);
        } else {
            searchController = new SearchController(getBaseContext(), findViewById(RecordingsViewIds.searchViewBottom),
                    findViewById(RecordingsViewIds.searchViewLeft),
                    findViewById(RecordingsViewIds.searchViewRight), this, true);
        }
        searchController.setSearchWidget((SearchWidget) findViewById(RecordingsViewIds.searchWidget));
        searchController.setSearchAdapter(new SearchResultAdapter(this, RecordingService.getInstance(this).getPlaybackQueries()),
                "recordings");
        searchController.setResultClickListener(new RecordingAssetOpener(this));
        // Hiding the icon does not stop the click listener below from being attached to it.
        if (!showSearchIcon) {
            findViewById(RecordingsViewIds.searchIcon).setVisibility(View.GONE);
        }
        findViewById(RecordingsViewIds.searchIcon).setOnClickListener(new AssetSearchClickListener(this));

    }

    /**
     * Fills the views with the recording's name, description, channel, date, duration and state icon
     * and sets the visibility of the action buttons.
     */
    final void bindRecording() {

        // These defaults are what the views get when recording is null: no texts, no state icon,
        // and every button except Delete gone.
        CharSequence name = null;
        String channel = null;
        CharSequence date = null;
        Drawable stateDrawable = null;
        CharSequence description = null;

        int playVisibility = View.GONE;
        int followVisibility = View.GONE;
        int resumeVisibility = View.GONE;
        // Delete is shown for every recording, whatever its state or sources.
        final int deleteVisibility = View.VISIBLE;

        if (recording != null) {

            name = recording.getTitle();
            channel = recording.getChannelName();


            final SpannableStringBuilder builder = new SpannableStringBuilder();
            final String fullDesc = recording.getDescription();

            // The description is built in order: quality tags, then the trimmed description, then
            // the rating. This code inserts no separator between them.
            final CharSequence quality = RecordingProgressFormatter.formatNames(recording.getTags());
            if (quality != null) {
                builder.append(quality);
            }

            if (fullDesc != null) {
                // A description that is only whitespace adds nothing.
                final String trimmed = fullDesc.trim();
                if (!trimmed.isEmpty()) {
                    builder.append(trimmed);
                }
            }

            RecordingProgressFormatter.appendRating(getApplicationContext(), recording, builder);
            // toString on a SpannableStringBuilder returns plain text, so any spans added by the
            // rating helper are not passed to the view.
            description = builder.toString();

            final RecordingState state = recording.getState();
            final RecordingIconProvider iconProvider = RecordingIconProvider.getInstance(getApplicationContext());
            stateDrawable = iconProvider.getStatusDrawable(state, recording, Boolean.valueOf(recording.isProtected()), true);

            final Set<MediaSource> stbRecordingsSources = recording.getSourcesByType(SourceType.STB);

            //Actions are only offered for recordings with STB sources that are recording or recorded
            if (stbRecordingsSources != null && !stbRecordingsSources.isEmpty() &&
                    (state == RecordingState.IN_PROGRESS ||
                            state == RecordingState.IN_PROGRESS_INCOMPLETE || state == RecordingState.IN_PROGRESS_WITH_ERROR ||
                            state == RecordingState.COMPLETED || state == RecordingState.INCOMPLETE)) {

                followVisibility = View.VISIBLE;

                // Follow me needs only an STB source in one of the five listed states. Play also
                // needs a source that the playback configuration supports for this channel.
                if (configuration
                        .getPlaybackConfiguration()
                        .hasSupportedSource(stbRecordingsSources, channel)) {
                    playVisibility = View.VISIBLE;

                    //Resume is offered only when the resume manager has an entry for the recording
                    final Object resumeEntry = assetManager != null ? assetManager.load(recording) : null;

                    // Example: a COMPLETED recording with a supported STB source and a stored
                    // resume entry shows Follow me, Play, Resume and Delete. If the source is
                    // unsupported, only Follow me and Delete are shown.
                    resumeVisibility = (resumeEntry != null ? View.VISIBLE : View.GONE);

                }
            }

            // Produces "d MMM • HH:mm (duration)" with the bullet in a coloured font tag;
            // Html.fromHtml turns the tag into styled text.
            date = Html.fromHtml(dayMonthFormat.format(recording.getStartTime()) + "<font color=#852585> &#8226; </font>"
                    + timeFormat.format(recording.getStartTime()) + " ("
                    + TimeFormatUtils.formatDuration(recording.getDuration()) + ")");
        }

        if (stateImage != null) {
            stateImage.setImageDrawable(stateDrawable);
            // The icon view is hidden rather than left blank when the provider returns no
            // drawable.
            stateImage.setVisibility(stateDrawable != null ? View.VISIBLE : View.GONE);
        }

        //Sets Follow me, Play, Resume Play and Delete recording button visibility
        if (followMeButton != null) {
            followMeButton.setVisibility(followVisibility);
        }

        if (playButton != null) {
            playButton.setVisibility(playVisibility);
        }

        if (resumeButton != null) {
            resumeButton.setVisibility(resumeVisibility);
        }

        if (deleteButton != null) {
            deleteButton.setVisibility(deleteVisibility);
        }


        //Sets recording name, description, channel and date text
        if (headerText != null) {
            headerText.setText(name);
        }
        if (nameText != null) {
            nameText.setText(name);
        }
        if (descriptionText != null) {
            descriptionText.setText(description);
        }
        if (channelText != null) {
            channelText.setText(channel);
        }
        if (dateText != null) {
            dateText.setText(date);
        }


    }


    @Override
    public void onSearchShown() {
        // The header and the search bar switch visibility in opposite directions through these two
        // listener callbacks.
        findViewById(RecordingsViewIds.headerTextView).setVisibility(View.GONE);
    }


    @Override
    public void onSearchHidden() {
        findViewById(RecordingsViewIds.headerTextView).setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {

        // Back first closes an open search; only a press with no search showing reaches the
        // default handling.
        if (searchController != null && searchController.isShowing()) {
            searchController.hide();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        configuration = RuntimeConfigurationProvider.get(getApplicationContext());
        // Saved state takes precedence over intent extras, so a recreated activity uses the
        // recording last stored by onSaveInstanceState.
        Bundle bundle = savedInstanceState;
        if (bundle == null) {
            bundle = getIntent().getExtras();
        }

        boolean showSearchIcon = true;

        if (bundle != null) {
            recording = (Recording) bundle.getSerializable(RECORDING);

            showSearchIcon = bundle.getBoolean(PARAM_SHOW_SEARCH_ICON, true);

            // If the bundle exists but holds no recording, the assertion throws
            // AssertionFailedError and onCreate stops.
            Assert.assertNotNull("RecordingAsset cannot be null!", recording);

        }

        // When blocked, the rest of onCreate is skipped, and the lifecycle methods below do not
        // start loads.
        this.blocked = ActivityWindowUtils.toggleOrientation(this);

        if (!blocked) {
            // Created once and reused by every loader built in onStart and onRestoreInstanceState.
            loadCallback = new WeakAssetListener(this);
            setContentView(RecordingsLayoutIds.activity_recording_asset);

            headerText = (TextView) findViewById(RecordingsViewIds.headerTextView);
            nameText = (TextView) findViewById(RecordingsViewIds.recordingName);
            stateImage = (ImageView) findViewById(RecordingsViewIds.recordingStateImage);
            channelText = (TextView) findViewById(RecordingsViewIds.recordingChannel);
            dateText = (TextView) findViewById(RecordingsViewIds.recordingDate);
            descriptionText = (TextView) findViewById(RecordingsViewIds.recordingDescription);
            playButton = (ImageButton) findViewById(RecordingsViewIds.recordingPlayButton);
            resumeButton = (ImageButton) findViewById(RecordingsViewIds.recordingResumeButton);
            deleteButton = (ImageButton) findViewById(RecordingsViewIds.recordingDeleteButton);
            followMeButton = (ImageButton) findViewById(RecordingsViewIds.recordingFollowMeButton);


            playButton.setOnClickListener(new PlayRecordingClickListener(this));
            resumeButton.setOnClickListener(new ResumePlayRecordingClickListener(this));
            deleteButton.setOnClickListener(new DeleteRecordingClickListener(this));
            followMeButton.setOnClickListener(new FollowMeRecordingClickListener(this));

            assetManager = ResumeManager.getInstance();
            // Paired with the close in onDestroy.
            assetManager.open(this,1);

            setupSearch(showSearchIcon);
        }
    }

    @Override
    protected void onDestroy() {

        // Search is hidden before super.onDestroy, while the resume manager is closed after it.
        if (searchController != null && searchController.isShowing()) {
            searchController.hide();
        }
        super.onDestroy();
        if (assetManager != null) {
            assetManager.close();
            assetManager = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onRestart() {
        super.onRestart();

    }

    @Override
    protected void onRestoreInstanceState(final Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // This runs after onStart, so it replaces the load started there with one for the restored
        // recording and binds the views again. A restored null recording leaves the current state
        // untouched.
        final Recording recording = (Recording) savedInstanceState.getSerializable(RECORDING);

        if (recording != null) {
            this.recording = recording;
            cancelLoad(pendingLoad);
            pendingLoad = null;

            if (!blocked) {
                pendingLoad = createLoader(getApplicationContext(), this.recording, loadCallback);
            }
            bindRecording();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

    }


    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);

        // Stored even when null; restore then ignores it because of its null check.
        outState.putSerializable(RECORDING, recording);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The previous load is closed on each start, so repeated start/stop cycles never leave two
        // watchers for one activity.
        if (!blocked) {
            cancelLoad(pendingLoad);
            pendingLoad = null;

            if (recording != null) {
                pendingLoad = createLoader(getApplicationContext(), this.recording, loadCallback);
            }

            // Refreshing the zone here keeps the times shown in the current device zone for every
            // bind that follows.
            dayMonthFormat.setTimeZone(TimeZone.getDefault());
            timeFormat.setTimeZone(TimeZone.getDefault());
            bindRecording();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Closing here means no load outlives the visible period; the next onStart creates a fresh
        // one.
        if (!blocked) {
            cancelLoad(pendingLoad);
            pendingLoad = null;
        }
    }


}
