package com.welteno.android.module.radio;

import android.os.Handler;

import com.welteno.android.core.data.ChannelDetails;
import com.welteno.android.core.data.Queryable;

import java.util.ArrayList;

/**
 * Loads the whole radio catalog in pages and passes the full list to the callback once every item
 * has arrived.
 */
public class RadioCatalogLoader {

	/**
	 * Loader callback
	 */
	RadioLoadCallback callback;

	/**
	 * Loaded assets
	 */
	final ArrayList<ChannelDetails> loadedRadios = new ArrayList<ChannelDetails>();


	RadioPageRequest pageRequest;


	private final Handler handler = new Handler();


	int totalCount;

	/**
	 * Page size for loader
	 */
	final int pageSize;

	public void setCallback(RadioLoadCallback callback) {
		this.callback = callback;
	}

	public RadioCatalogLoader(Queryable mediaIt) {
		// The page size is the total count reported by mediaIt (at least one), so the catalog
		// normally fits in one page.
		pageSize = Math.max(1, mediaIt.getTotalCount());
		this.pageRequest = new RadioPageRequest(this, mediaIt, handler, pageSize);
		this.pageRequest.addListener(new RadioCountListener(this));
	}

	final static String TAG = RadioCatalogLoader.class.getName();

}
