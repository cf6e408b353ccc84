/*
 * Hosts DRM video playback in a support-library Fragment. A MediaPlayer renders into a SurfaceView
 * that is rebuilt for each start, a parental PIN controller can block sessions, and numeric error
 * codes become titled messages. setPlaybackSession stores and opens the session; play(), or
 * onResume after a pause or a deferred request, calls playInternal on the main thread, which
 * releases any old player, checks network, PIN and availability, then either requests a start with
 * a PreparedListener or routes the session to activation. onSessionEvent turns session status
 * events into player release and notifyError codes, which getErrorTitle and getErrorBody render as
 * text. Start and release share startRequest, mMediaPlayer and the prepared flag under the
 * fragment's own lock, and onCreateView must run first because it creates the handler, surface
 * container and PIN controller those paths use.
 */
package com.welteno.android.core.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welteno.android.core.MediaSource;
import com.welteno.android.core.configuration.RuntimeConfiguration;
import com.welteno.android.core.configuration.RuntimeConfigurationProvider;
import com.welteno.android.core.data.SourceProvider;
import com.welteno.android.core.player.DrmPlayerProvider;
import com.welteno.android.core.playback.session.AssetChangeListener;
import com.welteno.android.core.playback.session.PlaybackSession;
import com.welteno.android.core.playback.session.SessionEventInfo;
import com.welteno.android.core.playback.session.PlaybackSessionEventListener;
import com.welteno.android.core.playback.session.SessionState;
import com.welteno.android.core.util.AppLog;
import com.welteno.android.core.util.ApplicationUtils;
import com.welteno.android.core.util.NetworkMonitor;
import com.welteno.android.core.widgets.LayoutIds;
import com.welteno.android.core.widgets.StringRes;
import com.welteno.android.core.widgets.ViewIdResources;
import com.welteno.android.core.widgets.parental.PinEnterListener;
import com.welteno.android.core.widgets.parental.ScreenStateListener;
import com.welteno.android.core.widgets.parental.ScreenStateReceiver;
import com.welteno.android.core.widgets.parental.player.PinPolicy;
import com.welteno.android.core.widgets.parental.player.PlaybackPinCallbacks;
import com.welteno.android.core.widgets.parental.player.PlaybackPinController;
import com.welteno.ilite.jni.HGMSessionEvent.HGMSessionStatus;

import java.util.Date;

import junit.framework.Assert;

public class BasePlayerFragment extends Fragment implements ScreenStateListener {

    private static final String TAG = "BasePlayerFragment";

    private static final String SESSION_TAG = "BasePlayerFragment:PlaybackSession";

    private static final String TL_TAG = "BasePlayerFragment time&";

    long mLastPlayTime;

    long mLastRecoveredErrorUptime;

    /**
     * Set in onPause and cleared at the end of onResume; while set, onResume restarts playback for
     * a non-null session even without a pending play() request.
     */
    private boolean mWasStopped;

    /**
     * Records a play() call made while the fragment was not resumed; onResume honours it, and
     * playInternal clears it once the network and resumed checks pass.
     */
    private boolean mPlayRequested;

    DrmPlayerProvider mPlayerProvider;

    /**
     * Last status seen by onSessionEvent; an OK status that follows SMART_CARD_ERROR takes the
     * re-prepare path there.
     */
    HGMSessionStatus mLastSessionStatus;

    /**
     * Defaults to false; when true, playInternal treats the session as started and asks
     * mPlayerProvider for the player directly.
     */
    boolean mSkipSessionStart;

    Handler mHandler;

    private PowerLockHandler mPowerLockHandler;

    private RuntimeConfiguration mConfiguration;

    private ScreenStateReceiver mScreenStatereceiver;

    /**
     * Pending callback on mHandler; removeDelayedRunnable cancels it and clears the field when the
     * player is released.
     */
    Runnable mDelayedRemove;

    /**
     * Set by showPreparePlaybackProgress; dismissPreparePlaybackProgress logs the elapsed
     * milliseconds from it.
     */
    Date mPrepareStartDate;

    /**
     * Position saved by onPause, only for a prepared player and only when isPowerLockRequired()
     * returns true.
     */
    protected int mPreviouslyPlayedPostion;

    protected PlaybackPinController mPlaybackPinController;

    PlayerEventListener mPlayerListener;

    View mRootView;

    FrameLayout mSurfaceContainer;

    SurfaceView mSurfaceView;

    SurfaceHolder mSurfaceHolder;

    /**
     * Session chosen through setPlaybackSession; playInternal works on a copy of it on each start,
     * and onDestroy closes it.
     */
    PlaybackSession<?> mPlaybackSession;

    PlaybackSession<?> mDormantSession;

    MediaPlayer mMediaPlayer;

    /**
     * Cleared by releasePlayer, onCompletion, activatePlaybackSession and failing session events;
     * while false, getPlaybackPosition and getDuration return 0 and startPlayback does nothing.
     */
    boolean mMediaPlayerPrepared;

    View mPreparingPlaybackProgress;

    View.OnTouchListener mTouchListener;

    View.OnClickListener mClickListener;

    /**
     * Listener for the start in progress; playInternal sets it inside the fragment's lock, and
     * releasePlayer and onPause clear it under the same lock.
     */
    PreparedListener startRequest;

    /**
     * setupSurfaceView adds this to each new SurfaceHolder and removes it from the old holder
     * before replacing it.
     */
    SurfaceHolder.Callback mSurfaceCallback = new SurfaceHolderCallback(this);

    /**
     * These player listeners are created once per fragment; releasePlayer detaches every one of
     * them from the MediaPlayer before stopping it.
     */
    final MediaPlayer.OnInfoListener mOnInfoListener = new InfoListener(this);

    final MediaPlayer.OnErrorListener mOnErrorListener = new ErrorListener(this);

    final MediaPlayer.OnVideoSizeChangedListener mOnVideoSizeChangedListener = new VideoSizeListener(this);

    final MediaPlayer.OnCompletionListener mOnCompletionListener = new CompletionListener(this);

    final MediaPlayer.OnSeekCompleteListener mOnSeekCompleteListener = new SeekCompleteListener(this);

