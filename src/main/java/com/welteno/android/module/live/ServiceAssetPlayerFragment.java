/*
 * Drives the live-service player banner. When the playback session's asset changes, it shows the
 * service logo, or the service name as text, and subscribes to the present and following schedule
 * entries of that service. Subscription results come back through a main-looper Handler and are
 * kept only if they match the schedule the current asset reports. setupCurrentAndNextEvents then
 * redraws titles, times, progress and a countdown, and onUpdateProgress refreshes the cached
 * progress bar and countdown views in place. A playback report is scheduled 60 seconds after
 * playback becomes ready and is cancelled on release or on the next ready. A finished scale
 * gesture releases playback and opens a preview activity for the same service.
 */
package com.welteno.android.module.live;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welteno.android.core.SourceType;
import com.welteno.android.core.data.AsyncResult;
import com.welteno.android.core.data.RecordingItem;
import com.welteno.android.core.data.ScheduleResult;
import com.welteno.android.core.data.ScheduledItem;
import com.welteno.android.core.data.SourceProvider;
import com.welteno.android.core.fragments.MediaAssetPlayerFragment;
import com.welteno.android.core.intent.IntentAction;
import com.welteno.android.core.intent.IntentActions;
import com.welteno.android.core.playback.session.PlaybackSession;
import com.welteno.android.core.util.AppLog;
import com.welteno.android.core.util.ThreadUtils;
import com.welteno.android.core.util.TimeFormatUtils;
import com.welteno.android.core.util.bitmap.BitmapDrawableProvider;
import com.welteno.android.core.util.bitmap.ImageUtils;
import com.welteno.android.core.widgets.GestureHandler;
import com.welteno.android.core.widgets.ScaleCallback;
import com.welteno.android.core.widgets.TimeProgressUtils;
import com.welteno.android.core.widgets.VolumeControlButton;
import com.welteno.android.core.widgets.ControlButton;

