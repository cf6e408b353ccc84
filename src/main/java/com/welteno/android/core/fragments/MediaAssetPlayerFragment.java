/*
 * Drives a video player's overlay: a header bar and a bottom playback banner that slide in and
 * out, plus a lock screen raised by a 3 s press on the video surface. All timed work goes through
 * messageHandler, where show and hide messages carry a panel bitmask in arg1, and scheduleHide or
 * scheduleShow drop the pending message of their kind before queuing a new one, so timers restart
 * rather than stack. onAttach takes the controls callback and quality listener from the activity
 * before onCreateView binds the views; showControls and hideControls dereference those views, so
 * they need onCreateView to have run.
 */
package com.welteno.android.core.fragments;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.GestureDetectorCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welteno.android.core.data.RecordingInfo;
import com.welteno.android.core.data.SourceProvider;
import com.welteno.android.core.playback.session.PlaybackSession;
import com.welteno.android.core.util.AppLog;
import com.welteno.android.core.widgets.AnimResIds;
import com.welteno.android.core.widgets.LayoutIds;
import com.welteno.android.core.widgets.ViewIdResources;
import com.welteno.ilite.multiroom.Followable;

import java.util.Date;

public class MediaAssetPlayerFragment extends BasePlayerFragment {

    /**
     * Milliseconds before the message queued by updateProgress is handled; subclasses can change
     * it through getHideDelay.
     */
    private static final int HIDE_DELAY = 500;
    /**
     * Delay in ms used by scheduleHide, scheduleShow and the automatic hide in onPlaybackStarted.
     */
    private static final int HIDE_TIMEOUT = 4000;
	
    /**
     * Single handler for all timed work; because the runnables and message codes are fixed,
     * removeCallbacks and removeMessages can cancel exactly what was queued.
     */
    protected final Handler messageHandler = new PlayerMessageHandler(this);
	
	/**
	 * Message codes (Message.what) queued on messageHandler; the hide code is public, the show and
	 * layout codes protected.
	 */
	public static final int HIDE_CHILD_CONTROLS = 2;

    protected static final int SHOW_CHILD_CONTROLS = 1;
    protected static final int SHOW_HIDE_CONTROL_LAYOUT = 3;
    
    /**
     * Bit flags for the side argument; TOP_PANEL | BOTTOM_PANEL is 3, the literal used in
     * onPlaybackStarted.
     */
    protected static final int TOP_PANEL = (1 << 0);
    protected static final int BOTTOM_PANEL = (1 << 1);

    /**
     * 0 means no info button: onCreateView and setInfoButtonVisibility only look a view up when
     * the id is above 0.
     */
    protected int getInfoButtonId() {
       return 0;
    }
    
	/**
	 * Each runnable is created once so the same instance passed to postDelayed can later be
	 * matched by removeCallbacks; a new instance would not match.
	 */
	Runnable hideLockScreenImageRunnable = new HideLockScreenImageRunnable(this);
    
    Runnable hideLockScreenRunnable = new HideLockScreenRunnable(this);
    
    Runnable showLockScreenRunnable = new ShowLockScreenRunnable(this);
    
    /**
     * Gates the automatic show and hide; isControlsVisible returns this flag.
     */
    private boolean controlsVisible = true;
    
    /**
     * Set in onAttach when the activity implements EventActionListener, otherwise null; read by
     * bindQualityChooser and QualityClickListener.
     */
    EventActionListener playbackQualityListener;
    /**
     * Optional veto and notification hook for showControls and hideControls; while null, every
     * request goes through.
     */
    private PlayerControlsCallback uiVisibilityListener;
    
    private GestureDetectorCompat gestureDetector;
    
    /**
     * Loaded on each view creation; the lock-screen runnables share these instances, so each
     * setAnimationListener call replaces the listener left by the previous run.
     */
    protected Animation fadeOutAnimation, fadeOutLongAnimation, fadeInAnimation, fadeInLongAnimation;
    