    /**
     * Hook runnables: releasePlayer runs playerNotReadyRunnable, onCompletion runs
     * completionRunnable and playInternal runs onPlayRunnable, either directly on the main thread
     * or posted through mHandler.
     */
    protected final Runnable preparedRunnable = new OnPlayerReadyRunnable(this);

    protected final Runnable playerNotReadyRunnable = new PlayerNotReadyRunnable(this);

    protected final Runnable playbackStartedRunnable = new PlayerStartedRunnable(this);

    protected final Runnable completionRunnable = new PlaybackCompletedRunnable(this);

    protected final Runnable onPlayRunnable = new OnPlayRunnable(this);

    /**
     * Passed to the listener's onAllowActivation as the continue and error actions, and run
     * directly by activatePlaybackSession when no listener is set; subclasses may replace both.
     */
    protected Runnable mActivationRunnable = new PlaybackSessionRunnable(this);

    protected Runnable mActivationErrorRunnable = new EmptyRunnable(this);

    /**
     * Cancels the pending mDelayedRemove callback, if any, and logs the time the removal took in
     * milliseconds under the time log tag.
     */
    private void removeDelayedRunnable() {

        final Date mpeg4HgmDelayRemoveDate = new Date();
        AppLog.tl(TL_TAG, "entry mpeg4HgmDelayRemoveRunnableAtReleasePlayer :"
                + mpeg4HgmDelayRemoveDate.toString());

        if (mDelayedRemove != null) {
            mHandler.removeCallbacks(mDelayedRemove);
            mDelayedRemove = null;
        }
        final Date mpeg4HgmDelayRemoveExitDate = new Date();
        AppLog.tl(TL_TAG, "exit mpeg4HgmDelayRemoveRunnableAtReleasePlayer :"
                + mpeg4HgmDelayRemoveExitDate.toString());
        AppLog
                .tl(TL_TAG, "mpeg4HgmDelayRemoveRunnableAtReleasePlayer :"
                        + String.valueOf(mpeg4HgmDelayRemoveExitDate.getTime()
                                - mpeg4HgmDelayRemoveDate.getTime()));
    }

    /**
     * Pixel aspect ratio used by adjustVideoSurfaceSize; the constant 1.0 treats video pixels as
     * square, so the display ratio is simply width over height.
     */
    private float getVideoPixelAspectRatio() {

        return 1.0f;
    }

    /**
     * Registers the shared ScreenStateReceiver instance on the activity with its own filter;
     * onDestroy unregisters it and onResume makes this fragment its listener.
     */
    private void registerScreenReceiver() {

        mScreenStatereceiver = ScreenStateReceiver.getInstance();
        getActivity().registerReceiver(mScreenStatereceiver, mScreenStatereceiver.getIntentFilter());
    }

    /**
     * Fits the video's display ratio inside the container, filling the full width when the video
     * is relatively wider and the full height otherwise. Does nothing when no SurfaceView has been
     * set up yet.
     */
    final void adjustVideoSurfaceSize(final int videoWidth, final int videoHeight,
            final int containerWidth, final int containerHeight) {

        if (mSurfaceView != null) {
            final float videoPixelAspectRatio = getVideoPixelAspectRatio();
            final float videoDisplayAspectRatio = (videoWidth * videoPixelAspectRatio)
                    / videoHeight;
            final float containerAspectRatio = (float) containerWidth / containerHeight;

            AppLog.d(TAG, "adjustVideoSurfaceSize() videoPixelAspectRatio: "
                    + videoPixelAspectRatio + ", videoDisplayAspectRatio: "
                    + videoDisplayAspectRatio + ", containerAspectRatio: "
                    + containerAspectRatio);

            final ViewGroup.LayoutParams params = mSurfaceView.getLayoutParams();
            // Example: a 1920x1080 video (ratio 1.778) in a 1000x1000 container (ratio 1.0) takes
            // this branch and gets 1000x563; a 1440x1080 video (1.333) in a 1920x1080 container
            // (1.778) takes the else branch and gets 1440x1080. A zero videoHeight makes the ratio
            // infinite, so the height becomes 0.
            if (videoDisplayAspectRatio >= containerAspectRatio) {
                params.width = containerWidth;
                params.height = Math.round(containerWidth / videoDisplayAspectRatio);
            } else {
                params.width = Math.round(videoDisplayAspectRatio * containerHeight);
                params.height = containerHeight;
            }

            AppLog.d(TAG, "adjustVideoSurfaceSize() layoutParams.width: " + params.width
                    + ", layoutParams.height: " + params.height);

            mSurfaceView.setLayoutParams(params);
        }
    }

    /**
     * Handles a session copy that yields no MediaSource; playInternal returns right after calling
     * it.
     */
    private void handleMissingSource(final MediaSource source) {

        Assert.assertNotNull("PlaybackSource cannot be null!", source);
        AppLog.e(TAG, "play() mPlaybackSource == null");
    }

