/*
 * Loads one image URI on a worker thread and posts the outcome to the owner's handler.
 * fetchBitmapDrawable tries the memory cache, then the disk cache, then a downloader chosen by URI
 * scheme. When only the query-less generic entry is cached, it derives a scaled copy from that
 * entry. Results are written back to the caches according to flags, and the load time is stored in
 * the owner's lastRefresh map. BitmapDrawableHandlerCallback reads the drawable and error fields
 * after the message arrives, so both are set before the message is sent.
 */
package com.welteno.android.core.util.bitmap;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;

import com.welteno.android.core.util.AppLog;

import java.io.IOException;
import java.net.URI;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

final class BitmapDrawableTask
		implements Callable<BitmapDrawable> {

	// /////////////////////////////////////////////////////////////////////////
	// members
	// /////////////////////////////////////////////////////////////////////////

	// owner
	final BitmapDrawableProvider owner;

	// uri
	URI imageUri;
	// cache flags: 1 = memory cache, 2 = disk cache
	int flags;
	
	// results
	BitmapDrawable drawable;
	Throwable error;
	BitmapDrawableCallback callback;
	/**
	 * Never assigned in this class; it is passed to the callback unchanged.
	 */
	Future<BitmapDrawable> future;

	// /////////////////////////////////////////////////////////////////////////
	// construction
	// /////////////////////////////////////////////////////////////////////////

	BitmapDrawableTask(BitmapDrawableProvider owner, URI imageUri,
					   BitmapDrawableCallback callback, int flags) {
		// set values
		this.owner = owner;
		this.imageUri = imageUri;
		this.callback = callback;
		this.flags = flags;
	}

	// /////////////////////////////////////////////////////////////////////////
	// methods
	// /////////////////////////////////////////////////////////////////////////

	private BitmapDrawable loadFromDownloader(URI uri) throws IOException {
		// declares
		BitmapDrawable realDrawable = null;

		// get downloader for scheme
		IOException ioError = null;
		BitmapDownloader<Bitmap> downloader = null;
		// The scheme-to-factory map belongs to the owner and is shared, so lookup and downloader
		// creation happen under its lock while the download itself runs outside it.
		synchronized (owner.fetchers) {
			// select scheme
			String scheme = uri.getScheme();

			// get downloader factory
			BitmapDownloaderFactory<Bitmap> factory = owner.fetchers.get(scheme);
			if (factory != null) {
				downloader = factory.createDownloader();
			}
		}
		if (downloader != null) {
			try {
				// load bitmap from downloader
				Bitmap realBitmap = null;
				BitmapDrawable scaledDrawable = null;
				realBitmap = downloader.load(uri);
				if (realBitmap != null) {
					synchronized (owner) {
						scaledDrawable = new BitmapDrawable(owner.context.getResources(), realBitmap);
					}
				}
				// A downloader that returns null yields a null drawable without any error.
				realDrawable = scaledDrawable;
			} catch (IOException ex) {
				ioError = ex;
			}
		} else {
			// A scheme with no registered factory is reported as an IOException, just like a
			// failed download.
			ioError = new IOException("Now downloader registread for scheme \"" + uri.getScheme() + "\"!");
		}

		// throw exception?
		if (ioError != null) {
			throw ioError;
		}

		// return drawable
		return realDrawable;
	}

	/**
	 * Returns null when no desired size is given, and callers take that to mean keep the original.
	 * With scaleMode above zero, ImageUtils computes the target from the bitmap and the desired
	 * size. Otherwise width and height are used exactly, so the aspect ratio can change.
	 */
	public Bitmap scaleBitmap(Bitmap bitmap, DesiredSize desiredSize)
	{
		Bitmap result = null;
		if (desiredSize != null)
		{
			// compute scaled size
			DesiredSize scaledSize = desiredSize;
			if (desiredSize.scaleMode > 0)
			{
				// compute scaled size 
				scaledSize = ImageUtils.computeScaledSizeForBitmap(bitmap, desiredSize);
			}

			// get bitmap
			result = Bitmap.createScaledBitmap(bitmap, scaledSize.width, scaledSize.height, true);
		}
		return result;
	}
	
	/**
	 * Runs the cache-then-download pipeline and posts one handler message: what 0 when no download
	 * error occurred, -1 otherwise. With what 0 the drawable can still be null, when no cache
	 * holds the image and the downloader returned null.
	 */
	public BitmapDrawable fetchBitmapDrawable() {
		// declares
		BitmapDrawable realDrawable = null;
		String realDrawableKey = null;
		String genericDrawableKey = null;
		Throwable ioError = null;
		DesiredSize desiredSize = null;

		// try to get images
		try {
			// get generic uri
			URI genericUri = BitmapDrawableProvider.stripQuery(imageUri);

			// get desired size
			desiredSize = owner.parseDesiredSize(imageUri);

			// try to mem cache
			realDrawable = loadDerivedFromMemory(imageUri, genericUri, desiredSize);

			// try to disk cache
			if (realDrawable == null) {
				// generate keys
				realDrawableKey = new com.welteno.android.core.util.Sha1Hasher()
						.hash(genericUri.toString());
				// The disk key is the hash of the URI without its query. When a query or fragment
				// exists, it is appended after '@', so a scaled variant is stored as hash@query
				// while the generic key stays the bare hash.
				genericDrawableKey = realDrawableKey;

				String queryOrFragment = BitmapDrawableProvider.getQueryOrFragment(imageUri);
				if (queryOrFragment != null) {
					realDrawableKey += "@" + queryOrFragment;
				}

				// try to read from disk cache
				realDrawable = loadDerivedFromCache(imageUri, realDrawableKey,
						genericUri, genericDrawableKey, desiredSize);

				// A disk hit is copied into the memory cache when flag 1 is set.
				if (realDrawable != null) {
					// cache
					if ((flags & 1) > 0) {
						// cache
						owner.memoryCache.put(imageUri, realDrawable);
					}
				} else {
					// load from downloader
					BitmapDrawable downloadedDrawable = null;
					try {
						downloadedDrawable = loadFromDownloader(imageUri);
					} catch (IOException ex) {
						// The download failure is recorded rather than thrown, so the failure
						// message can carry it.
						ioError = ex;
					}
					if (downloadedDrawable != null) {
						// scale to desired size
						Bitmap scaledBitmap = scaleBitmap(downloadedDrawable.getBitmap(), desiredSize);
						// A null result means no desired size was given, so the downloaded
						// drawable is kept unscaled.
						if (scaledBitmap != null) {
							realDrawable = new BitmapDrawable(owner.context.getResources(),
									scaledBitmap);
						} else {
							realDrawable = downloadedDrawable;
						}

						// update cache time stamp
						owner.lastRefresh.put(imageUri, System.currentTimeMillis());

						// cache
						if ((flags & 1) > 0) {
							owner.memoryCache.put(imageUri, realDrawable);
						}
						if ((flags & 2) > 0) {
							// The disk entry uses the full key including the query part, so it
							// holds the scaled image rather than the original.
							owner.diskCache.put(realDrawableKey, realDrawable);
						}
					}
				}

			}

			// set fields
			drawable = realDrawable;
			// Both fields are assigned before the message is sent, because the handler thread
			// reads them from this task.
			error = ioError;

			// callback ok return
			if (ioError == null) {
				// 0 = bitmap loaded
				Message okMessage = owner.handler
						.obtainMessage(0);
				okMessage.obj = this;
				owner.handler.sendMessage(okMessage);
			} else {
				// -1 = bitmap failed
				Message notFound = owner.handler
						.obtainMessage(-1);
				notFound.obj = this;
				owner.handler.sendMessage(notFound);
			}
		} catch (Throwable fetchError) {
			// Any other exception, such as one from key hashing or cache access, is also reported
			// as a failure. If even posting that message fails, the original error is logged.
			try {
				// set error
				error = fetchError;

				// callback
				Message notFoundMessage = owner.handler
						.obtainMessage(-1);
				notFoundMessage.obj = this;
				owner.handler.sendMessage(notFoundMessage);
			} catch (Throwable ex) {
				// exception
				AppLog.wtf(
						"BitmapDrawableProvider",
						"Could not get bitmap for uri \""
								+ imageUri + "\"!", fetchError);
			}
		}

		// return result
		return realDrawable;
	}
	
	/**
	 * Checks the exact key first and schedules a refresh for this task's URI on a hit. On a miss
	 * with a desired size, it scales the generic entry and, when flag 2 is set, stores the copy
	 * under the exact key and records the time. Returns null when neither entry exists or no
	 * desired size is given.
	 */
	public BitmapDrawable loadDerivedFromCache(URI uri, String cacheKey, URI genericUri, String genericCacheKey, DesiredSize desiredSize)
	{
		// declares
		BitmapDrawable result = null;
		
		// get bitmap from disk cache
		result = owner.diskCache.get(cacheKey);

		// found?
		if (result != null) {
			owner.scheduleRefresh(owner.diskCache, cacheKey, imageUri, flags);
		}
		// no, try to generate it
		else if (desiredSize != null)
		{
			BitmapDrawable genericDrawable = owner.diskCache
					.get(genericCacheKey);
			if (genericDrawable != null) {
				Bitmap scaledBitmap = scaleBitmap(genericDrawable.getBitmap(), desiredSize);
				if (scaledBitmap != null)
				{
					result = new BitmapDrawable(owner.context.getResources(),
							scaledBitmap);

					// cache
					if ((flags & 2) > 0) {
						// cache
						owner.diskCache.put(cacheKey, result);

						// update cache time stamp
						owner.lastRefresh.put(uri, System.currentTimeMillis());
					}
				}
			}
		}
		
		// return result
		return result;
	}
	
	/**
	 * Does the same two-step lookup against the memory cache, keyed by URI. A hit goes through
	 * mutate() so that state changes on it are not shared with drawables built from the same
	 * constant state. Scaled copies are stored back only when flag 1 is set.
	 */
	public BitmapDrawable loadDerivedFromMemory(URI uri, URI genericUri, DesiredSize desiredSize)
	{
		// declares
		BitmapDrawable result = null;
		
		BitmapDrawable drawable = owner.memoryCache
				.get(uri);
		if (drawable != null) {
			// unshare not shared result
			result = (BitmapDrawable) drawable.mutate();

			// schedule cache refresh
			owner.scheduleRefresh(owner.memoryCache,
					imageUri, imageUri, flags);
		}
		// no, try to generate it
		else if (desiredSize != null)
		{
			BitmapDrawable genericDrawable = owner.memoryCache
					.get(genericUri);
			if (genericDrawable != null) {
				Bitmap scaledBitmap = scaleBitmap(genericDrawable.getBitmap(), desiredSize);
				if (scaledBitmap != null)
				{
					result = new BitmapDrawable(owner.context.getResources(),
							scaledBitmap);

					// cache
					if ((flags & 1) > 0) {
						// cache
						owner.memoryCache.put(uri, result);

						// update cache time stamp
						owner.lastRefresh.put(uri, System.currentTimeMillis());
					}
				}
			}
		}
		
		// return result
		return result;
	}
	
	@Override
	public BitmapDrawable call() {
		// This is the executor entry point; the same result is also delivered through the handler
		// message.
		return fetchBitmapDrawable();
	}
}
