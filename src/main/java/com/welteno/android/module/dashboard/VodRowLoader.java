/*
 * Fills the latest VOD row with portrait poster buttons for the newest programs and hides the
 * row's progress bar once every poster has settled. createLoader resets the poster counter and the
 * loading flag and starts the query; loadData stores the items under lock for VodClickListener,
 * sets loading for a non-empty result and passes them to updateItems; bindItem builds one button
 * for the item it is given and starts its poster load. Each poster adds one to postersDone,
 * whether it loaded, failed or never started.
 */
package com.welteno.android.module.dashboard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welteno.android.core.CoreException;
import com.welteno.android.core.data.AsyncResult;
import com.welteno.android.core.data.Program;
import com.welteno.android.core.data.RecordingService;
import com.welteno.android.core.util.bitmap.BitmapDrawableProvider;
import com.welteno.android.core.util.bitmap.ImageUtils;

import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Latest VOD section loader
 * 
 *
 */
class VodRowLoader extends SectionLoader<Program> {
	/**
	 * Guards vodItems, which loadData writes and VodClickListener copies on click.
	 */
	final Object lock = new Object();
	final DashboardActivity activity;
	final AtomicInteger postersDone = new AtomicInteger();
	List<Program> vodItems;
	volatile boolean loading;
	
	VodRowLoader(DashboardActivity activity) {
		super((LinearLayout) activity.findViewById(DashboardIds.latestVodRowsContainer), 
				activity.findViewById(DashboardIds.latestVodProgressBar));
		this.activity = activity;
	}
	
	@Override
	protected void bindItem(LinearLayout container, Program item) {
		int containerHeight = container.getMeasuredHeight();
		// Posters are two thirds as wide as the row is high, truncated: a 150 pixel row gives 100,
		// a 100 pixel row gives 66.
		int minWidth = (int) (2.0f / 3.0f * (float) containerHeight);

		boolean error = false;
		LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View convertView = layoutInflater.inflate(DashboardLayouts.dashboard_row_item, container, false);
		
		TextView txTitle = (TextView) convertView.findViewById(DashboardIds.row_item_title_text_view);
		ImageButton btnIcon = (ImageButton) convertView.findViewById(DashboardIds.row_item_poster_image_button);
		View processedMark = convertView.findViewById(DashboardIds.row_item_poster_tick_marker);
		bindClick(btnIcon, item);
		if (processedMark != null) {
			processedMark.setVisibility(View.GONE);
		}
		btnIcon.setMinimumWidth(minWidth);
		btnIcon.setMaxWidth(minWidth);
		btnIcon.setMinimumHeight(containerHeight);
		btnIcon.setMaxHeight(containerHeight);
		
		txTitle.setMaxWidth(minWidth);
		txTitle.setMaxHeight(containerHeight);

		btnIcon.setScaleType(ImageView.ScaleType.FIT_XY);
		txTitle.setText(item.getId());
		txTitle.setVisibility(View.GONE);
		container.addView(convertView, minWidth, containerHeight);

		String spec = item.getImageUrl();
		if (spec != null) {
			// The image URL comes from getImageUrl and is resized to the row height.
			spec = ImageUtils.appendResizeParams(spec, -1, containerHeight);
			try {
				URI originalUri = URI.create(spec);
				// The tag lets VodClickListener pass this URI on as the cached image URL.
				btnIcon.setTag(originalUri);
				BitmapDrawableProvider.getInstance(activity.getApplicationContext()).load(originalUri, 2,
						new VodPosterCallback(this, btnIcon, txTitle, processedMark, item));
			} catch (Throwable t) {
				error = true;
			}
		} else {
			error = true;
		}
		// Items without an image URL, or whose URL cannot be parsed, count as done here so the
		// total can still reach getLoadedCount.
		if (error) {
			DashboardActivity.setPosterIcon(btnIcon, txTitle);
			if (postersDone.incrementAndGet() == getLoadedCount() && loading) {
				setProgressVisible(false);
			}
		}
	}
	
	boolean isWatched(Program item) {
		return false;
	}
	
	@Override
	protected boolean isLoadable() {
		return false;
	}
	
	@Override
	public void resume() {
		super.resume();
		if (!isLoadable()) {
		}
	}
	
	@Override
	protected void loadData(AsyncResult<Program> resultFuture) throws CoreException {
		List<Program> items = Collections.emptyList();
		boolean success = true;
		try {
			items = resultFuture.getItems();
		} catch (TimeoutException ex) {
			success = false;
		}
		if (success) {
			synchronized (lock) {
				vodItems = items;
			}
			// An empty result never sets loading, so the poster count check cannot hide the
			// progress bar for that load.
			if (items != null && !items.isEmpty()) {
				loading = true;
			}
			updateItems(items, true);
		}
	}
	
	@Override
	protected AsyncResult<Program> createLoader() {
		RecordingService service = RecordingService.getInstance(activity.getApplicationContext());
		postersDone.set(0);
		// Starts false for each new load and is set again only by a non-empty result in loadData.
		loading = false;
		return service.getLiveChannels().loadNewestFirst(0, 20, true);
	}
}