    /**
     * Core start path, which must run on the main thread: it tears down any current player and
     * proceeds only while network access is not blocked and the fragment is resumed. It then
     * checks the session, its source and the parental PIN before either starting a player or
     * routing the session to activation.
     */
    private void playInternal() {

        MediaSource source = null;
        final Date entryTtime = new Date();
        AppLog.tl(TL_TAG, "entry playInternal :" + entryTtime.toString());
        Assert.assertTrue("This method needs to be called from main thread!", isMainThread());

        synchronized (this) {
            AppLog.d(TAG, "playInternal() mMediaPlayer: " + mMediaPlayer
                    + ", mPlaybackSession: " + mPlaybackSession + ", isResumed(): " + isResumed());

            // Any existing player is released before a new start is attempted, so repeated play()
            // calls replace the player rather than add one.
            releasePlayer();

            // Access counts as blocked when NetworkMonitor reports a connection and mobile access
            // is disabled; in that case, or when not resumed, nothing more happens after the
            // release and mPlayRequested keeps its value.
            final boolean networkAccessBlocked = NetworkMonitor.getInstance().isConnected(getActivity())
                    && !NetworkMonitor.getInstance().isMobileAccessEnabled();

            if (!networkAccessBlocked && isResumed()) {
                mPlayRequested = false;
                if (mPlaybackSession == null) {
                    AppLog.e(TAG, "play() mPlaybackSession == null");
                    dismissPreparePlaybackProgress();
                    return;
                }
                // The callbacks and asset listener below are attached to this copy, not to
                // mPlaybackSession, and the later steps open, start or close only the copy.
                final PlaybackSession<?> session = mPlaybackSession.copy();
                if (session != null) {
                    source = session.getContext();
                }
                if (source == null) {
                    handleMissingSource(source);
                    return;
                }

                // Without an attached activity nothing further happens, not even the prepare
                // notification.
                if (getActivity() != null) {
                    if (mPlayerListener != null) {
                        try {
                            // A listener failure is logged and does not stop the start.
                            mPlayerListener.onPlaybackPrepare(this, session);
                        } catch (final Throwable t) {
                            AppLog
                                    .e(TAG, "Exception thrown while informing listener about playback being prepared!", t);
                        }
                    }

                    // When the PIN check blocks the session or throws, the else branch hides the
                    // progress and closes the copy.
                    if (isPlaybackAllowed(session)) {
                        session.addCallback((PlaybackSessionEventListener) new EventForwarder(this));
                        session.addAssetListener((AssetChangeListener) new ItemUpdateForwarder(this));

                        // An open failure is only logged; the availability check below still runs.
                        if (!session.isOpen()) {
                            try {
                                session.open();
                            } catch (final Throwable t) {
                                AppLog.e(SESSION_TAG,
                                        "Could not open playback session!\n"
                                                + session, t);
                            }
                        }

                        // With mSkipSessionStart set, the availability check and requestStart()
                        // are skipped, and mPlayerProvider creates the player directly.
                        boolean isSessionStarted = mSkipSessionStart;

                        // An exception from isAvailable() counts as unavailable, which sends the
                        // session to activation.
                        if (!isSessionStarted) {
                            try {
                                isSessionStarted = session.isAvailable();
                            } catch (final Throwable t) {
                                AppLog.e(SESSION_TAG,
                                        "Error while retriving package availability!", t);
                                isSessionStarted = false;
                            }
                        }
                        // Progress is shown for both outcomes; activatePlaybackSession hides it
                        // again in the unavailable case.
                        showPreparePlaybackProgress();
                        if (isSessionStarted) {
                            setupSurfaceView();

                            // startRequest keeps the latest start, so releasePlayer and onPause
                            // can drop it by setting the field to null.
                            final PreparedListener preparedListener = new PreparedListener(this);
                            startRequest = preparedListener;
                            if (!mSkipSessionStart) {
                                try {
                                    session.requestStart(new PlaybackSessionListener(this, session, preparedListener));
                                } catch (final Throwable t) {
                                    AppLog.wtf(SESSION_TAG, "Playback session.requestStart() failed!", t);
                                    dismissPreparePlaybackProgress();
                                    // getErrorTitle and getErrorBody map 134217983 to the generic
                                    // playback error texts, and the suffix is " (H255)" because
                                    // its high byte matches the 134217728 case and its low 24 bits
                                    // are 255.
                                    notifyError(134217983);
                                }
                            } else {
                                mPlayerProvider.createPlayer(session, preparedListener);
                            }

                            final Date onPlayBeforeDate = new Date();
                            AppLog.tl(TL_TAG, "entry OnPlayRunnable.run() :" + onPlayBeforeDate.toString());
                            // onPlayRunnable runs synchronously right after the start is
                            // requested, before the player is known to be prepared.
                            onPlayRunnable.run();
                            final Date onPlayExitDate = new Date();
                            AppLog.tl(TL_TAG, "exit OnPlayRunnable.run() :"
                                    + onPlayExitDate.toString());
                            AppLog
                                    .tl(TL_TAG, "OnPlayRunnable.run() :"
                                            + String.valueOf(onPlayExitDate.getTime()
                                                    - onPlayBeforeDate.getTime()));
                        } else {
                            // An unavailable session goes through activation instead of starting.
                            activatePlaybackSession(session);
                        }

                    } else {
                        dismissPreparePlaybackProgress();
                        closeDrmPlaybackSession(session);
                    }
                }
            }
        }
        final Date exitPlayDate = new Date();
        AppLog.tl(TL_TAG, "exit playInternal :" + exitPlayDate.toString());
        AppLog
                .tl(TL_TAG, "playInternal :"
                        + String.valueOf(exitPlayDate.getTime() - entryTtime.getTime()));
    }

    /**
     * Detaches the asset listener and callbacks by passing null, then closes the session. Does
     * nothing for a null or already closed session, and close failures are only logged; it is
     * static because it needs no fragment state.
     */
    static void closeDrmPlaybackSession(final PlaybackSession<?> session) {

        AppLog.d(SESSION_TAG, "closeDRMPlaybackSession()");
        if ((session != null) && session.isOpen()) {
            try {
                session.addAssetListener(null);
                session.addCallback(null);
                session.close();
            } catch (final Throwable t) {
                AppLog.e(SESSION_TAG, "Could not close playback session!", t);
            }
        }
    }

    /**
     * Hides the progress and closes the session, then hands activation to the listener together
     * with mActivationRunnable and mActivationErrorRunnable, or runs mActivationRunnable directly
     * when no listener is attached. Listener exceptions are logged and no fallback runs.
     */
    void activatePlaybackSession(final PlaybackSession<?> session) {

        dismissPreparePlaybackProgress();

        closeDrmPlaybackSession(session);

        mMediaPlayerPrepared = false;

        if (mPlayerListener != null) {
            try {
                mPlayerListener.onAllowActivation(this, session,
                        mActivationRunnable, mActivationErrorRunnable);
            } catch (final Throwable e) {
                AppLog
                        .e(TAG, "Exception thrown while informing listener about activation proccess!", e);
            }
        } else {
            mActivationRunnable.run();
        }
    }