    /**
     * Bound in onCreateView and null before it.
     */
    protected View headerBar;
    protected TextView headerTextView;
    protected ViewGroup playbackBanner;
    protected ViewGroup videoSurfaceOverlay;
    /**
     * Package-private so the lock-screen runnables and listeners in this package can animate and
     * hide these views.
     */
    ImageView lockScreenImage;
    RelativeLayout lockScreenLayout;
    protected View rootView;
    protected View playbackQualityChooser;
    
    /**
     * May stay null; the lock-screen listeners and runnables check it before notifying.
     */
    LockScreenListener lockScreenListener;

    /**
     * Refreshes progress only once playback is prepared, but queues the layout message on every
     * call; earlier queued copies are not removed, so each call adds one more.
     */
    void updateProgress() {
        if (this.isPlaybackPrepared()) {
            onUpdateProgress();
        }
        messageHandler.sendMessageDelayed(messageHandler.obtainMessage(SHOW_HIDE_CONTROL_LAYOUT), getHideDelay());
    }

    /**
     * Generates and stores all animations to be used in this fragment.
     * 
     * @param context Context for loading animations.
     */
    private void loadAnimations(Context context) {
        fadeOutAnimation        = AnimationUtils.loadAnimation(context, AnimResIds.fade_out);
        fadeOutLongAnimation    = AnimationUtils.loadAnimation(context, AnimResIds.fade_out_long);
        fadeInAnimation         = AnimationUtils.loadAnimation(context, AnimResIds.fade_in);
        fadeInLongAnimation     = AnimationUtils.loadAnimation(context, AnimResIds.fade_in_long);
    }
    
