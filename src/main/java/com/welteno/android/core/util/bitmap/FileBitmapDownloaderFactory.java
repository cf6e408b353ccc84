package com.welteno.android.core.util.bitmap;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Every downloader it creates shares the one context given here.
 */
final class FileBitmapDownloaderFactory implements
		BitmapDownloaderFactory<Bitmap> {
	// /////////////////////////////////////////////////////////////////////////
	// members
	// /////////////////////////////////////////////////////////////////////////

	// application context
	private Context context;

	// /////////////////////////////////////////////////////////////////////////
	// construction
	// /////////////////////////////////////////////////////////////////////////

	/**
	 * Create bitmap downloader factory which uses provided context for downloader instance creation.
	 * 
	 * @param context
	 *            application context, not <code>null</code>!
	 */
	public FileBitmapDownloaderFactory(Context context) {
		// set field
		this.context = context;
	}
	
	// /////////////////////////////////////////////////////////////////////////
	// methods
	// /////////////////////////////////////////////////////////////////////////
	
	@Override
	public BitmapDownloader<Bitmap> createDownloader() {
		// A fresh instance per call; the downloader holds nothing but the context.
		return new FileBitmapDownloader(context);
	}

}