    /**
     * Reports a successful start to an open session, passing PlaybackStartFailureLogger as the
     * callback; a null or closed session is only logged. The time taken is logged in milliseconds.
     */
    void executePlaybackSessionConfirm(final PlaybackSession<?> playbackSession) {

        final Date confirmationDate = new Date();
        AppLog.tl(TL_TAG, "entry executePlaybackSessionConfirm :"
                + confirmationDate.toString());
        if (playbackSession != null && playbackSession.isOpen()) {

            try {
                playbackSession.confirmPlaybackSucceed(new PlaybackStartFailureLogger(this));
            } catch (final Throwable e) {
                AppLog
                        .wtf(SESSION_TAG, "Playback session.confirmPlaybackSucceed() failed!",
                                e);
            }
        } else {
            AppLog
                    .wtf(SESSION_TAG,
                            "executePlaybackSessionConfirm(DRMPlaybackSession<?>) - Playback session.confirmPlaybackSucceed() was not executed - session was closed prior to this call!");
        }
        final Date confirmationExitDate = new Date();
        AppLog.tl(TL_TAG, "exit executePlaybackSessionConfirm :"
                + confirmationExitDate.toString());
        AppLog.tl(TL_TAG, "executePlaybackSessionConfirm :"
                + String.valueOf(confirmationExitDate.getTime() - confirmationDate.getTime()));
    }

    /**
     * Tears down the current player under the fragment's lock: it clears startRequest, detaches
     * every player listener before stop() so no callbacks reach the fragment during teardown, and
     * hands the player, mDormantSession and the old surface to mPlayerProvider. With no player it
     * only resets the prepared flag and fires the not-ready hook.
     */
    @SuppressLint("NewApi")
    protected void releasePlayer() {

        final Date entryTtime = new Date();
        AppLog.tl(TL_TAG, "entry releasePlayer :" + entryTtime.toString());
        synchronized (this) {
            startRequest = null;

            if (mMediaPlayer != null) {
                mMediaPlayer.setOnSeekCompleteListener(null);
                mMediaPlayer.setOnErrorListener(null);
                mMediaPlayer.setOnInfoListener(null);
                mMediaPlayer.setOnCompletionListener(null);
                mMediaPlayer.setOnBufferingUpdateListener(null);
                mMediaPlayer.setOnVideoSizeChangedListener(null);
                mMediaPlayer.setOnPreparedListener(null);

                // stop() and setDisplay(null) can throw, for example IllegalStateException in some
                // player states; each failure is logged and teardown continues.
                try {
                    mMediaPlayer.stop();
                } catch (final Throwable t) {
                    AppLog.w(TAG, "MediaPlayer stop() failed", t);
                }

                try {
                    mMediaPlayer.setDisplay(null);
                } catch (final Throwable t) {
                    AppLog.w(TAG, "MediaPlayer setDisplay(null) failed", t);
                }

                // The surface fields are cleared before the provider call, so a later
                // setupSurfaceView builds a new surface instead of touching the one given to
                // SurfaceCleanupCallback.
                final SurfaceHolder oldSurfaceHolder = mSurfaceHolder;
                final SurfaceView oldSurfaceView = mSurfaceView;

                mSurfaceHolder = null;
                mSurfaceView = null;

                mPlayerProvider.releasePlayer(mDormantSession, mMediaPlayer,
                        new SurfaceCleanupCallback(this, oldSurfaceHolder, oldSurfaceView));
                mDormantSession = null;
                mMediaPlayer = null;

                removeDelayedRunnable();
            }

            mMediaPlayerPrepared = false;

            // The not-ready hook runs on the main thread: directly when already there, otherwise
            // posted through mHandler, which onCreateView creates.
            if (isMainThread()) {
                playerNotReadyRunnable.run();
            } else {
                mHandler.post(playerNotReadyRunnable);
            }

        }
        final Date exitReleaseDate = new Date();
        AppLog.tl(TL_TAG, "exit releasePlayer :" + exitReleaseDate.toString());
        AppLog.tl(TL_TAG, "releasePlayer :"
                + (String.valueOf(exitReleaseDate.getTime() - entryTtime.getTime())));
    }

    /**
     * Hides the progress view on the main thread and posts PlaybackProgressHider from other
     * threads. The time since the last showPreparePlaybackProgress is logged only when the view
     * was actually visible, and nothing happens when the layout has no progress view.
     */
    protected void dismissPreparePlaybackProgress() {

        if (mPreparingPlaybackProgress != null) {
            if (isMainThread()) {
                if (mPreparingPlaybackProgress.getVisibility() != View.GONE) {
                    mPreparingPlaybackProgress.setVisibility(View.GONE);
                    final Date entryTtime = new Date();
                    AppLog.tl(TL_TAG, "exit dismissPreparePlaybackPogress :"
                            + entryTtime.toString());
                    AppLog.tl(TL_TAG, "PlaybackPogress :"
                            + String.valueOf(entryTtime.getTime() - mPrepareStartDate.getTime()));
                }
            } else {
                mPreparingPlaybackProgress.post(new PlaybackProgressHider(this));
            }
        }
    }

    /**
     * Records the start time even when there is no progress view, then makes the view visible,
     * posting ProgressShowTask when called off the main thread.
     */
    protected void showPreparePlaybackProgress() {

        mPrepareStartDate = new Date();
        AppLog.tl(TL_TAG, "entry showPreparePlaybackPogress :"
                + mPrepareStartDate.toString());
        if (mPreparingPlaybackProgress != null) {
            if (isMainThread()) {
                if (mPreparingPlaybackProgress.getVisibility() != View.VISIBLE) {
                    mPreparingPlaybackProgress.setVisibility(View.VISIBLE);
                }
            } else {
                mPreparingPlaybackProgress.post(new ProgressShowTask(this));
            }
        }
    }

    /**
     * Is called when the player has finished the playback.
     */
    protected void onCompletion() {

        // completionRunnable follows the same thread rule as the not-ready hook; the prepared flag
        // is cleared afterwards, so getDuration and getPlaybackPosition then return 0.
        final boolean mainThread = isMainThread();
        AppLog.d(TAG, "onCompletion() is called from main thread: " + mainThread);

        dismissPreparePlaybackProgress();

        if (mainThread) {
            completionRunnable.run();
        } else {
            mHandler.post(completionRunnable);
        }

        mMediaPlayerPrepared = false;
    }

    protected void onPlaybackStarted() {
    }

    /**
     * Returns the PIN controller created in onCreateView, or null before that.
     */
    public PinEnterListener getParentalControl() {

        return mPlaybackPinController;
    }

    /**
     * Needs onCreateView to have run, since the controller is created there.
     */
    public void refreshParentalControl() {

        mPlaybackPinController.clearContent();
    }

