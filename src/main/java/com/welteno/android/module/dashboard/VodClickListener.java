/*
 * Opens the VOD asset screen for a clicked poster, sending the whole current VOD list and the
 * item's position in it. The list is copied from VodRowLoader under its lock, and the poster URI
 * that VodRowLoader.bindItem stores as the view tag is passed as the cached image URL.
 */
package com.welteno.android.module.dashboard;

import android.content.Intent;
import android.view.View;

import com.welteno.android.core.data.Program;
import com.welteno.android.core.intent.IntentAction;
import com.welteno.android.core.intent.IntentActions;
import com.welteno.android.core.util.AppLog;
import com.welteno.android.core.util.ModuleUtils;

import java.net.URI;
import java.util.ArrayList;

/**
 * VOD asset click listener
 * 
 * 
 */
class VodClickListener implements ItemClickListener<Program> {
	/**
	 * dashboard activity
	 */
	final DashboardActivity activity;

	/**
	 * VOD section loader
	 */
	final VodRowLoader vodLoader;

	/**
	 * constructor
	 * 
	 * @param activity
	 *            dashboard activity reference
	 * @param vodLoader
	 *            VOD loader reference
	 */
	VodClickListener(DashboardActivity activity, VodRowLoader vodLoader) {
		this.activity = activity;
		this.vodLoader = vodLoader;
	}

	@Override
	public void onItemClick(View view, Program item) {
		AppLog.i("DashboardActivity", "VOD clicked: " + item.getId());

		ArrayList<Program> items = null;
		if (vodLoader != null) {
			// Copying under lock gives a stable snapshot even if loadData replaces vodItems at the
			// same time.
			synchronized (vodLoader.lock) {
				items = vodLoader.vodItems != null ? new ArrayList<Program>(
						vodLoader.vodItems) : null;
			}
		}

		int pos = items != null ? items.indexOf(item) : -1;
		// An item not found in the snapshot (pos -1), for example after a reload replaced the
		// list, opens nothing; nor does a failed tryAcquireLock.
		if (pos > -1 && ModuleUtils.tryAcquireLock()) {
			Intent intent = new Intent(IntentActions.getActionName(activity,
					IntentAction.GOTO_VOD_ASSET));
			URI uri = null;
			Object tag = view.getTag();
			if (tag != null && tag instanceof URI) {
				uri = (URI) tag;
			}
			String urlValue = uri != null ? uri.toString() : null;
			if (urlValue != null) {
				intent.putExtra("cached_image_url", urlValue);
			}
			intent.putExtra("PARAM_VOD_ASSET", item);
			intent.putExtra("PARAM_VOD_ASSET_CONTAINER_INDEX", pos);
			intent.putExtra("PARAM_VOD_ASSET_LIST_CONTAINER", items);
			intent.putExtra("PARAM_VOD_ASSET_AUTOPLAY_ENABLED", false);
			activity.startActivity(intent);
		}
	}
}
