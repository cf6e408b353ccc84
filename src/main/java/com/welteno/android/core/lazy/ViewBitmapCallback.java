package com.welteno.android.core.lazy;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.welteno.android.core.util.bitmap.BitmapDrawableCallback;
import com.welteno.android.core.widgets.ViewIdResources;

import java.net.URI;
import java.util.concurrent.Future;

/**
 * Bound to one view and position at load time. The view may be rebound to another row before the
 * result arrives, which is why the URI tag is checked again.
 */
class ViewBitmapCallback implements BitmapDrawableCallback {
	final LazyBitmapAdapter adapter;
	final View view;
	final int position;

	ViewBitmapCallback(LazyBitmapAdapter adapter, View view, int position) {
		this.adapter = adapter;
		this.view = view;
		this.position = position;
	}

	@Override
	public void onBitmapLoaded(Future<BitmapDrawable> future, URI uri, BitmapDrawable result) {
		// do not do anything if we are scrolling
		if (adapter.isScrolling()) {
			// The result is dropped while scrolling. The URI tag stays, so the idle transition
			// loads this view again.
			return;
		}

		// check if the uri is still the same, i.e. a later load has not
		// replaced the uri and cancelLoad() has not been called meanwhile
		Object tagUri = view.getTag(ViewIdResources.LazyBitmapDrawableAdapterURITag);

		// A mismatch means the view was rebound to another URI or cancelLoad cleared it.
		if (tagUri == null || !uri.equals(tagUri)) {
			return;
		}

		// mark as consumed
		view.setTag(ViewIdResources.LazyBitmapDrawableAdapterFutureTag, null);

		// forget about the uri
		view.setTag(ViewIdResources.LazyBitmapDrawableAdapterURITag, null);

		// Both tags are cleared before showImage, so the next idle transition does not load this
		// view again.
		adapter.showImage(view, position, uri, result);
	}

	@Override
	public void onBitmapFailed(Future<BitmapDrawable> future, URI uri, Throwable t) {
		// do not do anything if we are scrolling
		if (adapter.isScrolling()) {
			return;
		}

		// check if the uri is still the same, i.e. a later load has not
		// replaced the uri and cancelLoad() has not been called meanwhile
		Object tagUri = view.getTag(ViewIdResources.LazyBitmapDrawableAdapterURITag);

		if (tagUri == null || !uri.equals(tagUri)) {
			return;
		}

		// mark as consumed
		view.setTag(ViewIdResources.LazyBitmapDrawableAdapterFutureTag, null);

		// forget about the uri
		view.setTag(ViewIdResources.LazyBitmapDrawableAdapterURITag, null);

		// A null source tells showImage to show its no-image state.
		adapter.showImage(view, position, uri, null);
	}

}