    @Override
    public void onScreenOff() {

        // The controller exists only after onCreateView, hence the null check.
        if (mPlaybackPinController != null) {
            mPlaybackPinController.allowNextPlayback();
        }
    }

    @Override
    public void onScreenOn() {
    }

    /**
     * Builds the title for an error code: a string picked by the exact code, or none, followed by
     * a suffix built from the code's high byte and low 24 bits. Example: 33554437 has high byte
     * 33554432 and low bits 5, so the result is the playback-limit header plus " (RE5)".
     */
    protected CharSequence getErrorTitle(final Context context, final int code) {

        CharSequence title;

        switch (code) {
            case 16777317:
            case 16777318:
            case 16777319:
            case 16777320:
            case 16777321:
            case 16777323:
            case 16777324:
            case 16777325:
            case 16777467:
            case 16777468:
                title = context.getText(StringRes.playback_error_head);
                break;

            case 16777322:
                title = context.getText(StringRes.non_secure_device_head);
                break;

            case 33554432:
            case 33554433:
            case 33554436:
            case 33554438:
            case 33554439:
            case 33554440:
            case 33554441:
                title = context.getText(StringRes.package_activation_header);
                break;

            // These two codes have no title, so only the suffix, " (RE2)" or " (RE3)", is
            // returned.
            case 33554434:
                title = null;
                break;

            case 33554435:
                title = null;
                break;

            case 33554437:
                title = context
                        .getText(StringRes.package_activation_error_playback_limit_exceeded_header);
                break;

            case 67108865:
            case 67108866:
            case 67108867:
                title = context.getText(StringRes.package_activation_header);
                break;

            case 134217729:
                title = context.getText(StringRes.hgm_error_tuner_occupier_title);
                break;

            case 134217730:
                title = context.getText(StringRes.hgm_error_no_satellite_signal_title);
                break;

            case 134217731:
                title = context.getText(StringRes.hgm_error_no_smart_card_title);
                break;

            case 134217732:
                title = context.getText(StringRes.hgm_error_rights_missing_title);
                break;

            case 134217733:
                title = context.getText(StringRes.hgm_error_device_limit_title);
                break;

            case 134217734:
                title = context.getText(StringRes.hgm_error_channel_not_available_title);
                break;

            case 134217735:
                title = context.getText(StringRes.hgm_error_rights_missing_title);
                break;

            case 134217983:
                title = context.getText(StringRes.playback_error_head);
                break;

            // Unmapped codes still get a suffix, so the returned text is never empty.
            default:
                title = null;
                break;
        }
        // The high byte of the code selects the error category, the rest is the error number.
        final int errNum = code & 0xffffff;
        String errPrefix;
        // A code outside the three listed high bytes, including each 16777xxx code, falls to the P
        // form; 16777317 gives " (P101)" since its low 24 bits are 101.
        switch (code & 0xff000000) {
            case 33554432:
                errPrefix = " (RE" + errNum + ")";
                break;

            case 67108864:
                errPrefix = " (RS" + errNum + ")";
                break;

            case 134217728:
                errPrefix = " (H" + errNum + ")";
                break;
            default:
                errPrefix = " (P" + errNum + ")";
                break;
        }

        final SpannableStringBuilder ssb = new SpannableStringBuilder();
        if (title != null) {
            ssb.append(title);
        }
        ssb.append(errPrefix);
        return ssb;
    }

    /**
     * Shows the progress view, seeks, and starts the player if it was not playing; startPlayback
     * starts it only when prepared. An isPlaying() failure counts as not playing, and seek
     * failures are logged. Without a player only the progress is shown.
     */
    public void seekTo(final int msec) {

        final Date seekDate = new Date();
        AppLog.tl(TL_TAG, "entry seekTo :" + seekDate.toString());
        AppLog.d(TAG, "seekTo() position: " + msec);
        showPreparePlaybackProgress();
        if (mMediaPlayer != null) {
            boolean playing = false;
            try {
                playing = mMediaPlayer.isPlaying();
            } catch (final Throwable t) {}

            try {
                mMediaPlayer.seekTo(msec);
                if (!playing) {
                    startPlayback();
                }
            } catch (final Throwable t) {
                AppLog.e(TAG, "Seek failed!", t);
            }
        }
        final Date exitSeekDate = new Date();
        AppLog.tl(TL_TAG, "exit seekTo :" + exitSeekDate.toString());
        AppLog.tl(TL_TAG, "seekTo :"
                + String.valueOf(exitSeekDate.getTime() - seekDate.getTime()));
    }

    protected void onSurfaceTouch(final MotionEvent event) {
    }

    /**
     * Stores the caller's touch listener; this class only keeps the reference.
     */
    public void setTouchListener(final View.OnTouchListener listener) {

        mTouchListener = listener;
    }

    /**
     * Replaces the session only when it differs both by identity and by equals(); passing the same
     * session again changes nothing. On a change, the old and new sessions are closed, the new one
     * gets an EventForwarder and is opened, and the encryption and codec labels are reset to the
     * literal text "null".
     */
    public void setPlaybackSession(final PlaybackSession<?> playbackSession) {

        final Date setPlaybackDate = new Date();
        AppLog.tl(TL_TAG, "entry setPlaybackSession :" + setPlaybackDate.toString());
        AppLog.d(TAG, "setPlaybackSession()");
        final boolean samePlaybackSession = mPlaybackSession == playbackSession ||
                ((mPlaybackSession != null) && mPlaybackSession.equals(playbackSession));
        if (!samePlaybackSession) {

            closeDrmPlaybackSession(mPlaybackSession);
            // The incoming session is closed too, so the open() below starts it from a closed
            // state with only the callback added here.
            closeDrmPlaybackSession(playbackSession);

            mPlaybackSession = playbackSession;
            if (mPlaybackSession != null) {
                mPlaybackSession.addCallback((PlaybackSessionEventListener) new EventForwarder(this));

                if (!mPlaybackSession.isOpen()) {
                    try {
                        // Open failures are ignored here; playInternal opens its copy again when
                        // it is not open.
                        mPlaybackSession.open();
                    } catch (final Throwable t) { }
                }
            }

            final View rootView = mRootView;
            if (rootView != null) {
                final TextView drmTypeView = (TextView) rootView.findViewById(ViewIdResources.encryptionType);
                drmTypeView.setText("null");
                final TextView codecTypeView = (TextView) rootView.findViewById(ViewIdResources.codecType);
                codecTypeView.setText("null");
            }
        }
        final Date exitsetPlaybackDate = new Date();
        AppLog.tl(TL_TAG, "exit setPlaybackSession :" + exitsetPlaybackDate.toString());
        AppLog.tl(TL_TAG, "setPlaybackSession :"
                + String.valueOf(exitsetPlaybackDate.getTime() - setPlaybackDate.getTime()));
    }

