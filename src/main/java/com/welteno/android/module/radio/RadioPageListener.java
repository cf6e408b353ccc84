/*
 * Collects the channels of one loaded page into the owner's shared list and, once the list reaches
 * the total, ends loading and hands the list to the callback.
 */
package com.welteno.android.module.radio;

import com.welteno.android.core.data.ChannelDetails;
import com.welteno.android.core.lazy.MediaItem;
import com.welteno.android.core.lazy.MediaViewLoadListener;
import com.welteno.android.core.util.AppLog;
import com.welteno.ilite.starter.devreg.DevregException;

import java.util.List;

class RadioPageListener implements MediaViewLoadListener {

	final RadioCatalogLoader owner;

	RadioPageListener(RadioCatalogLoader owner) {
		this.owner = owner;
	}

	@Override
	public void onLoadStarted(int totalCount) {
	}

	@Override
	public void onLoadFinished(int totalCount, List<MediaItem> page) {
		// All page listeners share one list, so the adding and the completion check run under the
		// owner's lock.
		synchronized (owner) {
			for (MediaItem it : page) {
				ChannelDetails as = (ChannelDetails) it.getMediaObject();
				owner.loadedRadios.add(as);
			}
			// Needs the exact total; the callback then gets the owner's own list, and its
			// exceptions are logged.
			if (owner.loadedRadios.size() == owner.totalCount) {
				owner.pageRequest.release();
				owner.pageRequest = null;
				if (owner.callback != null) {
					try {
						owner.callback.onRadiosLoaded(owner.loadedRadios);
					} catch (IllegalStateException t) {
						AppLog.e(RadioCatalogLoader.TAG, t.getMessage());
					} catch (DevregException t) {
						AppLog.e(RadioCatalogLoader.TAG, t.getMessage());
					}
				}
			}
		}

	}

}
