/*
 * Plays one video-on-demand asset in landscape by choosing a media source, building a playback
 * session and handing it to the embedded player fragment. onCreate reads the asset and its flags
 * from the intent and loads quality labels through registerMobileAccessListener. selectSource then
 * picks the source, and below ICS that choice follows the selected quality label. onStart builds
 * an asset window over the list or paged channel named in the intent, and onStop closes it. The
 * window callbacks keep currentAsset in step, and the quality popup from onItemAction hands picks
 * to a listener chosen by platform level.
 */
package com.welteno.android.module.vod;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.welteno.android.core.MediaSource;
import com.welteno.android.core.activities.NetAccessActivity;
import com.welteno.android.core.configuration.PlaybackRuntimeConfiguration;
import com.welteno.android.core.configuration.RuntimeConfiguration;
import com.welteno.android.core.configuration.RuntimeConfigurationProvider;
import com.welteno.android.core.data.Channel;
import com.welteno.android.core.data.Identifiable;
import com.welteno.android.core.data.Program;
import com.welteno.android.core.data.RecordingUtils;
import com.welteno.android.core.media.window.AssetWindow;
import com.welteno.android.core.media.window.AssetWindowListener;
import com.welteno.android.core.media.window.ListAssetWindow;
import com.welteno.android.core.fragments.BasePlayerFragment;
import com.welteno.android.core.fragments.EventActionListener;
import com.welteno.android.core.fragments.MediaAssetPlayerFragment;
import com.welteno.android.core.fragments.PlayerEventListener;
import com.welteno.android.core.fragments.PlayerEventListenerFactory;
import com.welteno.android.core.pin.PinSettingsManager;
import com.welteno.android.core.playback.session.PlaybackSession;
import com.welteno.android.core.playback.session.SessionFactory;
import com.welteno.android.core.util.AppLog;
import com.welteno.android.core.util.video.VideoQuality;
import com.welteno.android.core.util.video.VideoQualityManager;
import com.welteno.android.core.widgets.parental.ScreenStateListener;
import com.welteno.android.core.widgets.parental.player.LivePinPolicy;
import com.welteno.android.core.widgets.parental.player.PinPolicy;
import com.welteno.android.core.widgets.parental.player.PlaybackPinPolicy;
import com.welteno.android.core.widgets.popup.filter.QualityPopup;
import com.welteno.android.core.widgets.popup.filter.QualitySelectListener;
import com.welteno.android.module.vod.paging.PageSliceLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class VodPlayerActivity extends NetAccessActivity implements AudioManager.OnAudioFocusChangeListener, AssetWindowListener, PlayerEventListenerFactory, EventActionListener, ScreenStateListener {

    private static final String TAG = "VodPlayerActivity";

    /**
     * Created in onStart from intent extras and closed and nulled in onStop, so it is null outside
     * that span or when neither container extra is present.
     */
    AssetWindow<Program> assetWatcher;

    /**
     * Set from the intent in onCreate and replaced by each non-null asset the window reports; the
     * session factories and the back handling read it.
     */
    Program currentAsset;

    VodAssetPlayerFragment playerFragment;

    private RuntimeConfiguration runtimeConfiguration;

    private VideoQualityManager qualityStore;

    /**
     * Holds one of the three label strings or null; it is compared by string equality against the
     * label fields, not by enum.
     */
    String selectedQuality;

    private CharSequence qualityTitle;

    private QualityPopup qualityPopup;

    /**
     * The three label fields are filled only by registerMobileAccessListener when isActive() is
     * true; otherwise they stay null.
     */
    String highQualityLabel;

    String mediumQualityLabel;

    String lowQualityLabel;

    /**
     * Set by reset(); once it is set, onCreate calls reset() again after it has located the player
     * fragment.
     */
    private boolean qualitySeparatorPending = false;

    /**
     * True only on ICS or later when the playback configuration enables the M3U8 workaround; a
     * missing runtime or playback configuration yields false.
     */
    private boolean canSelectQuality() {
        RuntimeConfiguration runtimeConfiguration = RuntimeConfigurationProvider.get(this.getApplicationContext());
        PlaybackRuntimeConfiguration configuration = runtimeConfiguration != null ? runtimeConfiguration.getPlaybackConfiguration() : null;
        return (configuration != null && configuration.isM3U8WorkaroundEnabled() && !RuntimeConfigurationProvider.isBelowIcs());
    }

    /**
     * Pre-ICS counterpart of canSelectQuality: true only for compact configurations below ICS.
     */
    private boolean canSelectQualityBelowIcs() {
        RuntimeConfiguration runtimeConfiguration = RuntimeConfigurationProvider.get(this.getApplicationContext());
        return runtimeConfiguration.isCompact() && RuntimeConfigurationProvider.isBelowIcs();
    }

    /**
     * Starts tracking with the tracker disabled and then plays the session; a null session or a
     * missing fragment closes the activity instead, through the overridden finish that also sets
     * RESULT_OK.
     */
    void showPlayback(PlaybackSession session) {
        if (session != null && playerFragment != null) {
            this.playerFragment.startTracking();
            this.playerFragment.setTrackerEnabled(false);
            playerFragment.setPlaybackSession(session);
            playerFragment.play();
        } else {
            this.finish();
        }
    }

    /**
     * Maps a VideoQuality to its localized label; any value other than HIGH, MEDIUM or LOW yields
     * null.
     */
    private String qualityLabel(VideoQuality quality) {
        String label = null;

        switch (quality) {
            case HIGH:
                label = getString(VodStringIds.playbackQualityHigh);
                break;
            case MEDIUM:
                label = getString(VodStringIds.playbackQualityMedium);
                break;
            case LOW:
                label = getString(VodStringIds.playbackQualityLow);
                break;
        }

        return label;
    }

    /**
     * Returns, in high, medium, low order, the labels whose source set has a supported entry:
     * sources give high, alternatives give medium and tags give low. For example, an asset with
     * supported sources and tags but no supported alternatives yields [high, low]. A null asset
     * yields an empty list, which makes onItemAction skip the popup.
     */
    private List<String> availableQualities(Program asset) {
        List<String> qualities = new ArrayList<String>();
        PlaybackRuntimeConfiguration configuration = this.runtimeConfiguration.getPlaybackConfiguration();

        if (asset != null) {
            Set<MediaSource> sources = asset.getSources();
            if (configuration.hasSupportedSource(sources, null)) {
                qualities.add(highQualityLabel);
            }

            Set<MediaSource> alternatives = asset.getAlternatives();
            if (configuration.hasSupportedSource(alternatives, null)) {
                qualities.add(mediumQualityLabel);
            }

            Set<MediaSource> tags = asset.getTags();
            if (configuration.hasSupportedSource(tags, null)) {
                qualities.add(lowQualityLabel);
            }
        }

        return qualities;
    }

    /**
     * Reverses the mapping in availableQualities: the low label gives tags, medium gives
     * alternatives and high gives sources. Any other string, null included, returns null.
     */
    private Set<MediaSource> sourcesForQuality(Program asset, String quality) {
        Set<MediaSource> sources = null;

        if (this.lowQualityLabel.equals(quality)) {
            sources = asset.getTags();
        } else if (this.mediumQualityLabel.equals(quality)) {
            sources = asset.getAlternatives();
        } else if (this.highQualityLabel.equals(quality)) {
            sources = asset.getSources();
        }

        return sources;
    }

    /**
     * Uses the quality label passed in the intent extra and falls back to the high label when the
     * extra is absent.
     */
    private String getRequestedQuality() {
        return getIntent().hasExtra("com.welteno.android.module.vod.PlaybackQuality") ? getIntent().getStringExtra("com.welteno.android.module.vod.PlaybackQuality") : highQualityLabel;
    }

    /**
     * Lists all three labels in fixed order; this is used on ICS and later, where source
     * availability is not checked.
     */
    private List<String> allQualities() {
        List<String> qualities = new ArrayList<String>();

        qualities.add(highQualityLabel);
        qualities.add(mediumQualityLabel);
        qualities.add(lowQualityLabel);

        return qualities;
    }

    /**
     * Chooses a fresh source and builds the new session for currentAsset; the asset argument only
     * feeds source selection. The playback position is read before the new session is installed so
     * playback resumes where it was. When no source is found, the existing session is left as it
     * is.
     */
    final void reloadAsset(Program asset) {
        /* Calculate the selected source */
        MediaSource source = selectSource(asset, false);
        PlaybackSession session;

        if (source != null) {
            session = SessionFactory.createVodSession(getApplicationContext(), this.currentAsset, source);
            int position = this.playerFragment.getPlaybackPosition();

            playerFragment.setPlaybackSession(session);
            playerFragment.seekToPosition(position);
        }
    }

    /**
     * On ICS and later, RecordingUtils resolves the main source, or the alternative source for
     * trailers, from currentAsset and ignores selectedQuality. Below ICS a trailer gets null here.
     * For full playback below ICS, the selected quality's set is tried first; otherwise a default
     * is resolved and selectedQuality is rewritten to match it.
     */
    MediaSource selectSource(Program asset, boolean trailerFlag) {
        MediaSource source = null;

        if (asset != null) {

            if (!RuntimeConfigurationProvider.isBelowIcs()) {
                if (!trailerFlag) {
                    source = RecordingUtils.resolveSource(this.runtimeConfiguration, this.currentAsset, null);
                } else {
                    source = RecordingUtils.resolveAlternativeSource(this.runtimeConfiguration, this.currentAsset, null);
                }
            } else {
                PlaybackRuntimeConfiguration configuration = this.runtimeConfiguration.getPlaybackConfiguration();
                if (!trailerFlag) {
                    /* Retrieve the source quality based on the one selected */
                    if (selectedQuality != null) {
                        Set<MediaSource> sources = sourcesForQuality(asset, this.selectedQuality);
                        source = configuration.findSupportedSource(sources, null);
                    }

                    /* Validate the selected source */
                    if(source == null) {

                        source = RecordingUtils.resolveSource(this.runtimeConfiguration, this.currentAsset, null);

                        Set<MediaSource> sources = asset.getSources();
                        Set<MediaSource> alternatives = asset.getAlternatives();
                        Set<MediaSource> tags = asset.getTags();

                        // The label follows whichever set contains the resolved source: a source
                        // found only in the alternatives sets the medium label, so the popup later
                        // marks medium as chosen. A source in none of the sets clears the
                        // selection.
                        if (sources != null && sources.contains(source)) {
                            selectedQuality = highQualityLabel;
                        } else if (alternatives != null && alternatives.contains(source)) {
                            selectedQuality = mediumQualityLabel;
                        } else if (tags != null && tags.contains(source)) {
                            selectedQuality = lowQualityLabel;
                        } else {
                            selectedQuality = null;
                        }
                    }
                }
            }
        }

        return source;
    }


    /**
     * Focus changes are received but ignored; the only focus handling is the request in onStart
     * and the release in onStop.
     */
    @Override
    public void onAudioFocusChange(int focusChange) {
    }

    @Override
    public void onScreenOff() {
    }

    @Override
    public void onScreenOn() {
    }

    /**
     * The cast is unconditional, so the player passed in must be a VodAssetPlayerFragment; the
     * listener gets the playerEmbaddedPopupDialogPlaceholder view id.
     */
    @Override
    public PlayerEventListener createEventListener(BasePlayerFragment player) {
        VodAssetPlayerFragment fragment = (VodAssetPlayerFragment) player;
        return new VodPlayerFragmentListener(this, fragment, VodViewIds.playerEmbaddedPopupDialogPlaceholder);
    }

    @Override
    public void onWindowOpened(AssetWindow asset) {
        AppLog.d(TAG, "onWatcherInitialized(VodAssetsWindowWatcher)");
    }

    /**
     * A null new asset leaves currentAsset unchanged; onWatchedObjectUpdated below applies the
     * same rule.
     */
    public void onWatchedObjectChanged(AssetWindow<Program> window, Program oldAsset, Program newAsset) {
        AppLog.d(TAG, "onWatchedObjectChanged(VodAssetsWindowWatcher,VodAsset,VodAsset)");

        if (newAsset != null) {
            this.currentAsset = newAsset;
        }
    }

    public void onWatchedObjectUpdated(AssetWindow<Program> window, Program oldAsset, Program newAsset) {
        AppLog.d(TAG, "onWatchedObjectUpdated(VodAssetsWindowWatcher,VodAsset,VodAsset)");

        if (newAsset != null) {
            this.currentAsset = newAsset;
        }
    }

    /**
     * Window moves are forwarded to the watched-object handlers, with moving mapped to updated and
     * moved mapped to changed; the casts assume the window holds Program items.
     */
    @Override
    public void onWindowMoving(AssetWindow window, Identifiable oldAsset, Identifiable newAsset) {
        this.onWatchedObjectUpdated(window, (Program) oldAsset, (Program) newAsset);
    }

    @Override
    public void onWindowMoved(AssetWindow window, Identifiable oldAsset, Identifiable newAsset) {
        this.onWatchedObjectChanged(window, (Program) oldAsset, (Program) newAsset);
    }

    /**
     * Shows the quality chooser for the current asset. Below ICS only qualities with supported
     * sources are offered and picks go to PlaybackQualityListener. Otherwise all three labels are
     * offered and picks go to QualityPreferenceListener.
     */
    @Override
    public void onItemAction(MediaAssetPlayerFragment player, View providerView) {
        Program asset = this.currentAsset;

        List<String> qualities = null;
        QualitySelectListener listener = null;

        if (RuntimeConfigurationProvider.isBelowIcs()) {
            qualities = this.availableQualities(asset);
            listener = new PlaybackQualityListener(this, asset);
        } else {
            qualities = this.allQualities();
            listener = new QualityPreferenceListener(this, asset);
        }

        /* Dismiss any other pop-up */
        if (qualityPopup != null) {
            qualityPopup.dismiss();
        }

        /* Display the quality popup only if there are some qualities */
        if (qualities != null && !qualities.isEmpty()) {
            int qualityIcsStyle = runtimeConfiguration.isCompact() ? StyleIds.AppTextAppearance_Medium : StyleIds.AppTextAppearance_Large;
            /* Create and display the popup */
            qualityPopup = new QualityPopup(this, qualityTitle, qualities, qualityIcsStyle, false);
            // The player controls are hidden while the popup is up, and VodPlayerDialogListener
            // receives the player along with the popup's visibility changes.
            player.setControlsVisible(false);
            qualityPopup.setOnCategoryPopupVisibilityChangeListener(new VodPlayerDialogListener(this, player));
            qualityPopup.setOnQualitiesClickListener(listener);
            // Pre-selects the current label; a null selectedQuality is passed through unchanged.
            qualityPopup.setSelectedQualities(this.selectedQuality);
            qualityPopup.showAtBottom(providerView);
        }
    }

    /**
     * True when either platform-specific quality condition holds; the same check gates label
     * loading in registerMobileAccessListener.
     */
    @Override
    public boolean isActive() {
        return canSelectQualityBelowIcs() || canSelectQuality();
    }

    /**
     * Marks the separator as pending. If the fragment exists, it shows the controls and hides the
     * quality separator, but only on compact configurations.
     */
    @Override
    public void reset() {
        qualitySeparatorPending = true;

        if(playerFragment != null) {
            View view = playerFragment.showControls();
            if(view != null) {
                View separator = view.findViewById(VodViewIds.quality_video_separator);
                if(separator != null) {
                    if(RuntimeConfigurationProvider.isCompact(getApplicationContext())) {
                        separator.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Every close returns the current intent as an OK result, including any extras that
     * onSaveInstanceState wrote into it.
     */
    @Override
    public void finish() {
        setResult(Activity.RESULT_OK, getIntent());
        super.finish();
    }

    /**
     * For adult assets the provider list is brought forward with CLEAR_TOP, dropping the
     * activities stacked above it; the normal back handling still runs afterwards.
     */
    @Override
    public void onBackPressed() {
        if (this.currentAsset != null && this.currentAsset.isAdult()) {
            Intent intent = new Intent(getBaseContext(), VodProviderListActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }

        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        AppLog.d(TAG, "onCreate()");

        /* Retrieve the runtime configuration */
        this.runtimeConfiguration = RuntimeConfigurationProvider.get(this.getApplicationContext());

        /* The player is only shown in landscape */
        boolean showFlag = false;
        // Outside landscape nothing else is set up: no content view, fragment, quality labels or
        // session.
        Configuration config = getResources().getConfiguration();
        if( config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            showFlag = true;
        }

        if (showFlag) {
            this.setContentView(LayoutIds.vod_player_activity);
            registerMobileAccessListener();

            /* Retrieve the current asset */
            this.currentAsset = (Program) this.getIntent().getSerializableExtra("PARAM_VOD_ASSET");

            /* Retrieve the player fragment */
            playerFragment = (VodAssetPlayerFragment) this.getSupportFragmentManager().findFragmentById(VodViewIds.vodAssetFragment);

            if (qualitySeparatorPending) {
                reset();
            }

            if (this.currentAsset != null) {

                // Adult assets get the playback PIN policy and all other assets share the live
                // policy; both are built from the stored PIN settings.
                PinPolicy livePolicy = new LivePinPolicy(PinSettingsManager.getInstance().loadSettings(this.getApplicationContext()));
                PinPolicy playbackPolicy = this.currentAsset.isAdult() ? new PlaybackPinPolicy(PinSettingsManager.getInstance().loadSettings(this.getApplicationContext())) : livePolicy;
                playerFragment.addParentalObserver(playbackPolicy);

                boolean trailerFlag = false;
                // The resume flag is read only for full playback, so a trailer always starts
                // without resuming.
                boolean resume = false;
                /* Retrieve the trailer flag */
                Intent intent = this.getIntent();
                if (intent != null) {
                    trailerFlag = intent.getBooleanExtra("com.welteno.android.module.vod.PlayTrailer", false);
                    /* Retrieve the resume flag */
                    if (!trailerFlag) {
                        resume = intent.getBooleanExtra("com.welteno.android.module.vod.Resume", false);
                    }
                }
                /* Calculate the selected source */
                MediaSource source = this.selectSource(this.currentAsset, trailerFlag);
                PlaybackSession session;

                // The session is created with whatever source selectSource returned, including
                // null.
                session = SessionFactory.createVodSession(getApplicationContext(), this.currentAsset, source);
                playerFragment.setPlaybackSession(session);

                // Full playback tracks the position, with the tracker enabled only when a resume
                // was requested; trailers stop tracking altogether.
                if (!trailerFlag) {
                    // Full playback, resuming if requested
                    this.playerFragment.startTracking();
                    this.playerFragment.setTrackerEnabled(resume);
                } else {
                    this.playerFragment.stopTracking();
                }
                playerFragment.play();
            }
        }
    }

    @Override
    protected void onDestroy() {

        /* Dismiss the pop-up if any */
        if (qualityPopup != null) {
            qualityPopup.dismissIfShowing();
        }

        super.onDestroy();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Volume keys also open the player's volume control, and the key is still passed on to the
        // superclass.
        if ((keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_MUTE) &&
                this.playerFragment != null) {
            this.playerFragment.openVolumeControl();
        }

        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Writes the current asset and window position back into the intent extras, so the result
        // that finish returns reflects the asset reached through the window.
        super.onSaveInstanceState(outState);

        if (this.currentAsset != null) {
            this.getIntent().putExtra("PARAM_VOD_ASSET", this.currentAsset);
        }

        if (assetWatcher != null) {
            this.getIntent().putExtra("PARAM_VOD_ASSET_CONTAINER_INDEX", assetWatcher.getPosition());
        }
    }

    @Override
    protected void onStart() {

        // Audio focus for music playback is requested before the superclass starts.
        AudioManager audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

        super.onStart();

        boolean showFlag = false;
        Configuration config = getResources().getConfiguration();
        if( config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            showFlag = true;
        }

        // The window is built only in landscape, matching the setup done in onCreate.
        if (showFlag) {
            this.registerNoInternetListener();
        }
    }

    /**
     * Builds the asset window from the intent, starting at the container index, which defaults to
     * 0. A serialized asset list takes precedence over a channel media view, which is paged using
     * the given sorting and deep-search flag. When neither extra is present, or its value is null,
     * no window is created.
     */
    private void registerNoInternetListener() {
        /* Retrieve the intent */
        Intent intent = this.getIntent();

        /* Retrieve the asset container index */
        int assetIndex = intent.getIntExtra("PARAM_VOD_ASSET_CONTAINER_INDEX", 0);

        /* Check if the asset list has been provided */
        if (intent.hasExtra("PARAM_VOD_ASSET_LIST_CONTAINER")) {

            List<Program> assets = (List<Program>) intent.getSerializableExtra("PARAM_VOD_ASSET_LIST_CONTAINER");

            if (assets != null) assetWatcher = new ListAssetWindow<Program>(assets, assetIndex, this);
        }

        /* Check if the media view has been provided */
        else if (intent.hasExtra("PARAM_VOD_ASSET_MEDIA_VIEW_CONTAINER")) {
            Channel mediaView = (Channel) intent.getSerializableExtra("PARAM_VOD_ASSET_MEDIA_VIEW_CONTAINER");

            /* Retrieve the sorting criteria */
            int assetSorting = intent.getIntExtra("PARAM_VOD_ASSET_CONTAINER_SORTING", 0);

            /* Retrieve the deep search flag */
            boolean deepSearch = intent.getBooleanExtra("PARAM_VOD_ASSET_CONTAINER_DEEP_SEARCH", false);

            /* Create the paged source */
            if (mediaView != null) assetWatcher = new PageSliceLoader(mediaView, assetSorting, assetIndex, deepSearch, this);
        }
    }

    /**
     * Loads the quality title, the labels and the initial selection only when quality selection is
     * active. Below ICS the selection comes from the intent extra; otherwise the stored
     * video-quality preference is mapped to its label.
     */
    private void registerMobileAccessListener() {
        if (this.isActive()) {
            this.qualityTitle = this.getText(VodStringIds.playbackQualityTitle);
            this.highQualityLabel = this.getString(VodStringIds.playbackQualityHigh);
            this.mediumQualityLabel = this.getString(VodStringIds.playbackQualityMedium);
            this.lowQualityLabel = this.getString(VodStringIds.playbackQualityLow);
            this.qualityStore = VideoQualityManager.getInstance();

            this.selectedQuality = RuntimeConfigurationProvider.isBelowIcs() ? this.getRequestedQuality() : this.qualityLabel(this.qualityStore.getVideoQuality(getApplicationContext()));
        }
    }

    @Override
    protected void onStop() {
        AudioManager audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        // Focus is released and the window is closed and nulled, so the next onStart builds a
        // fresh one.
        audioManager.abandonAudioFocus(this);

        if (assetWatcher != null) {
            assetWatcher.close();
            assetWatcher = null;
        }

        super.onStop();
    }
}
