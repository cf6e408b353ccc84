/*
 * Handles the result of one asynchronous poster download for a dashboard row item by updating that
 * item's button and title. A downloaded bitmap is shown on the button, while a null bitmap or a
 * failure gets the placeholder icon. Each outcome increments the owner's shared completedLoads
 * counter and hides progress once it reaches the owner's loaded item count.
 */
package com.welteno.android.module.dashboard;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.welteno.android.core.util.bitmap.BitmapDrawableCallback;

import java.net.URI;
import java.util.concurrent.Future;

class PosterLoadCallback implements BitmapDrawableCallback {
    final DashboardRowLoader owner;
    final ImageButton posterButton;
    final TextView titleView;

    PosterLoadCallback(DashboardRowLoader owner, ImageButton button, TextView view) {
        this.owner = owner;
        posterButton = button;
        titleView = view;
    }

    @Override
    public void onBitmapLoaded(Future<BitmapDrawable> future, URI resource, BitmapDrawable bitmap) {
        if (bitmap != null) {
            // Replaces the FIT_XY scale type set in bindItem, so the poster keeps its aspect
            // ratio.
            posterButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            posterButton.setImageDrawable(bitmap);
            // turn the title off if the image is successful
            titleView.setVisibility(View.GONE);
        } else {
            DashboardActivity.setPosterIcon(posterButton, titleView);
        }
        // Placeholders counted in bindItem share this counter, so the check uses >= rather than
        // ==.
        if (owner.completedLoads.incrementAndGet() >= owner.getLoadedCount()) {
            owner.setProgressVisible(false);
        }
    }

    @Override
    public void onBitmapFailed(Future<BitmapDrawable> future, URI resource, Throwable throwable) {
        DashboardActivity.setPosterIcon(posterButton, titleView);
        if (owner.completedLoads.incrementAndGet() >= owner.getLoadedCount()) {
            owner.setProgressVisible(false);
        }
    }
}
