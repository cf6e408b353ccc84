/*
 * Pager loader for the radio catalog that keeps a reference to its owning RadioCatalogLoader.
 */
package com.welteno.android.module.radio;

import android.os.Handler;

import com.welteno.android.core.data.AsyncResult;
import com.welteno.android.core.data.Identifiable;
import com.welteno.android.core.data.Queryable;
import com.welteno.android.core.lazy.MediaViewPagerLoader;

class RadioPageRequest extends MediaViewPagerLoader {

	final RadioCatalogLoader owner;

	public RadioPageRequest(RadioCatalogLoader owner, Queryable mediaIt, Handler handler, int pageSize) {
		super(mediaIt, handler, pageSize);
		this.owner = owner;
	}

	@Override
	public AsyncResult<? extends Identifiable> createLoader(
			Queryable mediaIt, int pageSize, Object... params) {
		// Page index and params are not used: every call loads from offset 0 with the full page
		// size.
		return mediaIt.load(0, pageSize, true);
	}

}
