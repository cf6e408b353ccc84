/*
 * Applies the result of one poster load to a latest-VOD row item and reports completion to
 * VodRowLoader. Both outcomes set the tick marker from isWatched, show the bitmap or the
 * setPosterIcon fallback, and add one to postersDone; the callback whose increment reaches the
 * loader's loaded count while loading is true hides the progress bar.
 */
package com.welteno.android.module.dashboard;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.welteno.android.core.data.Program;
import com.welteno.android.core.util.bitmap.BitmapDrawableCallback;

import java.net.URI;
import java.util.concurrent.Future;

/**
 * Bitmap loading callback, image loaded
 * 
 *
 */
class VodPosterCallback implements BitmapDrawableCallback {
	final VodRowLoader loader;
	final ImageButton posterButton;
	final TextView titleView;
	/**
	 * May be null when the inflated row layout has no tick marker view, so every use checks it
	 * first.
	 */
	final View tickMarker;
	final Program item;
	
	VodPosterCallback(VodRowLoader loader, ImageButton posterButton, TextView titleView, View tickMarker, Program item) {
		this.loader = loader;
		this.posterButton = posterButton;
		this.titleView = titleView;
		this.tickMarker = tickMarker;
		this.item = item;
	}
	
	@Override
	public void onBitmapLoaded(Future<BitmapDrawable> future, URI key, BitmapDrawable result) {
		if (tickMarker != null) {
			tickMarker.setVisibility(loader.isWatched(item) ? View.VISIBLE : View.GONE);
		}
		if (result != null) {					
			// CENTER_INSIDE replaces the FIT_XY set in bindItem once a real bitmap is available.
			posterButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			posterButton.setImageDrawable(result);
			titleView.setVisibility(View.GONE);
		} else {
			DashboardActivity.setPosterIcon(posterButton, titleView);
		}
		if (loader.postersDone.incrementAndGet() == loader.getLoadedCount() && loader.loading) {
			loader.setProgressVisible(false);
		}
	}
	
	@Override
	public void onBitmapFailed(Future<BitmapDrawable> future, URI key, Throwable t) {
		DashboardActivity.setPosterIcon(posterButton, titleView);
		if (tickMarker != null) {
			tickMarker.setVisibility(loader.isWatched(item) ? View.VISIBLE : View.GONE);
		}
		if (loader.postersDone.incrementAndGet() == loader.getLoadedCount() && loader.loading) {
			loader.setProgressVisible(false);
		}
	}
}