    /**
     * Forwards provider changes to the PIN controller, which exists only after onCreateView.
     */
    protected void onPlaybackEvent(final PlaybackSession<SourceProvider> session,
            final SourceProvider oldProvider, final SourceProvider newProvider) {

        mPlaybackPinController.onPlaybackChanged(session, oldProvider, newProvider);
    }

    /**
     * Acts only while attached to an activity. A SessionEventInfo status other than OK or
     * UNKNOWN_ERROR stops playback and reports 0x8000000 | ordinal, UNKNOWN_ERROR is only
     * recorded, and SessionState.DEAD ends playback with code 33554432; any other event is
     * ignored.
     */
    protected void onSessionEvent(final PlaybackSession<SourceProvider> session, final Object event) {

        final FragmentActivity activity = getActivity();
        if (activity != null && event instanceof SessionEventInfo) {
            final HGMSessionStatus status = ((SessionEventInfo) event).getEvent().getSessionStatus();
            AppLog.d(TAG, "HGMSession status " + status + " recived!");
            if (status == HGMSessionStatus.UNKNOWN_ERROR) {
                mLastSessionStatus = status;
            } else {
                int error;

                if (status != null) {
                    // Example: a status with ordinal 3 gives 134217731, which getErrorTitle and
                    // getErrorBody map to the no-smart-card texts with the suffix " (H3)"; a null
                    // status uses 134217983 instead.
                    error = 0x8000000 | status.ordinal();
                } else {
                    error = 134217983;
                }

                if (status != HGMSessionStatus.OK) {
                    // The flag and progress are reset, the status is recorded and the player
                    // released before the listener hears of the error.
                    mMediaPlayerPrepared = false;
                    dismissPreparePlaybackProgress();
                    mLastSessionStatus = status;
                    releasePlayer();
                    notifyError(error);
                } else {
                    // Recovery after SMART_CARD_ERROR: the code derived from the OK status is
                    // still passed to notifyError, then PrepareRunnable is posted to the UI thread
                    // when a session is set.
                    if (mLastSessionStatus == HGMSessionStatus.SMART_CARD_ERROR) {
                        notifyError(error);
                        if (mPlaybackSession != null) {
                            activity.runOnUiThread(new PrepareRunnable(this));
                        } else {
                            AppLog.wtf(SESSION_TAG,
                                    "Dormant playback session is null!");
                        }
                    }
                    mLastSessionStatus = HGMSessionStatus.OK;
                }
            }
        } else if (activity != null && event == SessionState.DEAD) {
            // An RVOD error after the start ends the playback like an RVOD error event
            // (RVOD_EVENT_ERROR, " (RE0)").
            mMediaPlayerPrepared = false;
            dismissPreparePlaybackProgress();
            releasePlayer();
            notifyError(33554432);
        }
    }

    /**
     * These parental setters delegate to the controller and need onCreateView to have run.
     */
    public void addParentalListener(final PlaybackPinCallbacks callbacks) {

        mPlaybackPinController.setCallbacks(callbacks);
    }

    public void addParentalObserver(final PinPolicy policy) {

        mPlaybackPinController.setPolicy(policy);
    }

    public void setParentalControlEnabled(final boolean enabled) {

        mPlaybackPinController.setRecheckRequired(enabled);
    }

    /**
     * Returns message text matched by the exact code only; it is null for unmapped codes and for
     * 33554434 and 33554435, and unlike getErrorTitle it adds no suffix.
     */
    protected CharSequence getErrorBody(final Context context, final int code) {

        CharSequence text = null;

        switch (code) {
            case 16777317:
            case 16777318:
            case 16777319:
            case 16777320:
            case 16777321:
            case 16777323:
            case 16777324:
            case 16777325:
            case 16777467:
            case 16777468:
                text = context.getText(StringRes.playback_error_body);
                break;

            case 16777322:
                text = context.getText(StringRes.non_secure_device_body);
                break;

            case 33554432:
            case 33554433:
            case 33554436:
                text = context.getText(StringRes.package_activation_error_general);
                break;

            case 33554437:
                text =
                        context.getText(StringRes.package_activation_error_playback_limit_exceeded_message);
                break;

            case 33554438:
                text = context.getText(StringRes.package_activation_error_allowance_time_exceeded);
                break;

            case 33554439:
                text = context.getText(StringRes.package_activation_error_buffer_check);
                break;

            case 33554440:
                text = context.getText(StringRes.package_activation_error_process_error);
                break;

            case 33554441:
                text =
                        context.getText(StringRes.package_activation_error_allowance_time_available);
                break;

            case 67108865:
            case 67108866:
            case 67108867:
                text = context.getText(StringRes.package_activation_error_general);
                break;

            case 134217729:
                text = context.getText(StringRes.hgm_error_tuner_occupier_message);
                break;

            case 134217730:
                text = context.getText(StringRes.hgm_error_no_satellite_signal_message);
                break;

            case 134217731:
                text = context.getText(StringRes.hgm_error_no_smart_card_message);
                break;

            case 134217732:
                text = context.getText(StringRes.hgm_error_rights_missing_message);
                break;

            case 134217733:
                text = context.getText(StringRes.hgm_error_device_limit_message);
                break;

            case 134217734:
                text = context.getText(StringRes.hgm_error_channel_not_available_message);
                break;

            case 134217735:
                text = context.getText(StringRes.hgm_error_rights_missing_message);
                break;

            case 134217983:
                text = context.getText(StringRes.playback_error_body);
                break;

            default:
                break;
        }
        return text;
    }

