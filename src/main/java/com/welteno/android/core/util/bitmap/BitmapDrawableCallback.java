/*
 * Receives the outcome of an asynchronous bitmap load: the finished drawable on success, or the
 * error on failure, together with the task's future and image URI.
 */
package com.welteno.android.core.util.bitmap;

import android.graphics.drawable.BitmapDrawable;

import java.net.URI;
import java.util.concurrent.Future;

public interface BitmapDrawableCallback {
	public void onBitmapLoaded(Future<BitmapDrawable> task, URI imageUri,
			BitmapDrawable drawable);

	public void onBitmapFailed(Future<BitmapDrawable> task, URI imageUri,
			Throwable error);
}
