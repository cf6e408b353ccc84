/*
 * Fills the Most Watched row with square poster buttons for scheduled recordings of one source
 * type, and hides the row's progress bar once every poster has settled. createLoader resets the
 * poster counter and starts the query; loadData sets loaded and hands the items to updateItems;
 * bindItem inflates one button for the item it is given and starts its poster load. Each poster,
 * whether loaded, failed or never started, adds one to postersDone, and the increment that reaches
 * getLoadedCount while loaded is true hides the progress bar.
 */
package com.welteno.android.module.dashboard;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welteno.android.core.CoreException;
import com.welteno.android.core.SourceType;
import com.welteno.android.core.configuration.ScreenSize;
import com.welteno.android.core.data.AsyncResult;
import com.welteno.android.core.data.RecordingItem;
import com.welteno.android.core.data.RecordingService;
import com.welteno.android.core.util.bitmap.BitmapDrawableProvider;
import com.welteno.android.core.util.bitmap.ImageUtils;

import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Most watched section loader
 * 
 *
 */
class MostWatchedRowLoader extends SectionLoader<RecordingItem> {
	final DashboardActivity activity;
	/**
	 * Counts posters that reached a final state for the current load; shared with
	 * MostWatchedPosterCallback and reset in createLoader.
	 */
	final AtomicInteger postersDone = new AtomicInteger();
	private final SourceType sourceType;
	volatile boolean loaded;
	
	MostWatchedRowLoader(DashboardActivity activity, SourceType sourceType) {
		super((LinearLayout) activity.findViewById(DashboardIds.mostWatchedRowsContainer),
				activity.findViewById(DashboardIds.mostWatchedProgressBar));
		this.activity = activity;
		this.sourceType = sourceType;
	}
	
	@Override
	protected void bindItem(LinearLayout container, RecordingItem item) {
		boolean error = false;
		// The row's measured height sets both sides of each square poster; for a 120 pixel row
		// each button and the requested bitmap size are 120 by 120.
		int containerHeight = container.getMeasuredHeight();
		
		LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View convertView = layoutInflater.inflate(DashboardLayouts.dashboard_row_item, container, false);
		TextView txTitle = (TextView) convertView.findViewById(DashboardIds.row_item_title_text_view);
		ImageButton btnIcon = (ImageButton) convertView.findViewById(DashboardIds.row_item_poster_image_button);
		bindClick(btnIcon, item);
		btnIcon.setMinimumWidth(containerHeight);
		btnIcon.setMaxWidth(containerHeight);
		btnIcon.setMinimumHeight(containerHeight);
		btnIcon.setMaxHeight(containerHeight);

		btnIcon.setScaleType(ImageView.ScaleType.FIT_XY);
		txTitle.setText(item.getId());
		txTitle.setVisibility(View.GONE);
		container.addView(convertView, containerHeight, containerHeight);
		
		// The image spec comes from getLogo; null means the placeholder.
		String spec = item.getLogo();
		
		if (spec != null) {						
			DisplayMetrics metrics = activity.getApplicationContext().getResources().getDisplayMetrics();
			ScreenSize screenSize = activity.runtimeConfiguration.getScreenSize();
			boolean isDualProfile = activity.runtimeConfiguration.isDualProfile();
			// The exact density code is used only for a dual profile on a large screen; every
			// other case gets the alternate density code.
			boolean exactLargerHiRes = isDualProfile && screenSize == ScreenSize.LARGE;

			spec = exactLargerHiRes ? ImageUtils.appendDensityCode(metrics, spec) : 
				ImageUtils.appendAltDensityCode(metrics, spec);
			try {
				URI originalUri = BitmapDrawableProvider.withDesiredSize(URI.create(spec), containerHeight, containerHeight, true);
				BitmapDrawableProvider.getInstance(activity.getApplicationContext()).load(originalUri, 2, 
						new MostWatchedPosterCallback(this, btnIcon, txTitle));
			} catch (Throwable t) {
				error = true;
			}
		} else {
			error = true;
		}
		// Posters that never start a load count themselves here so the total can still reach
		// getLoadedCount.
		if (error) {
			DashboardActivity.setPosterIcon(btnIcon, txTitle);
			if (postersDone.incrementAndGet() == getLoadedCount() && loaded) {
				setProgressVisible(false);
			}
		}
	}
	
	@Override
	protected boolean isLoadable() {
		return false;
	}
	
	@Override
	protected void loadData(AsyncResult<RecordingItem> resultFuture) throws CoreException {
		List<RecordingItem> items = Collections.emptyList();
		boolean success = true;
		try {
			items = resultFuture.getItems();
		} catch (TimeoutException ex) {
			success = false;
		}
		if (success) {
			// Set before updateItems so the completion checks can pass once the count matches; a
			// timed-out load changes nothing.
			loaded = true;
			updateItems(items, true);
		}
	}
	
	@Override
	protected AsyncResult<RecordingItem> createLoader() {
		RecordingService service = RecordingService.getInstance(activity.getApplicationContext());
		postersDone.set(0);
		return service.getScheduled().loadBySourceTypeFiltered(sourceType, 0, 10, false);
	}
}
