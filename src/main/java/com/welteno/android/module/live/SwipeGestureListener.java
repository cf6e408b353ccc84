/*
 * Turns swipes on a gesture overlay into channel changes. Gestures are matched against a library
 * that the constructor loads once. Each confident UP or DOWN match calls selectNextService or
 * selectPreviousService on the activity.
 */
package com.welteno.android.module.live;

import android.content.Context;
import android.gesture.Gesture;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.gesture.Prediction;

import com.welteno.android.core.util.AppLog;
import com.welteno.android.core.util.GestureLoader;
import com.welteno.android.core.util.ScrollDirection;

import java.util.List;

class SwipeGestureListener implements GestureOverlayView.OnGesturePerformedListener {

    final LivePlayerActivity activity;

    public SwipeGestureListener(LivePlayerActivity activity, Context context) {
        this.activity = activity;
        this.gestureLibrary = GestureLoader.loadGestureLibrary(context);
    }

    @Override
    public void onGesturePerformed(GestureOverlayView overlay, Gesture gesture) {

        // recognize returns the predictions sorted by score, highest first, which the loop relies
        // on when it stops at the first weak score.
        List<Prediction> predictions = gestureLibrary.recognize(gesture);
        AppLog.d("LivePlayerActivity.SwipeGestureListener", "onGesturePerformed() predictions: " + predictions);

        // Every prediction scoring at least the threshold is acted on. For example, UP at 7.2
        // followed by DOWN at 5.5 would call selectNextService and then selectPreviousService for
        // one gesture.
        for (Prediction pr : predictions) {

            if (pr.score >= 5.0) {

                // valueOf throws IllegalArgumentException when a gesture name in the library is
                // not a ScrollDirection constant, so those names must match the enum exactly.
                ScrollDirection gt = ScrollDirection.valueOf(pr.name);

                AppLog.d("LivePlayerActivity.SwipeGestureListener", "onGesturePerformed() gestureType: " + gt);

                switch (gt) {
                    case UP:
                        activity.selectNextService();
                        break;

                    case DOWN:
                        activity.selectPreviousService();
                        break;

                    default:
                        break;
                }
            } else {
                // Because the list is sorted, every later score is also below 5.0. For example,
                // scores 6.1 then 3.0 act on the first and stop at the second.
                break;
            }

        }
    }

    /**
     * Assigned once in the constructor and only read after that.
     */
    private final GestureLibrary gestureLibrary;
}