    /**
     * Delivers the code to the attached PlayerEventListener; with none attached the error is
     * dropped, and listener exceptions are logged and swallowed.
     */
    protected void notifyError(final int errorCode) {

        if (mPlayerListener != null) {
            try {
                mPlayerListener.onErrorCode(this, errorCode);
            } catch (final Throwable t) {
                AppLog.e(TAG, "Exception thrown while informing player about error ("
                        + errorCode + ")!", t);
            }
        }
    }

    /**
     * Returns true when the parental control does not block the given session.
     */
    protected boolean isPlaybackAllowed(final PlaybackSession<?> session) {

        // Starts as false, so an exception from resolvePin blocks playback; resolvePin returning
        // true also blocks it.
        boolean isAllowed = false;
        try {
            if (!mPlaybackPinController.resolvePin(session)) {
                isAllowed = true;
            }
        } catch (final Throwable t) {
            AppLog
                    .e(TAG, "Could no check if pin is needed... returing false!", t);
        }
        return isAllowed;
    }

    /**
     * Returns the session used to initialize the current MediaPlayer, or null if none was set.
     */
    protected PlaybackSession<?> getDormantSession() {

        return mDormantSession;
    }

    /**
     * Compares the current thread with the main looper's thread; playInternal asserts this, and
     * the progress and hook helpers use it to choose between calling directly and posting.
     */
    protected synchronized boolean isMainThread() {

        return Looper.getMainLooper().getThread().equals(Thread.currentThread());
    }

    /**
     * Id of the view that gets the touch and click listeners; by default it is the same id
     * onCreateView uses for mSurfaceContainer.
     */
    protected int getSurfaceViewId() {

        return ViewIdResources.mediaAssetSurfaceViewHolder;
    }

    protected int getLayoutId() {

        return LayoutIds.base_player_fragment;
    }

    protected RuntimeConfiguration getConfiguration() {

        return mConfiguration;
    }

    public View getSurfaceContainer() {

        return mSurfaceContainer;
    }