    /**
     * Shows the chooser and wires QualityClickListener only when the activity's listener is active
     * and the layout contains the chooser; otherwise the listener is reset, and with no listener
     * nothing changes.
     */
    private void bindQualityChooser(View rootView) {
        playbackQualityChooser = rootView.findViewById(ViewIdResources.playbackQualityChooser);
        if (this.playbackQualityListener != null) {
            if (this.playbackQualityListener.isActive() && this.playbackQualityChooser != null) {
                playbackQualityChooser.setVisibility(View.VISIBLE);
                playbackQualityChooser.setOnClickListener(new QualityClickListener(this));
            } else {
                this.playbackQualityListener.reset();
            }
       }        
    }

    
    /**
     * Starts a 300 ms slide of the view up into place. With no running animation it starts one
     * view height below (RELATIVE_TO_SELF 1); if one is running, its current Y offset in pixels
     * becomes an ABSOLUTE start, so a 200 px banner that is halfway out at 100 px slides back from
     * 100 px to 0.
     */
    private void slideInFromBottom(final View view, final Animation.AnimationListener l) {
        final Animation currentAnimation = view.getAnimation();
        float dy = 1f;
        boolean copyYValues = true;

        if (currentAnimation != null) {
        	
            final float[] matrix = new float[9];
            final Transformation t = new Transformation();
            currentAnimation.getTransformation(AnimationUtils.currentAnimationTimeMillis(), t);
            t.getMatrix().getValues(matrix);
            dy = matrix[Matrix.MTRANS_Y];
            copyYValues = false;
            // The old listener is detached before cancel, because cancelling fires the end
            // callback, which would otherwise run on top of the new slide.
            currentAnimation.setAnimationListener(null);
            currentAnimation.cancel();
        }
        TranslateAnimation tOut = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, copyYValues ? Animation.RELATIVE_TO_SELF : Animation.ABSOLUTE,
                dy,
                Animation.RELATIVE_TO_SELF, 0);
        tOut.setAnimationListener(new VisibilityAnimationListener(view, true, false, l));
        tOut.setDuration(300);
        tOut.setInterpolator(new AccelerateDecelerateInterpolator());
        view.startAnimation(tOut);
    	
    }
    
    /**
     * Same as slideInFromBottom, except that with no running animation the slide starts one view
     * height above (-1).
     */
    private void slideInFromTop(final View view, final Animation.AnimationListener l) {
        final Animation currentAnimation = view.getAnimation();
        float dy = -1f;
        boolean copyYValues = true;

        if (currentAnimation != null) {
        	
            final float[] matrix = new float[9];
            final Transformation t = new Transformation();
            currentAnimation.getTransformation(AnimationUtils.currentAnimationTimeMillis(), t);
            t.getMatrix().getValues(matrix);
            dy = matrix[Matrix.MTRANS_Y];
            copyYValues = false;
            currentAnimation.setAnimationListener(null);
            currentAnimation.cancel();
        }
        TranslateAnimation tOut = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, copyYValues ? Animation.RELATIVE_TO_SELF : Animation.ABSOLUTE,
                dy,
                Animation.RELATIVE_TO_SELF, 0);
        tOut.setAnimationListener(new VisibilityAnimationListener(view, true, false, l));
        tOut.setDuration(300);
        tOut.setInterpolator(new AccelerateDecelerateInterpolator());
        view.startAnimation(tOut);
    	
    }
    
    /**
     * Slides from the current offset (0, or the running animation's Y in pixels) to one view
     * height below; the VisibilityAnimationListener flags are the reverse of the slide-in ones.
     */
    private void slideOutToBottom(final View view, final Animation.AnimationListener l) {
    	
    	Animation currentAnimation = view.getAnimation();
    	float dy = 0f;
    	boolean copyYValues = true;
        if (currentAnimation != null) {
        	
            final float[] matrix = new float[9];
            final Transformation t = new Transformation();
            currentAnimation.getTransformation(AnimationUtils.currentAnimationTimeMillis(), t);
            t.getMatrix().getValues(matrix);
            dy = matrix[Matrix.MTRANS_Y];
            copyYValues = false;
            currentAnimation.setAnimationListener(null);
            currentAnimation.cancel();
        }
        TranslateAnimation tOut = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, copyYValues ? Animation.RELATIVE_TO_SELF : Animation.ABSOLUTE,
                dy,
                Animation.RELATIVE_TO_SELF,
                1);
        tOut.setAnimationListener(new VisibilityAnimationListener(view, false, true, l));
        tOut.setDuration(300);
        tOut.setInterpolator(new AccelerateDecelerateInterpolator());
        view.startAnimation(tOut);
    }
    
    /**
     * Mirror of slideOutToBottom that ends one view height above (-1).
     */
    private void slideOutToTop(final View view, final Animation.AnimationListener l) {

    	Animation currentAnimation = view.getAnimation();
    	float dy = 0f;
    	boolean copyYValues = true;
        if (currentAnimation != null) {
        	
            final float[] matrix = new float[9];
            final Transformation t = new Transformation();
            currentAnimation.getTransformation(AnimationUtils.currentAnimationTimeMillis(), t);
            t.getMatrix().getValues(matrix);
            dy = matrix[Matrix.MTRANS_Y];
            copyYValues = false;
            currentAnimation.setAnimationListener(null);
            currentAnimation.cancel();
        }
        TranslateAnimation tOut = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, copyYValues ? Animation.RELATIVE_TO_SELF : Animation.ABSOLUTE,
                dy,
                Animation.RELATIVE_TO_SELF,
                -1);
        tOut.setAnimationListener(new VisibilityAnimationListener(view, false, true, l));
        tOut.setDuration(300);
        tOut.setInterpolator(new AccelerateDecelerateInterpolator());
        view.startAnimation(tOut);
    	
    }
    
    
    public boolean isControlsVisible(){
		return controlsVisible;
	}
    
    /**
     * Null when there is no playback session.
     */
    public SourceProvider getCurrentMediaAsset() {
        final PlaybackSession session = getPlaybackSession();
        return (session != null) ? session.getAsset() : null;
    }
    
    /**
     * Removes only queued HIDE_CHILD_CONTROLS messages; the lock-screen runnables are not touched.
     */
    public void cancelHideMessages() {
        messageHandler.removeMessages(HIDE_CHILD_CONTROLS);
    }

    protected void cancelShowMessages() {
        messageHandler.removeMessages(SHOW_CHILD_CONTROLS);
    }

    protected int getHideDelay() {
        return HIDE_DELAY;
    }

    /**
     * Called by updateProgress only once playback is prepared; empty here.
     */
    protected void onUpdateProgress() {

    }

    
    /**
     * Subclass hook: onCreateView adds a non-null result to the banner, while null adds nothing.
     */
    protected View createBannerView(final LayoutInflater inflater, final ViewGroup parent) {
        return null;
    }

    /**
     * Subclass hook: onCreateView adds a non-null result to the overlay, while null adds nothing.
     */
    protected View createOverlayView(final LayoutInflater inflater, final ViewGroup parent) {
        return null;
    }
    
    @Override
    protected void onSurfaceTouch(final MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
        	//for showing lock screen on touch with delay of 3 secs 
        	messageHandler.postDelayed(showLockScreenRunnable, 3000);
         }
        //for removing delayed callback of show lock screen on action up
        if (event.getAction() == MotionEvent.ACTION_UP || 
        		event.getAction() == MotionEvent.ACTION_CANCEL ) {
            messageHandler.removeCallbacks(showLockScreenRunnable);
        }
        // The gesture detector sees every surface event before the base class does, whatever the
        // lock-screen timer did.
        gestureDetector.onTouchEvent(event);
        super.onSurfaceTouch(event);
    }
    
    @Override
    public void setPlaybackSession(PlaybackSession<?> s) {
        CharSequence result = null;
        // A recording's id is the box's key for it, not its title; other assets' ids are names.
        if (s != null && s.getAsset() instanceof RecordingInfo) {
            result = ((RecordingInfo) s.getAsset()).getTitle();
        } else if (s != null && s.getAsset() != null && s.getAsset().getId() != null) {
            result = s.getAsset().getId();
        }
        // With no session, no asset or a null id, result stays null and setHeaderText leaves the
        // previous header text in place.
        showAssetResult(s, result);
    }

    /**
     * The header text is set before the base class receives the session.
     */
    public void showAssetResult(PlaybackSession<?> s, CharSequence headerText) {
        setHeaderText(headerText);
        super.setPlaybackSession(s);
    }
    
    public void setLockScreenListener(LockScreenListener lockScreenListener) {
		this.lockScreenListener = lockScreenListener;
	}
    
    protected void setHeaderText(final CharSequence info) {
        if (headerTextView != null && info != null) {
        	headerTextView.setText(info);
        }
    }
    
    /**
     * A panel is shown only when side requests it and it is not already VISIBLE; for example, side
     * 3 with the header visible and the banner INVISIBLE shows just the banner. The callback may
     * veto through canShow.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    protected void showControls(final boolean animate, final int side) {
        final boolean showingTop = headerBar.getVisibility() == View.VISIBLE;
        final boolean canShowTop = !showingTop && (side & TOP_PANEL) != 0;
        final boolean showingBottom = playbackBanner.getVisibility() == View.VISIBLE;
        final boolean canShowBottom = !showingBottom && (side & BOTTOM_PANEL) != 0;

        final PlayerControlsCallback callback = uiVisibilityListener;
        if ((canShowTop || canShowBottom) && (callback == null || callback.canShow(animate, side))) {
            // Refreshes progress and queues the layout message as the panels come in.
            updateProgress();
         	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
         		rootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            onControlsShowing(animate, side);
            // Only the first slide started gets this listener (the banner's if it is shown,
            // otherwise the header's), so one callback listener is attached per call.
            PanelShowAnimationListener l = (callback != null) ? new PanelShowAnimationListener(callback,
                    side) : null;

            if (animate) {
                if (canShowBottom) {
                    slideInFromBottom(playbackBanner, l);
                    l = null;
                }
                if (canShowTop) {
                    slideInFromTop(headerBar, l);
                }
            } else {
                if (canShowBottom) {
                	playbackBanner.setVisibility(View.VISIBLE);
                }
                if (canShowTop) {
                	headerBar.setVisibility(View.VISIBLE);
                }
                // The non-animated path notifies the callback itself, with the same animate and
                // side values.
                if (callback != null) {
                    callback.onShown(animate, side);
                }
            }
            
            // Update the parent region
            playbackBanner.getParent().requestTransparentRegion(playbackBanner);
        }
    }
    
    
    /**
     * Acts only on a change. Enabling while playing arms the hide timer unless the banner is GONE;
     * enabling while paused arms the show timer only when the banner is GONE. Disabling drops
     * pending show and hide messages but leaves the panels as they are.
     */
    public void setControlsVisible(boolean visible) {
		if (controlsVisible != visible) {
			controlsVisible = visible;

			if( controlsVisible ){
				if( isPlaying()){
					if( playbackBanner.getVisibility() != View.GONE )
						scheduleHide(TOP_PANEL | BOTTOM_PANEL);
				}else{
					if( playbackBanner.getVisibility() == View.GONE )
						scheduleShow(TOP_PANEL | BOTTOM_PANEL);
				}
			}else{
				cancelHideMessages();
				cancelShowMessages();	
			}
		}
	}
    
    
    /**
     * Mirror of showControls: a panel is hidden only when side requests it and it is currently
     * VISIBLE, and the callback may veto through canHide.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    protected void hideControls(final boolean animate, final int side) {
        final boolean showingTop = headerBar.getVisibility() == View.VISIBLE;
        final boolean canHideTop = showingTop && (side & TOP_PANEL) != 0;
        final boolean showingBottom = playbackBanner.getVisibility() == View.VISIBLE;
        final boolean canHideBottom = showingBottom && (side & BOTTOM_PANEL) != 0;

        final PlayerControlsCallback callback = uiVisibilityListener;
        if ((canHideTop || canHideBottom) && (callback == null || callback.canHide(animate, side))) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            	rootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
            }
            onControlsHiding(animate, side);
            
            // Queued show and layout messages are removed before the panels change.
            cancelShowMessages();
            messageHandler.removeMessages(SHOW_HIDE_CONTROL_LAYOUT);
            
            // The panels change only while the banner is not INVISIBLE; the system UI flag and
            // onControlsHiding above have already run either way.
            if( playbackBanner.getVisibility() != View.INVISIBLE ){
                if (!animate) {
                    if (canHideBottom) {
                        // INVISIBLE rather than GONE keeps the layout space, and
                        // setControlsVisible still treats a hidden banner as not GONE.
                        playbackBanner.setVisibility(View.INVISIBLE);
                    }
                    if (canHideTop) {
                        headerBar.setVisibility(View.INVISIBLE);
                    }
                    if (callback != null) {
                        callback.onHidden(animate, side);
                    }
                } else {
                    // As in showControls, only the first slide started carries the callback
                    // listener.
                    PanelHideAnimationListener l = callback != null ? new PanelHideAnimationListener(callback,
                            side) : null;
                    if (canHideBottom) {
                        slideOutToBottom(playbackBanner, l);
                        l = null;
                    }
                    if (canHideTop) {
                    	slideOutToTop(headerBar, l);
                    }
                }
            }
        }
    }
    
    /**
     * Called before the controls are shown; subclasses may override.
     * @param animate whether the controls are animated in
     * @param side the panels being shown
     */
    protected void onControlsShowing(boolean animate, int side) {
    	
    }
    
    /**
     * Called before the controls are hidden; subclasses may override.
     * @param animate whether the controls are animated out
     * @param side the panels being hidden
     */
    protected void onControlsHiding(boolean animate, int side) {
    	
    }

    
    protected long getStartPosition(Followable followable)
    {
    	//defaults to zero, subclasses may override
    	return 0;
    }
    
    
    /**
     * Returns true only if the subclass supplies an id above 0, onCreateView has set rootView and
     * the layout holds that view.
     */
    public boolean setInfoButtonVisibility(int visibility) {
        boolean result = false;
        int buttonId = getInfoButtonId();
        if (buttonId > 0 && rootView != null) {
            View infoButton = rootView.findViewById(buttonId);
            if (infoButton!= null) {
                infoButton.setVisibility(visibility);
                result = true;
            }
        }
        return result;
    }
    
    /**
     * Drops any pending hide first, so repeated calls restart the 4000 ms countdown instead of
     * stacking; side travels in arg1.
     */
    protected void scheduleHide(int side) {
        cancelHideMessages();
        messageHandler.sendMessageDelayed(messageHandler.obtainMessage(HIDE_CHILD_CONTROLS, side, 1), HIDE_TIMEOUT);
    }



    /**
     * Cancels both pending kinds so a delayed show cannot follow, then queues the hide with no
     * delay.
     */
    protected void hideNow(int side) {
        cancelHideMessages();
        cancelShowMessages();
        messageHandler.sendMessage(messageHandler.obtainMessage(HIDE_CHILD_CONTROLS, side, 1));
    }


	@Override
	protected int getLayoutId() {
		return LayoutIds.media_asset_player_fragment;
	}


	/**
	 * Sets up a handler to update the UI after a given amount of time.
	 * 
	 * @param side
	 *            the controls to schedule.
	 */
	protected void scheduleShow(final int side) {
		// Like scheduleHide, this restarts the countdown, using the same HIDE_TIMEOUT.
		cancelShowMessages();
		messageHandler.sendMessageDelayed(messageHandler.obtainMessage(
				SHOW_CHILD_CONTROLS, side, 1), HIDE_TIMEOUT);
	}

	/**
	 * Shows the given side of hidden controls (immediate).
	 * 
	 * @param side
	 *            the side of controls to show
	 */
	protected void showNow(final int side) {
		// Mirror of hideNow: both pending kinds are dropped, then the show is queued with no
		// delay.
		cancelHideMessages();
		cancelShowMessages();
		messageHandler.sendMessage(messageHandler.obtainMessage(SHOW_CHILD_CONTROLS, side,
				1));
	}

    
    /**
     * A ControlsCallbackProvider's callback wins over the activity itself implementing
     * PlayerControlsCallback; if neither applies, uiVisibilityListener keeps its previous value.
     * Entry, exit and the elapsed ms (exit time minus entry time) are logged.
     */
    @Override public void onAttach (final Activity activity) {
		final Date time1 = new Date();
		AppLog.tl("MediaAssetPlayerFragment time&", "entry onAttach :" + time1.toString());

		if(activity instanceof ControlsCallbackProvider) {
        	this.uiVisibilityListener = ((ControlsCallbackProvider)activity).getControlsCallback();
        } else if (activity instanceof PlayerControlsCallback) {
        	this.uiVisibilityListener = (PlayerControlsCallback)activity;
        }
        if(activity instanceof EventActionListener) {
        	this.playbackQualityListener = (EventActionListener)activity;
        }
        super.onAttach(activity);

		final Date time2 = new Date();
		AppLog.tl("MediaAssetPlayerFragment time&", "exit onAttach :" + time2.toString());
		AppLog.tl("MediaAssetPlayerFragment time&", "onAttach :" + String.valueOf(time2.getTime() - time1.getTime()));

		
    }
    
    
    /**
     * Binds the views the rest of the class uses; the layout must contain the header bar, banner,
     * overlay and lock-screen layout, since they are dereferenced directly.
     */
    @Override public View onCreateView (final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		final Date time1 = new Date();
		AppLog.tl("MediaAssetPlayerFragment time&", "entry onCreateView :" + time1.toString());
    	final View view = super.onCreateView(inflater, container, savedInstanceState);

        // This detector is fed from onSurfaceTouch.
        this.gestureDetector = new GestureDetectorCompat(getActivity(), new TapGestureListener(this));
    	headerBar = view.findViewById(ViewIdResources.mediaAssetHeaderBar);
    	headerTextView = (TextView)view.findViewById(ViewIdResources.headerTextView);
    	playbackBanner = (ViewGroup)view.findViewById(ViewIdResources.playbackBanner);
    	videoSurfaceOverlay = (ViewGroup)view.findViewById(ViewIdResources.videoSurfaceOverlay);
    	lockScreenImage = (ImageView)view.findViewById(ViewIdResources.lockScreenImage);
    	lockScreenLayout = (RelativeLayout)view.findViewById(ViewIdResources.lockScreenLayout);
    	//listen for touch events so that we can postpone or cancel the hide timer
    	lockScreenLayout.setOnTouchListener(new LockScreenTouchListener(this));
    	// One ControlsTouchListener serves both the banner and the header, so a touch on either
    	// restarts the hide timer.
    	final ControlsTouchListener listener = new ControlsTouchListener(this);
    	playbackBanner.setOnTouchListener(listener);
    	
        final View banner = createBannerView(inflater, playbackBanner);
        if (banner != null)
        	playbackBanner.addView(banner);
        
        final View overlay = createOverlayView(inflater, videoSurfaceOverlay);
        if (overlay != null)
        	videoSurfaceOverlay.addView(overlay);
        
    	headerBar.setOnTouchListener(listener);
    	
    	// Animations need the activity's context and are reloaded on each view creation.
    	loadAnimations(getActivity());

    	final int buttonId = getInfoButtonId();
    	// When the subclass gives an id, the layout must contain that view, since its click
    	// listener is set without a check.
    	if( buttonId > 0 ){
			final View infoButton = view.findViewById(buttonId);
			infoButton.setOnClickListener(new InfoClickListener(this));
    	}

		// rootView is set only here, after the info button is wired, so setInfoButtonVisibility
		// returns false before this point.
		rootView =view;
		
		// Links the pin controllers both ways: the new controller listens to
		// mPlaybackPinController and becomes its callbacks.
		final PinEntryController controller = new PinEntryController(this);
		controller.setPinListener(mPlaybackPinController);
		mPlaybackPinController.setCallbacks(controller);

		// Relies on playbackQualityListener, which onAttach set before the view was built.
		bindQualityChooser(view);

		final Date time2 = new Date();
		AppLog.tl("MediaAssetPlayerFragment time&", "exit onCreateView :" + time2.toString());
		AppLog.tl("MediaAssetPlayerFragment time&", "onCreateView :" + String.valueOf(time2.getTime() - time1.getTime()));

		return view;
    	
    }
    
    
    @Override
	public void onStop() {
        // Pending hide, show and layout messages are removed before the base class stops, so none
        // is handled while stopped.
        cancelHideMessages();
        cancelShowMessages();
        messageHandler.removeMessages(SHOW_HIDE_CONTROL_LAYOUT);
		super.onStop();
	}
    
    @Override
	protected void onPlayerNotReady() {
    	// A pending layout message is dropped before the base class handles the not-ready state.
    	messageHandler.removeMessages(SHOW_HIDE_CONTROL_LAYOUT);
		super.onPlayerNotReady();
	}
    
    @Override
	protected void onPlaybackStarted() {
		// When enabled, hides both panels (side 3) after 4000 ms; then updateProgress queues the
		// layout message after getHideDelay.
		if(isControlsVisible())
            messageHandler.sendMessageDelayed(messageHandler.obtainMessage(HIDE_CHILD_CONTROLS, 3, 1), HIDE_TIMEOUT);
        updateProgress();
		super.onPlaybackStarted();
	}
    
    @Override
    protected void onPlaybackReady() {
    	// When controls are enabled, a pending hide is dropped, and the show for both panels and
    	// the layout message are queued at once, with no delay.
    	if(isControlsVisible()) {
         cancelHideMessages();
            messageHandler.sendMessage(messageHandler.obtainMessage(SHOW_CHILD_CONTROLS, TOP_PANEL | BOTTOM_PANEL, 1));
            messageHandler.sendMessage(messageHandler.obtainMessage(SHOW_HIDE_CONTROL_LAYOUT ));
            }
        super.onPlaybackReady();
    }
}