import java.net.URI;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class ServiceAssetPlayerFragment extends MediaAssetPlayerFragment implements ScaleCallback {
    /**
     * Holds the pending playback report; cancelPlaybackReport runs before every new schedule, so
     * at most one report is pending from this field.
     */
    private ScheduledFuture<?> playbackReportFuture;

    EventSelectionListener controlListener;
    
    ServiceAssetSelectionListener playerListener;
    
    /**
     * Set in onCreateView from the host activity and sent along as the preview source type in
     * onScaleEnded.
     */
    private SourceType sourceType;

    /**
     * Found again on each setupCurrentAndNextEvents call and cleared in onDestroyView, so
     * onUpdateProgress skips them whenever no banner view exists.
     */
    private ProgressBar progressBar;

    private TextView nextEventStartsInView;

    /** The present asset. */
    ScheduledItem presentEvent;

    /** The following asset. */
    ScheduledItem followingEvent;

    /**
     * Created in onCreate; the subscription listeners are built with it and a tag of 0 for the
     * present entry and 1 for the following entry.
     */
    private Handler handler;

    /**
     * Shared by all instances; onStart resets its time zone so the HH:mm texts follow the device's
     * current zone.
     */
    private static final DateFormat timeFormat = new SimpleDateFormat(
            "HH:mm", Locale.getDefault());

    /**
     * Null before createBannerView and after onDestroyView; each method that touches banner views
     * checks this first.
     */
    private View bannerView;

    /**
     * Destroyed and replaced on every asset change, and destroyed in onDestroy so no further
     * results are delivered.
     */
    private AsyncResult<ScheduledItem> presentSubscription;

    private AsyncResult<ScheduledItem> followingSubscription;

    /** Click listener for the Service Asset logo. */
    private final View.OnClickListener logoClickListener = new ServiceAssetClickListener(this);

    private final View.OnClickListener currentEventClickListener = new FirstEventClickListener(this);

    private final View.OnClickListener nextEventClickListener = new SecondEventClickListener(this);

    @Override
    protected int getInfoButtonId() {
        return ViewIds.followOnTV;
    }

    @Override
    protected int getHideDelay() {
        // 5 seconds, returned as 5000 milliseconds.
        return (int) TimeUnit.SECONDS.toMillis(5);
    }

    @Override
    protected void onUpdateProgress() {
        AppLog.d("ServiceAssetPlayer", "onUpdateProgress()");
        FragmentActivity activity = getActivity();
        PlaybackSession<?> playbackSession = getPlaybackSession();
        RecordingItem serviceAsset = playbackSession != null ? ((RecordingItem) playbackSession.getAsset())
                : null;
        if (activity == null || serviceAsset == null) {
            return;
        }

        // Read once into locals so each null check and the use that follows see the same object.
        ScheduledItem presentEvent = this.presentEvent;
        ScheduledItem followingEvent = this.followingEvent;
        if (progressBar != null && presentEvent != null) {
            progressBar.setProgress(TimeProgressUtils
                    .getCurrentProgressPercent(presentEvent));
        }

        // Counts down to the following event's start. Example: start 20:30, now 20:12 gives
        // 1,080,000 ms, which formatDuration renders with its second argument set to true.
        if (nextEventStartsInView != null && followingEvent != null) {
            long difference = followingEvent.getStartTime().getTime()
                    - (new Date()).getTime();
            nextEventStartsInView.setText(getResources().getString(
                    StringIds.live_starts_in)
                    + TimeFormatUtils.formatDuration(difference, true));
        }
    }

    @Override
    protected void releasePlayer() {
        // Cancelled before the superclass releases, so a report scheduled for this playback cannot
        // fire after it stops.
        cancelPlaybackReport();
        super.releasePlayer();
    }

    public void resetVolumeControl() {
        if (bannerView == null) {
            return;
        }

        VolumeControlButton button = (VolumeControlButton) bannerView
                .findViewById(ViewIds.volumeControl);
        if (button != null) {
            button.hidePopup();
        }
    }

    @Override
    protected View createBannerView(LayoutInflater inflater, ViewGroup parent) {
        // Kept in a field because all later lookups of logo, event and control views go through
        // it.
        bannerView = inflater.inflate(LayoutIds.service_asset_player_banner,
                parent, false);
        return bannerView;
    }

    @Override
    public void onScaleStarted() {
        // NOP

    }

    @Override
    protected void onPlaybackEvent(
            PlaybackSession<SourceProvider> playbackSession,
            SourceProvider oldAsset, SourceProvider newAsset) {
        // Resubscribes only for RecordingItem assets; for any other asset type the previous events
        // and subscriptions remain as they were.
        super.onPlaybackEvent(playbackSession, oldAsset, newAsset);
        if (newAsset instanceof RecordingItem) {
            subscribeToServiceAsset((RecordingItem) newAsset);
        }
    }

    @Override
    protected void onPlaybackReady() {
        AppLog.d("ServiceAssetPlayer", "onPlay() mPlaybackSession: "
                + getPlaybackSession());
        // Cancel then schedule: a repeated ready restarts the 60-second timer instead of adding a
        // second report.
        cancelPlaybackReport();
        schedulePlaybackReport();
        super.onPlaybackReady();
    }

    private void cancelPlaybackReport() {
        AppLog.d("ServiceAssetPlayer",
                "cancelPlaybackReport() mReportPlaybackScheduledFuture: " + playbackReportFuture);
        if (playbackReportFuture != null) {
            playbackReportFuture.cancel(true);
            playbackReportFuture = null;
        }
    }

    /**
     * Runs ReportPlaybackRunnable on the shared scheduled executor 60 seconds from now, with the
     * asset captured at scheduling time. The asset is cast to RecordingItem, so the session must
     * hold one.
     */
    private void schedulePlaybackReport() {
        PlaybackSession<?> playbackSession = getPlaybackSession();
        if (playbackSession == null || playbackSession.getAsset() == null) {
            return;
        }

        RecordingItem serviceAsset = (RecordingItem) playbackSession
                .getAsset();
        if (serviceAsset != null) {
            AppLog.d("ServiceAssetPlayer",
                    "schedulePlaybackReport() ServiceAsset: " + serviceAsset);
            playbackReportFuture = ThreadUtils
                    .getScheduledExecutor()
                    .schedule(new ReportPlaybackRunnable(serviceAsset), 60,
                            TimeUnit.SECONDS);
        }
    }

    @Override
    public void setPlaybackSession(PlaybackSession<?> playbackSession) {
        // Same path as showing a result, with no error message.
        showAssetResult(playbackSession, null);
    }

    @Override
    public void showAssetResult(PlaybackSession<?> playbackSession,
            CharSequence errorMessage) {
        Date startTime = new Date();
        AppLog.tl("ServiceAssetPlayer time&",
                "entry setPlaybackSession :" + startTime.toString());
        PlaybackSession<?> currentPlaybackSession = getPlaybackSession();
        // Compared with the session held on entry, by identity or equals, before the superclass
        // call takes the new one.
        boolean samePlaybackSession = currentPlaybackSession == playbackSession
                || (currentPlaybackSession != null && currentPlaybackSession
                        .equals(playbackSession));
        super.showAssetResult(playbackSession, errorMessage);
        // Only a different session rebuilds the logo, the subscriptions and the banner; showing
        // the same session again leaves them untouched.
        if (!samePlaybackSession) {
            // Show the asset logo and the current/next asset banners
            RecordingItem serviceAsset = playbackSession != null ? (RecordingItem) playbackSession
                    .getAsset() : null;

            // Also called with a null asset, which clears the cached events and destroys both
            // subscriptions.
            subscribeToServiceAsset(serviceAsset);
            Activity activity = getActivity();

            if (activity != null) {
                if (serviceAsset != null && bannerView != null) {
                    ImageView logoView = (ImageView) bannerView
                            .findViewById(ViewIds.serviceAssetLogo);
                    TextView logoNameView = (TextView) bannerView
                            .findViewById(ViewIds.serviceAssetLogoName);
                    // getLogo is used as the logo URI; when it is null, the service name is shown
                    // as text instead.
                    String logoUri = serviceAsset.getLogo();
                    if (activity != null) {
                        if (logoUri != null) {
                            logoView.setVisibility(View.VISIBLE);
                            logoNameView.setVisibility(View.GONE);
                            logoView.setOnClickListener(logoClickListener);
                            Resources resources = activity.getResources();
                            // The density code is derived from the display metrics, so the
                            // requested logo matches the screen density.
                            String logoUriExtended = ImageUtils
                                    .appendDensityCode(
                                            resources.getDisplayMetrics(),
                                            logoUri);
                            // URI.create throws IllegalArgumentException on a malformed string;
                            // that and any other failure in this block go to the catch, which
                            // shows the service name instead of the logo.
                            try {
                                URI uri = URI.create(logoUriExtended);
                                ViewGroup.LayoutParams params = logoView
                                        .getLayoutParams();
                                // Layout params of MATCH_PARENT (-1) or WRAP_CONTENT (-2) fail
                                // this test, so a size is requested only for fixed dimensions.
                                // Example: 120 by 60 requests a 120x60 bitmap.
                                if (params.width > 0 && params.height > 0)
                                    uri = BitmapDrawableProvider
                                            .withDesiredSize(uri,
                                                    params.width,
                                                    params.height, true);

                                BitmapDrawableProvider provider = BitmapDrawableProvider
                                        .getInstance(activity
                                                .getApplicationContext());
                                // A cached drawable is shown at once; otherwise the load runs and
                                // ImageLoadCallback receives the result for logoView.
                                BitmapDrawable drawable = provider.get(uri);
                                if (drawable == null) {
                                    provider.load(uri, 3,
                                            new ImageLoadCallback(
                                                    this, logoView));
                                } else {
                                    logoView.setImageDrawable(drawable);
                                }
                            } catch (Throwable t) {
                                AppLog.d("ServiceAssetPlayer",
                                        "Logo could not be loaded: " + t);
                                logoNameView.setText(serviceAsset.getName());
                                logoNameView.setOnClickListener(logoClickListener);
                                logoView.setVisibility(View.GONE);
                                logoNameView.setVisibility(View.VISIBLE);
                            }
                        } else {
                            logoNameView.setText(serviceAsset.getName());
                            logoNameView.setOnClickListener(logoClickListener);
                            logoView.setVisibility(View.GONE);
                            logoNameView.setVisibility(View.VISIBLE);
                        }
                    }
                }

                // Runs whenever an activity is attached, even with no asset, so the banner shows
                // the now-cleared event fields.
                setupCurrentAndNextEvents();
                setupVolumeAndBrightnessControls();
            }
        }
        Date endTime = new Date();
        AppLog.tl("ServiceAssetPlayer time&",
                "exit setPlaybackSession :" + endTime.toString());
        // Logs the elapsed time of this call in milliseconds.
        AppLog.tl("ServiceAssetPlayer time&", "setPlaybackSession :"
                + String.valueOf(endTime.getTime() - startTime.getTime()));
    }

    public void setControlListener(EventSelectionListener controlListener) {
        this.controlListener = controlListener;
    }

    public void setPlayerListener(ServiceAssetSelectionListener playerListener) {
        this.playerListener = playerListener;
    }

    @Override
    public void onScaleEnded() {
        // Releasing first also cancels the pending playback report through the releasePlayer
        // override.
        releasePlayer();

        Activity activity = getActivity();
        PlaybackSession<?> playbackSession = getPlaybackSession();
        if (activity == null || playbackSession == null
                || playbackSession.getAsset() == null) {
            return;
        }

        Intent currentIntent = activity.getIntent();
        RecordingItem serviceAsset = (RecordingItem) playbackSession
                .getAsset();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) currentIntent
                .getSerializableExtra("PARAM_LAUNCHED_BY_CLASS");
        Intent intent;
        // If the activity was launched with a PARAM_LAUNCHED_BY_CLASS extra, that class is brought
        // back single-top; otherwise the preview action is resolved by name.
        if (launcher != null) {
            intent = new Intent(activity, launcher);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        } else {
            intent = new Intent(IntentActions.getActionName(
                    activity, IntentAction.PREVIEW_SERVICE_ASSET));
            intent.addFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
        }
        intent.putExtra("PARAM_PREVIEW_SERVICE_ASSET",
                serviceAsset);
        intent.putExtra("PARAM_PREVIEW_SOURCE_TYPE", sourceType);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // NO_ANIMATION here and overridePendingTransition(0, 0) below both suppress the switch
        // animation.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // Tell the preview whether the PIN was already checked
        if (mPlaybackPinController.isContentProtected() && !mPlaybackPinController.isPinShowing()) {
            intent.putExtra("PARAM_WAS_PIN_CHECKED", true);
        }
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }

    public void setSubtitle(CharSequence subtitle) {
        if (headerTextView != null) headerTextView.setText(subtitle);
    }

    public void setActionEnabled(boolean enabled) {
        if (headerTextView != null) headerTextView.setEnabled(enabled);
    }

    @Override
    public void scheduleHide(int delay) {
        super.scheduleHide(delay);
    }

    @Override
    public void hideNow(int delay) {
        super.hideNow(delay);
    }

    @Override
    public void scheduleShow(int delay) {
        super.scheduleShow(delay);
    }

    @Override
    public void showNow(int delay) {
        super.showNow(delay);
    }

    private void setSourceType(SourceType sourceType) {
        // A null source type is rejected. The header becomes clickable only when the host activity
        // implements OnTextClickListener; otherwise it is disabled and loses its listener.
        if (sourceType == null)
            throw new IllegalArgumentException("SourceType cannot be null!");

        this.sourceType = sourceType;
        FragmentActivity activity = getActivity();
        if (activity != null && headerTextView != null) {
            if (activity instanceof OnTextClickListener) {
                headerTextView.setOnClickListener(new PlayerTextClickListener(this));
            } else {
                headerTextView.setEnabled(false);
                headerTextView.setOnClickListener(null);
            }
        }
    }

    /**
     * An item counts as belonging to a schedule only if its channel id, title and start time all match
     * the schedule's channel id, title and start time. Items that do not match the current asset's
     * schedule are ignored by the callers.
     */
    private static boolean isEventInSession(ScheduledItem event,
            ScheduleResult schedule) {
        // A null event or schedule gives false. Once schedule is non-null, its getId and
        // getStartTime results are dereferenced, so they must be non-null.
        return event != null && schedule != null
                && schedule.getChannelId() == event.getChannelId()
                && schedule.getId().equals(event.getId())
                && schedule.getStartTime().equals(event.getStartTime());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bound to the main looper so subscription results are handled on the UI thread, where the
        // banner views are changed.
        this.handler = new Handler(Looper.getMainLooper(),
                new FragmentMessageHandler(this));
        // The retained instance keeps the subscriptions, handler and events across configuration
        // changes while its views are rebuilt. This is why onDestroyView clears the cached view
        // fields.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        this.setTouchListener(new GestureHandler(getActivity(), this));

        // The cast requires the host to be a LivePlayerActivity; any other host throws
        // ClassCastException here.
        setSourceType(((LivePlayerActivity) getActivity())
                .registerMobileAccessListener());
        setInfoButtonVisibility(View.VISIBLE);
        return view;
    }

    @Override
    public void onDestroy() {
        if (presentSubscription != null) {
            presentSubscription.destroy();
            presentSubscription = null;
        }
        if (followingSubscription != null) {
            followingSubscription.destroy();
            followingSubscription = null;
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing these makes onUpdateProgress and setupCurrentAndNextEvents skip views that no
        // longer exist; the next setup finds them again in the new banner.
        this.nextEventStartsInView = null;
        this.progressBar = null;
        this.bannerView = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onStart() {
        // Refreshes the time zone before redrawing, so the start and end times use the current
        // zone.
        timeFormat.setTimeZone(TimeZone.getDefault());
        setupCurrentAndNextEvents();
        super.onStart();
    }

    /**
     * Accepts a present event only when a RecordingItem is playing and the event matches that
     * asset's present schedule. A late result for a previous asset is dropped.
     */
    void onPresentEventReceived(ScheduledItem event) {
        PlaybackSession<?> playbackSession = getPlaybackSession();
        SourceProvider asset = null;
        if (playbackSession != null) {
            asset = playbackSession.getAsset();
        }

        if (asset == null || !(asset instanceof RecordingItem)) {
            return;
        }

        if (isEventInSession(event, ((RecordingItem) asset).getPresentEvent())) {
            this.presentEvent = event;
            setupCurrentAndNextEvents();
        }
    }

    /**
     * Same check as for the present event, against the asset's following schedule.
     */
    void onFollowingEventReceived(ScheduledItem event) {
        PlaybackSession<?> playbackSession = getPlaybackSession();
        SourceProvider asset = null;
        if (playbackSession != null)
            asset = playbackSession.getAsset();

        if (asset == null || !(asset instanceof RecordingItem))
            return;

        if (isEventInSession(event, ((RecordingItem) asset).getFollowingEvent())) {
            this.followingEvent = event;
            setupCurrentAndNextEvents();
        }
    }

    /**
     * Clears the cached events and redraws an empty banner first. It then destroys the old
     * subscriptions so their results stop arriving, and opens a subscription for each schedule the
     * asset has. A null asset leaves everything cleared.
     */
    private void subscribeToServiceAsset(RecordingItem serviceAsset) {
        presentEvent = null;
        followingEvent = null;
        setupCurrentAndNextEvents();

        if (presentSubscription != null) {
            presentSubscription.destroy();
            presentSubscription = null;
        }
        if (followingSubscription != null) {
            followingSubscription.destroy();
            followingSubscription = null;
        }
        if (serviceAsset == null)
            return;

        ScheduleResult currentEventRepository = serviceAsset.getPresentEvent();
        ScheduleResult nextEventRepository = serviceAsset.getFollowingEvent();
        if (currentEventRepository != null) {
            presentSubscription = currentEventRepository.loadItems();
            // Tag 0 marks present-event results and tag 1 following-event results for the handler.
            presentSubscription.addListener(new HandlerResultListener(this.handler, 0));
        }
        if (nextEventRepository != null) {
            followingSubscription = nextEventRepository.loadItems();
            followingSubscription.addListener(new HandlerResultListener(this.handler, 1));
        }
    }

    private void setupCurrentAndNextEvents() {
        // Does nothing before the banner exists or while detached; onStart and showAssetResult
        // call it again once both are available.
        if (getActivity() == null || bannerView == null) {
            return;
        }

        final ScheduledItem present = this.presentEvent;
        final ScheduledItem following = this.followingEvent;
        AppLog.d("ServiceAssetPlayer",
                "ServiceAssetPlayer.setupCurrentAndNextEvents() called for:\nPresent EventAsset:\n"
                + present + "\nFollowing EventAsset:\n" + following);

        TextView currentEventName = (TextView) bannerView
                .findViewById(ViewIds.currentEventName);
        TextView currentEventStartTime = (TextView) bannerView
                .findViewById(ViewIds.currentEventStartTime);
        TextView currentEventEndTime = (TextView) bannerView
                .findViewById(ViewIds.currentEventEndTime);
        TextView nextEventName = (TextView) bannerView
                .findViewById(ViewIds.nextEventName);
        TextView nextEventLength = (TextView) bannerView
                .findViewById(ViewIds.nextEventLength);

        View tmp = bannerView.findViewById(ViewIds.currentEvent);
        if (tmp != null) {
            // Listeners are reattached on every call, so a newly inflated banner also gets them.
            tmp.setOnClickListener(this.currentEventClickListener);
        }
        tmp = bannerView.findViewById(ViewIds.nextEvent);
        if (tmp != null) {
            tmp.setOnClickListener(this.nextEventClickListener);
        }
        // Kept in fields so onUpdateProgress can update them without searching again.
        this.progressBar = (ProgressBar) bannerView
                .findViewById(ViewIds.currentEventProgressBar);
        this.nextEventStartsInView = (TextView) bannerView
                .findViewById(ViewIds.nextEventStartsIn);

        // Remembered for the countdown below; it stays null when there is no present event.
        Date currentEventEnding = null;
        if (present != null) {
            currentEventEnding = present.getEndTime();

            if (currentEventName != null) {
                currentEventName.setText(present.getId());
            }
            if (currentEventStartTime != null) {
                currentEventStartTime
                        .setText(timeFormat.format(present.getStartTime()));
            }
            if (currentEventEndTime != null) {
                currentEventEndTime.setText(timeFormat
                        .format(currentEventEnding));
            }
            if (this.progressBar != null) {
                this.progressBar.setProgress(TimeProgressUtils
                        .getCurrentProgressPercent(present));
            }
        } else {
            if (currentEventName != null) {
                currentEventName.setText(null);
            }
            if (currentEventStartTime != null) {
                currentEventStartTime.setText(null);
            }
            if (currentEventEndTime != null) {
                currentEventEndTime.setText("");
            }
            if (this.progressBar != null) {
                // With no present event, the progress bar is reset to 0 rather than keeping the
                // previous asset's value.
                this.progressBar.setProgress(0);
            }
        }

        if (following != null) {
            if (nextEventName != null) {
                nextEventName.setText(following.getId());
            }
            if (nextEventLength != null) {
                nextEventLength.setText(getResources()
                        .getString(StringIds.live_length)
                        + TimeFormatUtils.formatDuration(following.getDuration()));
            }
            if (this.nextEventStartsInView != null) {
                // Counts down to the present event's end when it is known, else to the following
                // event's start. Example: end 21:00, now 20:45 gives 900,000 ms.
                if (currentEventEnding == null) {
                    currentEventEnding = following.getStartTime();
                }
                long diff = currentEventEnding.getTime()
                        - (new Date()).getTime();
                this.nextEventStartsInView.setText(getResources()
                        .getString(StringIds.live_starts_in)
                        + TimeFormatUtils.formatDuration(diff, true));
            }
        } else {
            if (nextEventName != null) {
                nextEventName.setText(null);
            }
            if (nextEventLength != null) {
                nextEventLength.setText(null);
            }
            if (this.nextEventStartsInView != null) {
                this.nextEventStartsInView.setText(null);
            }
        }
    }

    /** Attaches the show/hide listener to the volume and brightness controls. */
    private void setupVolumeAndBrightnessControls() {
        if (bannerView == null) {
            return;
        }

        View volumeControl = bannerView
                .findViewById(ViewIds.volumeControl);
        View brightnessControl = bannerView
                .findViewById(ViewIds.brightnessControl);
        // Nothing to attach when neither control is in the banner.
        if (volumeControl == null && brightnessControl == null) {
            return;
        }

        // One listener instance is shared by both controls; both views are assumed to be
        // ControlButton.
        final ToggleStateListener toggleStateListener = new ToggleStateListener(
                this);
        if (volumeControl != null) {
            ((ControlButton) volumeControl)
                    .setOnShowHideListener(toggleStateListener);
        }
        if (brightnessControl != null) {
            ((ControlButton) brightnessControl)
                    .setOnShowHideListener(toggleStateListener);
        }
    }
}