    /**
     * Replaces the video surface: it detaches the callback from the old holder and releases its
     * Surface (API 14 and later), empties the container, and adds a new full-size, centered
     * SurfaceView whose holder gets mSurfaceCallback. The push-buffer type is set only below API
     * 11, since later versions set it automatically. Needs mSurfaceContainer from onCreateView.
     */
    @SuppressLint("NewApi")
    protected void setupSurfaceView() {

        AppLog.d(TAG, "setupSurfaceView() ++ mSurfaceView: " + mSurfaceView + ", mSurfaceHolder: " + mSurfaceHolder);
        if (mSurfaceHolder != null) {
            mSurfaceHolder.removeCallback(mSurfaceCallback);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                mSurfaceHolder.getSurface().release();
            }
            mSurfaceHolder = null;
        }
        mSurfaceContainer.removeAllViews();
        mSurfaceView = new SurfaceView(getActivity());
        mSurfaceView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        final SurfaceHolder holder = mSurfaceView.getHolder();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        holder.addCallback(mSurfaceCallback);
        mSurfaceContainer.addView(mSurfaceView);
        AppLog.d(TAG, "setupSurfaceView() --");
    }

    public PlaybackSession<?> getPlaybackSession() {

        return mPlaybackSession;
    }

    /**
     * Returns 0 when there is no prepared player or the position query throws.
     */
    public int getPlaybackPosition() {

        int position = 0;
        if ((mMediaPlayer != null) && mMediaPlayerPrepared) {
            try {
                position = mMediaPlayer.getCurrentPosition();
            } catch (final Throwable t) {
                AppLog.w(TAG, "MediaPlayer getCurrentPosition failed!", t);
            }
        }
        AppLog.d(TAG, "getPlaybackPosition() rv: " + position);
        return position;
    }

    /**
     * Starts right away when resumed; otherwise it records the request so onResume can start
     * playback.
     */
    public void play() {
        AppLog.d(TAG, "play() isResumed(): " + isResumed());

        if (isResumed()) {
            playInternal();
        } else {
            mPlayRequested = true;
        }
    }

    /**
     * Only releases the player; mPlaybackSession stays set.
     */
    public void stop() {

        releasePlayer();
    }

    /**
     * Pauses only a player that reports it is playing; an isPlaying() failure counts as not
     * playing and skips the pause.
     */
    public void pause() {

        boolean playing = false;
        AppLog.d(TAG, "pause() mMediaPlayer: " + mMediaPlayer);
        try {
            if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                playing = true;
            }
        } catch (final Throwable t) {}
        if (playing) {
            try {
                mMediaPlayer.pause();
            } catch (final Throwable t) {
                AppLog.e(TAG, "MediaPlayer pause() failed!", t);
            }
        }
    }

    /**
     * Starts only a prepared player that is not already playing; failures are logged.
     */
    public void startPlayback() {

        boolean playing = false;
        AppLog.d(TAG, "play() mMediaPlayer: " + mMediaPlayer);
        try {
            if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                playing = true;
            }
        } catch (final Throwable t) {}
        try {
            if (mMediaPlayer != null && mMediaPlayerPrepared && !playing) {
                mMediaPlayer.start();
            }
        } catch (final Throwable t) {
            AppLog.e(TAG, "MediaPlayer pause() failed!", t);
        }
    }

    /**
     * An activity that is a PlayerEventListenerFactory takes precedence and builds a listener for
     * this fragment; otherwise an activity that is itself a PlayerEventListener is used, and any
     * other activity leaves mPlayerListener unchanged. A provider that is already set is kept, and
     * the power lock taken here is released in onDetach.
     */
    @Override
    public void onAttach(final Activity activity) {

        if (activity instanceof PlayerEventListenerFactory) {
            mPlayerListener = ((PlayerEventListenerFactory) activity).createEventListener(this);
        } else if (activity instanceof PlayerEventListener) {
            mPlayerListener = (PlayerEventListener) activity;
        }

        if (mPlayerProvider == null) {
            mPlayerProvider = DrmPlayerProvider.getInstance();
        }

        mConfiguration = RuntimeConfigurationProvider.get(activity.getApplicationContext());

        acquirePowerLock();
        super.onAttach(activity);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        registerScreenReceiver();
    }

    @Override
    public View onCreateView(
            final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {

        // Creates the view references, handler and PIN controller that the playback methods rely
        // on, so it must run before play(), seekTo or the parental methods. The Handler binds to
        // the calling thread's looper.
        mRootView = inflater.inflate(getLayoutId(), container, false);

        if (mRootView != null) {
            mSurfaceContainer = (FrameLayout)
                    mRootView.findViewById(ViewIdResources.mediaAssetSurfaceViewHolder);

            // With the default getSurfaceViewId this is the same view as mSurfaceContainer, so the
            // listeners are set on the container itself.
            final View surfaceView = mRootView.findViewById(getSurfaceViewId());
            surfaceView.setOnTouchListener(new PlayerTouchListener(this));
            surfaceView.setOnClickListener(new PlayerClickListener(this));

            mPreparingPlaybackProgress = mRootView.findViewById(ViewIdResources.preparingPlaybackProgress);
        }
        mHandler = new Handler();

        mPlaybackPinController = new PlaybackPinController(this);

        return mRootView;
    }

    @Override
    public void onDestroy() {

        // onDetach also releases the lock; a handler still held here is released early and logged
        // as a warning. The receiver registered in onCreate is then unregistered, and both
        // sessions are closed and dropped after super.onDestroy.
        if (mPowerLockHandler != null) {
            AppLog.w(TAG, "onDestroy(): mPowerLockHandler instance not null!");
            releasePowerLock();
        }
        getActivity().unregisterReceiver(mScreenStatereceiver);
        super.onDestroy();

        closeDrmPlaybackSession(mDormantSession);
        closeDrmPlaybackSession(mPlaybackSession);

        mDormantSession = null;
        mPlaybackSession = null;
    }

    @Override
    public void onDestroyView() {

        // Detach the root view from its parent so it can be attached again later.
        final View view = getView();
        if (view != null) {
            final ViewParent parent = view.getParent();
            if ((parent != null) && parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(view);
            }
        }

        // Cleared so that setPlaybackSession skips the label reset while no view exists.
        mRootView = null;

        super.onDestroyView();
    }

    @Override
    public void onDetach() {

        super.onDetach();
        releasePowerLock();

        mConfiguration = null;
    }

    @Override
    public void onPause() {
        AppLog.d(TAG, "onPause()");
        AppLog.d(TAG, "onStop(): mMediaPlayerPrepared = " + mMediaPlayerPrepared);

        // startRequest is cleared under the same lock that playInternal and releasePlayer use, so
        // a pending start is dropped before the player is released.
        synchronized (this) {
            startRequest = null;
        }

        if (mMediaPlayer != null) {
            // The position is saved only for a prepared player and only when a subclass makes
            // isPowerLockRequired() return true.
            if (mMediaPlayerPrepared && isPowerLockRequired()) {
                try {
                    final int currentPosition = mMediaPlayer.getCurrentPosition();
                    AppLog.d(TAG, "setting mPreviouslyPlayedPostion = "
                            + currentPosition + " in onPause()");
                    mPreviouslyPlayedPostion = currentPosition;
                } catch (final Throwable t) {
                    AppLog.w(TAG, "MediaPlayer getCurrentPosition() failed!", t);
                }
            }
            releasePlayer();
        }

        // allowNextPlayback() runs on pause only once the app is no longer in the foreground.
        // onScreenOff() calls it regardless of that.
        if ((mPlaybackPinController != null) && !ApplicationUtils.isAppInForeground(getActivity().getApplicationContext())) {
            mPlaybackPinController.allowNextPlayback();
        }

        // Marks the pause so the next onResume restarts playback for a set session.
        mWasStopped = true;
        super.onPause();
    }

    @Override
    public void onResume() {

        AppLog.d(TAG, "onResume(): mWasStopped = " + mWasStopped
                + ", mPlayRequested = " + mPlayRequested);
        if ((mPlaybackSession != null) && (mWasStopped || mPlayRequested)) {
            play();
        }

        mWasStopped = false;

        // The fragment becomes the screen listener again on every resume.
        mScreenStatereceiver.setScreenListener(this);

        super.onResume();
    }

    @Override
    public void onStart() {
        // The provider is told about the activity on start and on stop; onStop takes the activity
        // reference before super.onStop() and uses it for that call.
        DrmPlayerProvider.getInstance().onActivityCreated(getActivity());
        super.onStart();
    }

    @Override
    public void onStop() {
        final FragmentActivity activity = getActivity();
        super.onStop();
        DrmPlayerProvider.getInstance().onActivityDestroyed(activity);
    }

    public int getDuration() {

        AppLog.tl(TL_TAG, "entry mOnPlayerPlaybackCompleatedRunnable :"
                + new Date().toString());

        // Stays 0 when the player is missing, not prepared, or throws.
        int duration = 0;
        try {
            if ((mMediaPlayer != null) && mMediaPlayerPrepared) {
                duration = mMediaPlayer.getDuration();
            }
        } catch (final Throwable t) {
            AppLog.e(TAG, "MediaPlayer getDuration() failed!", t);
        }
        return duration;
    }

    protected void onPlaybackReady() {
    }

    protected void onSurfaceClick() {
    }

    protected void onPlayerNotReady() {
    }

    protected void onPlaybackCompleted() {

        AppLog.d(TAG, "onPlaybackCompleted()");
    }

    protected void onPlay() {

        AppLog.d(TAG, "onPlay()");
    }

    public boolean isPlaybackPrepared() {

        return mMediaPlayerPrepared;
    }

    public boolean isPlaying() {

        // Any exception from the player reads as not playing.
        boolean isPlaying = false;
        try {
            if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                isPlaying = true;
            }
        } catch (final Throwable t) {}
        return isPlaying;
    }

    /**
     * Defaults to false; a subclass that returns true makes onPause save the position in
     * mPreviouslyPlayedPostion.
     */
    protected boolean isPowerLockRequired() {

        return false;
    }

    protected void acquirePowerLock() {

        // Releasing any held handler first means at most one PowerLockHandler is held at a time.
        releasePowerLock();

        mPowerLockHandler = new PowerLockHandler(this);
        mPowerLockHandler.acquirePowerLock(getActivity());
    }

    protected void releasePowerLock() {

        // Does nothing when no handler is held, so onDestroy and onDetach can both call it.
        if (mPowerLockHandler != null) {
            mPowerLockHandler.releasePowerLock(getActivity());
            mPowerLockHandler = null;
        }
    }
}
