/*
 * Adds a parental-rating badge overlay to a seekable player and slides and fades it in and out
 * with the player controls. createOverlayView inflates the overlay and keeps it in overlayView.
 * showAssetResult picks the badge from the session status code and hides the overlay when no
 * drawable results. onControlsShowing and onControlsHiding animate the overlay only while the
 * badge has a drawable, and each reverses any animation still running from where it stands.
 * setControlsVisible toggles overlayShown and queues delayed hide or show messages through the
 * inherited handler.
 */
package com.welteno.android.module.vod;

import android.graphics.Matrix;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.welteno.android.core.fragments.SeekablePlayerFragment;
import com.welteno.android.core.playback.session.PlaybackSession;

/**
 * Playback fragment for VOD assets that shows a parental rating overlay.
 */
public class VodAssetPlayerFragment extends SeekablePlayerFragment {
    /**
     * Set only by createOverlayView and null before it runs, so each method that touches it checks
     * for null first.
     */
    View overlayView;

    /**
     * Set to true in onCreateView, so a first setControlsVisible(true) returns at once; only a
     * change to false and back acts.
     */
    private boolean overlayShown;

    public boolean isOverlayShown() {
        return overlayShown;
    }

	@Override
	protected int getInfoButtonId() {
		// No id is returned here; onCreateView also sets the info button to GONE.
		return 0;
	}

    /**
     * Only returns the inherited bannerView; no visibility changes here.
     */
    public View showControls() {
        return bannerView;
    }

    @Override
    protected boolean isPowerLockRequired() {
        return true;
    }

    @Override
    protected int getBannerLayoutId() {
        return LayoutIds.vod_player_playback_banner;
    }

    @Override
    public void showAssetResult(PlaybackSession<?> result, CharSequence assetName) {
        //show parental control rating
        int status = result != null ? result.getStatusCode() : 0;
        if (overlayView != null) {
            final ImageView parentalRatingImage = (ImageView) overlayView
                    .findViewById(VodViewIds.parentalRatingImage);
            // Whether this call leaves a drawable decides everything below, and the show and hide
            // animations check for the same drawable.
            parentalRatingImage.setImageResource(VodParentalFormatter.getParentalBadgeIcon(status));

            if (parentalRatingImage.getDrawable() != null) {
                parentalRatingImage.setVisibility(View.VISIBLE);
            } else {
                parentalRatingImage.setVisibility(View.GONE);
                // The overlay is only ever hidden here; onControlsShowing sets it VISIBLE again
                // when a drawable is present.
                overlayView.setVisibility(View.GONE);
            }
        }
        // The overlay is updated before the superclass handles the result.
        super.showAssetResult(result, assetName);
    }

    @Override
    protected View createOverlayView(LayoutInflater inflater, ViewGroup container) {
        overlayView = inflater.inflate(LayoutIds.vod_asset_video_overlay, container, false);
        return overlayView;
    }

    @Override
    public void setControlsVisible(boolean shown) {
        // Repeated calls with the same value return here, so pending messages are not queued
        // again.
        if (overlayShown == shown) {
            return;
        }
        overlayShown = shown;
        if (overlayShown) {
            // While playing with the banner still present, a hide is queued; while paused with the
            // banner gone, a show is queued. Turning controls off cancels both kinds of pending
            // message.
            if (isPlaying()) {
                if (playbackBanner.getVisibility() != View.GONE) {
                    scheduleHide(3);
                }
            } else {
                if (playbackBanner.getVisibility() == View.GONE) {
                    scheduleShow(3);
                }
            }
        } else {
            cancelHideMessages();
            cancelShowMessages();
        }
    }

