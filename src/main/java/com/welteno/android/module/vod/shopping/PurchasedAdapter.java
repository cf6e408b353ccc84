/*
 * Fills the purchased tab in the background. It fetches every page of the live channel list from
 * RecordingService, keeps the channels whose number ProviderAssetLoadTask reports as an active
 * package, and gathers every program of each one. The constructor starts a ShoppingLoadTask, which
 * runs loadRows off the UI thread and hands the list to setRows on the UI thread. Each row then
 * shows the program's id and its formatted duration.
 */
package com.welteno.android.module.vod.shopping;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.welteno.android.core.data.AsyncResult;
import com.welteno.android.core.data.Channel;
import com.welteno.android.core.data.Program;
import com.welteno.android.core.data.RecordingService;
import com.welteno.android.core.util.AppLog;
import com.welteno.android.core.util.ThreadUtils;
import com.welteno.android.core.util.TimeFormatUtils;
import com.welteno.android.module.vod.LayoutIds;
import com.welteno.android.module.vod.ProviderAssetLoadTask;
import com.welteno.android.module.vod.VodViewIds;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeoutException;

/**
 * The "purchased movies" tab: the titles of the packages that are active, with their length.
 */
class PurchasedAdapter extends ShoppingAdapter<Program> {

	PurchasedAdapter(Context context) {
		super(context, LayoutIds.shopping_purchased_movie_element);
		// The load starts last, after super has set context and the row layout, because loadRows
		// reads context.
		ThreadUtils.execute(new ShoppingLoadTask<Program>(this), new Void[0]);
	}

	@Override
	List<Program> loadRows() {
		List<Program> movies = new ArrayList<Program>();
		for (Channel c : ProviderAssetLoadTask.fetchAllPages(RecordingService.getInstance(context).getLiveChannels())) {
			if (ProviderAssetLoadTask.isPackageActive(c.getNumber())) {
				// Asks for items from offset 0 up to the channel's total count, so a single call
				// covers all of its titles.
				AsyncResult<Program> titles = c.loadNewestFirst(0, c.getTotalCount(), false);
				try {
					movies.addAll(titles.getItems());
				} catch (TimeoutException e) {
					// A timeout drops only this channel's titles; the loop goes on with the next
					// channel.
					AppLog.e("PurchasedAdapter", "Timeout occured!", e);
				}
				// This sits outside the try, so the result is destroyed after a timeout as well.
				titles.destroy();
			}
		}
		return movies;
	}

	@Override
	void bindRow(View row, Program item) {
		((TextView) row.findViewById(VodViewIds.shoppingPurchasedMovieTitle)).setText(item.getId());
		((TextView) row.findViewById(VodViewIds.shoppingPurchasedMovieTime)).setText(TimeFormatUtils.formatDuration(item.getDurationMillis(), true));
	}
}
