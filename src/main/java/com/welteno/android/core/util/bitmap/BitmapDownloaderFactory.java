/*
 * Produces downloader instances; the bitmap task asks for a new one on every load.
 */
package com.welteno.android.core.util.bitmap;

public interface BitmapDownloaderFactory<T> {
	public BitmapDownloader<T> createDownloader();
}
