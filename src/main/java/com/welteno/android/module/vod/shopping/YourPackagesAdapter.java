/*
 * Lists every channel from all pages of the live channel list as a package row. In the same
 * background pass it records in bought the channels whose number is an active package. bindRow
 * then shows the bought indicator for rows in that list and makes it INVISIBLE otherwise, so the
 * row keeps its space.
 */
package com.welteno.android.module.vod.shopping;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.welteno.android.core.data.Channel;
import com.welteno.android.core.data.RecordingService;
import com.welteno.android.core.util.ThreadUtils;
import com.welteno.android.module.vod.LayoutIds;
import com.welteno.android.module.vod.ProviderAssetLoadTask;
import com.welteno.android.module.vod.VodViewIds;

import java.util.ArrayList;
import java.util.List;

/**
 * The "your packages" tab: the VOD packages of the directory, each marked as bought while its
 * package is active.
 */
class YourPackagesAdapter extends ShoppingAdapter<Channel> {

	/** Packages found active at load time. */
	final List<Channel>	bought	= new ArrayList<Channel>();

	YourPackagesAdapter(Context context) {
		super(context, LayoutIds.shopping_package_element);
		ThreadUtils.execute(new ShoppingLoadTask<Channel>(this), new Void[0]);
	}

	@Override
	List<Channel> loadRows() {
		List<Channel> packages = ProviderAssetLoadTask.fetchAllPages(RecordingService.getInstance(context).getLiveChannels());
		for (Channel c : packages) {
			if (ProviderAssetLoadTask.isPackageActive(c.getNumber())) {
				// bought is filled on the background thread. bindRow reads it only once rows
				// exist, after setRows runs in onPostExecute.
				bought.add(c);
			}
		}
		// Every package is returned, active or not.
		return packages;
	}

	@Override
	void bindRow(View row, Channel item) {
		((TextView) row.findViewById(VodViewIds.shoppingPackageTitle)).setText(item.getId());
		row.findViewById(VodViewIds.shoppingPackageBoughtIndicator).setVisibility(bought.contains(item) ? View.VISIBLE : View.INVISIBLE);
	}
}
