/*
 * Supplies a new HTTP downloader, which holds no state, for each request.
 */
package com.welteno.android.core.util.bitmap;

import android.graphics.Bitmap;

final class HttpBitmapDownloaderFactory implements
		BitmapDownloaderFactory<Bitmap> {

	@Override
	public BitmapDownloader<Bitmap> createDownloader() {
		return new HttpBitmapDownloader();
	}
}
