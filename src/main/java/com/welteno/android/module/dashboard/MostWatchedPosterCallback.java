/*
 * Applies the result of one poster load to a Most Watched row item and reports completion to its
 * MostWatchedRowLoader. A loaded bitmap replaces the button image and hides the title; a null
 * result or a failure falls back to DashboardActivity.setPosterIcon. Either way postersDone goes
 * up by one, and the callback whose increment brings it to the loader's loaded count, once loaded
 * is true, hides the progress indicator.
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

/**
 * Bitmap loading callback, image loaded
 * 
 *
 */
class MostWatchedPosterCallback implements BitmapDrawableCallback { 
	/**
	 * Like the VOD callback but without a tick marker; each outcome adds exactly one to
	 * postersDone.
	 */
	final MostWatchedRowLoader loader;
	final ImageButton posterButton;
	final TextView titleView;
	
	MostWatchedPosterCallback(MostWatchedRowLoader loader, ImageButton posterButton, TextView titleView) {
		this.loader = loader;
		this.posterButton = posterButton;
		this.titleView = titleView;
	}
	
	@Override
	public void onBitmapLoaded(Future<BitmapDrawable> future, URI key, BitmapDrawable result) {
		if (result != null) {					
			// CENTER_INSIDE replaces the FIT_XY set in bindItem, so the real poster is scaled
			// without distortion.
			posterButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			posterButton.setImageDrawable(result);
			titleView.setVisibility(View.GONE);
		} else {
			DashboardActivity.setPosterIcon(posterButton, titleView);
		}
		if (loader.postersDone.incrementAndGet() == loader.getLoadedCount() && loader.loaded) {
			loader.setProgressVisible(false);
		}
	}
	
	@Override
	public void onBitmapFailed(Future<BitmapDrawable> future, URI key, Throwable t) {
		DashboardActivity.setPosterIcon(posterButton, titleView);
		if (loader.postersDone.incrementAndGet() == loader.getLoadedCount() && loader.loaded) {
			loader.setProgressVisible(false);
		}
	}
}