    @Override
    protected void onControlsShowing(boolean isPlaying, int currentPosition) {
        // Restore the parental control rating icon
        if (overlayView != null) {
            final ImageView parentalRatingImage = (ImageView) overlayView
                    .findViewById(VodViewIds.parentalRatingImage);

            if (parentalRatingImage.getDrawable() != null) {
                // Made visible first, since it may be GONE from showAssetResult or a finished
                // hide, and a GONE view draws no animation.
                overlayView.setVisibility(View.VISIBLE);

                // Prepare animation - create an interpolator, ensure values are at defaults to
                // start
                AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();
                float startValueX = 0f;
                // By default the overlay starts one full overlay height above its place (-1
                // relative to self) and slides down to 0 while fading from alpha 0 to 1.
                float startValueY = -1f;
                int startValueType = Animation.RELATIVE_TO_SELF;
                final int endValueType = Animation.RELATIVE_TO_SELF;

                // If necessary, perform catchup with an opposite animation.
                float startAlpha = 0f;

                // A running animation is sampled so the new one starts from its current alpha and
                // offset instead of jumping. Its listener is cleared so an interrupted hide
                // delivers no further callbacks.
                Animation anim = overlayView.getAnimation();
                if (anim != null) {
                    anim.setAnimationListener(null);

                    if (anim.hasStarted() && !anim.hasEnded()) {
                        Transformation xform = new Transformation();
                        // Sampling at the current animation clock gives the alpha and matrix the
                        // overlay shows right now.
                        anim.getTransformation(AnimationUtils.currentAnimationTimeMillis(), xform);

                        startAlpha = xform.getAlpha();
                        float[] matrixVals = new float[9];
                        xform.getMatrix().getValues(matrixVals);
                        // The matrix translation is in pixels
                        startValueY = matrixVals[Matrix.MTRANS_Y];
                        // The sampled offset is in pixels, so the start type switches to ABSOLUTE
                        // while the end stays relative. Example: a hide caught at alpha 0.5 and
                        // -40 px makes the show start at 0.5 and -40 px and end at 0 and 0.
                        startValueType = Animation.ABSOLUTE;
                    }
                }

                // The set shares one interpolator with its children; set and children all last 300
                // ms.
                AnimationSet anset = new AnimationSet(true);
                anset.setDuration(300);
                anset.setInterpolator(interpolator);

                Animation translateAnim;
                translateAnim = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, startValueX, endValueType, 0f,
                        startValueType, startValueY, endValueType, 0f);
                translateAnim.setInterpolator(interpolator);
                translateAnim.setDuration(300);
                anset.addAnimation(translateAnim);

                Animation alphaAnim = new AlphaAnimation(startAlpha, 1f);
                alphaAnim.setDuration(300);
                alphaAnim.setInterpolator(interpolator);
                anset.addAnimation(alphaAnim);

                // Starting a new animation replaces any one still attached to the overlay.
                overlayView.startAnimation(anset);
            }
        }

        super.onControlsShowing(isPlaying, currentPosition);
    }

    @Override
    protected void scheduleHide(int delay) {
        cancelHideMessages();
        // The delay argument only travels as arg1, with 1 as arg2; the message always fires after
        // 4000 ms. Example: scheduleHide(3) queues HIDE_CHILD_CONTROLS with arg1 3 due in 4000 ms.
        // The earlier cancel keeps one hide pending at a time.
        messageHandler.sendMessageDelayed(
                messageHandler.obtainMessage(HIDE_CHILD_CONTROLS, delay, 1), 4000);
    }

    @Override
    protected void onControlsHiding(boolean isPlaying, int currentPosition) {
        // Hide the parental control rating icon
        if (overlayView != null) {
            final ImageView parentalRatingImage = (ImageView) overlayView
                    .findViewById(VodViewIds.parentalRatingImage);

            // Without a badge drawable nothing is animated and only the superclass hides its
            // controls.
            if (parentalRatingImage.getDrawable() != null) {
                // Prepare animation - create an interpolator, ensure values are at defaults to
                // start
                AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();
                float startValueX = 0f;
                float endValueX = 0f;
                float startValueY = 0f;
                // Slides from its place up by one overlay height and fades from 1 to 0, mirroring
                // the show animation.
                float endValueY = -1f;
                int startValueType = Animation.RELATIVE_TO_SELF;
                final int endValueType = Animation.RELATIVE_TO_SELF;

                // If necessary, perform catchup with an opposite animation.
                float startAlpha = 1f;

                Animation anim = overlayView.getAnimation();
                if (anim != null) {
                    anim.setAnimationListener(null);

                    if (anim.hasStarted() && !anim.hasEnded()) {
                        Transformation xform = new Transformation();
                        anim.getTransformation(AnimationUtils.currentAnimationTimeMillis(), xform);

                        startAlpha = xform.getAlpha();
                        float[] matrixVals = new float[9];
                        xform.getMatrix().getValues(matrixVals);
                        // The matrix translation is in pixels
                        startValueY = matrixVals[Matrix.MTRANS_Y];
                        startValueType = Animation.ABSOLUTE;
                    }
                }

                AnimationSet anset = new AnimationSet(true);
                anset.setDuration(300);
                anset.setInterpolator(interpolator);

                Animation translateAnim;
                translateAnim = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, startValueX, endValueType, endValueX,
                        startValueType, startValueY, endValueType, endValueY);
                translateAnim.setInterpolator(interpolator);
                translateAnim.setDuration(300);
                anset.addAnimation(translateAnim);

                Animation alphaAnim = new AlphaAnimation(startAlpha, 0f);
                alphaAnim.setDuration(300);
                alphaAnim.setInterpolator(interpolator);
                anset.addAnimation(alphaAnim);
                // Only the hide animation gets a listener; a show that interrupts it first clears
                // that listener.
                anset.setAnimationListener(new AnimationHideListener(this));

                overlayView.startAnimation(anset);
            }
        }
        super.onControlsHiding(isPlaying, currentPosition);
    }

    /**
     * Sets the playback position and starts playback from it.
     *
     * @param position the position in milliseconds to start from.
     */
    public void seekToPosition(int position) {
        // Set before play so playback starts from it.
        mPreviouslyPlayedPostion = position;
        super.play();
        // Set again so the field holds position when this returns, even if play changed
        // it.
        mPreviouslyPlayedPostion = position;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The info button is hidden after the superclass has built the view, so it exists by now.
        setInfoButtonVisibility(View.GONE);
        overlayShown = true;
        return view;
    }


}
