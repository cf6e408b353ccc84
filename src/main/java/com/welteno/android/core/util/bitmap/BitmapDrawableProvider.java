/*
 * Serves bitmap drawables for URIs from two caches: an in-memory cache keyed by URI, and a disk
 * cache keyed by a Sha1Hasher hash of the URI without its query, plus that query. One shared
 * instance is built on the first getInstance call. It sizes both caches from screen density, owns
 * a four-thread pool and maps URI schemes to downloader factories. Reads try memory first, then
 * disk. Each disk hit may queue a CacheRefreshTask, at most one per URI per day, which reloads the
 * image through load when the source reports a newer modification time.
 */
package com.welteno.android.core.util.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;

import com.welteno.android.core.util.AppLog;
import com.welteno.android.core.util.Sha1Hasher;
import com.welteno.android.core.util.cache.Cache;
import com.welteno.android.core.util.cache.LruMemoryCache;

import java.io.File;
import java.net.URI;
import java.util.Hashtable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public final class BitmapDrawableProvider {

	// region Static Fields

	private static volatile BitmapDrawableProvider instance = null;
	private static long maxDiskBytes;
	private static long maxMemoryBytes;

	// endregion

	// region Fields

	Hashtable<URI, Long> lastRefresh;
	Cache<String, BitmapDrawable> diskCache;
	Cache<URI, BitmapDrawable> memoryCache;
	Hashtable<String, BitmapDownloaderFactory<Bitmap>> fetchers;
	Handler handler;
	Context context;
    private ExecutorService executor;

    // endregion

	// region Ctor

	private BitmapDrawableProvider(Context applicationContext) {

		// scale up ram and disk cache depending on screen density
		float scale = 1f;

		// Bound to the main looper, so the messages it handles run on the UI thread.
		handler = new Handler(Looper.getMainLooper(), new BitmapDrawableHandlerCallback());

		context = applicationContext;

		// Only these four densities change the scale; medium and any other density keep 1.
		switch(context.getResources().getDisplayMetrics().densityDpi) {
			case DisplayMetrics.DENSITY_LOW: scale = 0.75f; break;
			case DisplayMetrics.DENSITY_HIGH: scale = 1.5f; break;
			case DisplayMetrics.DENSITY_XHIGH: scale = 2.0f; break;
			case DisplayMetrics.DENSITY_XXHIGH: scale = 3.0f; break;
		}

		// Sizes are whole mebibytes because the product is cast to int first. At high density 5 ×
		// 1.5 = 7.5 becomes 7 MiB of memory and 10 × 1.5 gives 15 MiB of disk; low density gives 3
		// and 7 MiB.
		maxMemoryBytes = 1048576L * (int)(5f * scale);
		maxDiskBytes = 1048576L * (int)(10f * scale);

		lastRefresh = new Hashtable<URI, Long>();

		memoryCache = new LruMemoryCache<URI, BitmapDrawable>(maxMemoryBytes, new BitmapSizeCounter<>());

        File pics, cache;

        // External cache storage may be unavailable, and then getCacheDir is used; disk entries
        // live under a pics subdirectory of whichever is chosen.
        if((cache = context.getExternalCacheDir()) == null) {
            cache = context.getCacheDir();
        }

		pics = new File(cache, "pics");

		diskCache = new StringDiskCache(context.getResources(), pics, maxDiskBytes);

		// At most four loads and refresh checks run at once; further submissions wait in the
		// queue.
		executor = Executors.newFixedThreadPool(4, new BitmapDrawableThreadFactory());

		// Downloaders are chosen by URI scheme; only http and file are known until registerFetcher
		// adds more.
		fetchers = new Hashtable<>();
        fetchers.put("http", new HttpBitmapDownloaderFactory());
        fetchers.put("file", new FileBitmapDownloaderFactory(context));
	}

	// endregion

	// region Methods

	/**
	 * @param applicationContext ApplicationContext object
	 */
	public static final BitmapDrawableProvider getInstance(Context applicationContext) {

		if(applicationContext == null) {
			throw new IllegalArgumentException("ApplicationContext cannot be null!");
		}

		// double checked locking
		if(instance == null) {
			// The second null check inside the lock stops two threads that both saw null from
			// building two instances, and the volatile field publishes the finished instance to
			// other threads.
			synchronized(BitmapDrawableProvider.class) {
				if(instance == null) {
					instance = new BitmapDrawableProvider(applicationContext);
				}
			}
		}

		// Later calls return the first instance, whatever context they pass.
		return instance;
	}

	public static URI stripQuery(URI uri) {
		String full = uri.toString();
		int query = full.lastIndexOf('?');
		if(query != -1) {
			return URI.create(full.substring(0, query));
		}
		return uri;
	}

	public static URI withDesiredSize(URI uri, int width, int height, boolean ignored) {

		String full = uri.toString();
		int query = full.lastIndexOf('?');
		String sizedUri;

		if(query != -1) {
			AppLog.w(BitmapDrawableProvider.class.getSimpleName(), "Found fragment part on URI (" + uri + ") while trying to add image scaling fragment! Old fragment part will be replaced!");
			full = full.substring(0, query);
		}

		sizedUri = full + String.format("?dstw=%d&dsth=%d", width, height);

		AppLog.d(BitmapDrawableProvider.class.getSimpleName(), "appendDesiredSizeQuery uri=" + sizedUri);

		return URI.create(sizedUri);
	}

	<K> void scheduleRefresh(Cache<K, BitmapDrawable> cache, K key, URI uri, int flags) {

		// Skips the refresh when this URI was refreshed within the last 24 hours, so repeated disk
		// hits cost at most one check per URI per day.
		Long lastRefreshTime = lastRefresh.get(uri);
        long currentTime = System.currentTimeMillis();

        if(lastRefreshTime != null && currentTime - lastRefreshTime <= DateUtils.DAY_IN_MILLIS) {
            return;
        }

        // mark before the refresh task runs
        lastRefresh.put(uri, currentTime);

        // The flags value becomes the task's size, which the task passes back to load when it
        // reloads.
        CacheRefreshTask task = new CacheRefreshTask(this, uri, flags);

        executor.submit(task);
    }

	/**
	 * Returns the query, else the fragment, else null; the disk key uses this to keep size
	 * variants apart.
	 */
	public static String getQueryOrFragment(URI uri) {
		String query = uri.getQuery();
		if(query == null) {
			query = uri.getFragment();
		}
		return query;
	}

	final DesiredSize parseDesiredSize(URI uri) {
		String query = uri.getQuery();
		String[] w_h;
		// Only a query of the exact form dstw=W&dsth=H is understood, and for dstw=100&dsth=50 the
		// split yields 100 and 50. Other queries return null, but extra text after the height,
		// such as &x=3, makes Integer.valueOf throw NumberFormatException.
		if(query != null && query.startsWith("dstw=")) {
			query = query.substring("dstw=".length());
			w_h = query.split("&dsth=");
			if(w_h.length == 2) {
				return new DesiredSize(Integer.valueOf(w_h[0]), Integer.valueOf(w_h[1]), 0);
			}
		}
		return null;
	}

	public Future<BitmapDrawable> load(URI uri, int flags, BitmapDrawableCallback callback) {

        BitmapDrawableTask task = new BitmapDrawableTask(this, uri, callback, flags);
        // The future exists only after submit returns, so it is attached to the task afterwards;
        // the task may already be running by then.
        Future<BitmapDrawable> future = executor.submit(task);
        task.future = future;
        return future;
    }

	public void clearMemory() {
		// Empties only the memory cache; disk entries and refresh times stay.
		memoryCache.evictAll();
	}

	public void registerFetcher(String scheme, BitmapDownloaderFactory<Bitmap> fetcher) {
		// Locks the same map monitor that CacheRefreshTask uses when it picks a downloader; an
		// existing factory for the scheme is replaced.
		synchronized(fetchers) {
			fetchers.put(scheme, fetcher);
		}
	}

	public BitmapDrawable getFromMemory(URI uri) {
		BitmapDrawable result = null;
		// A null URI returns null instead of reaching the cache, whose get throws on a null key.
		if(uri != null) {
			result = memoryCache.get(uri);
		}
		// A new mutated drawable built from the cached state keeps a caller's changes, such as
		// alpha, from reaching the cached drawable and other callers.
		return result != null ? (BitmapDrawable)result.getConstantState().newDrawable(context.getResources()).mutate() : null;
	}

	public BitmapDrawable getFromDisk(URI uri) {

        BitmapDrawable result = null;

        if(uri != null) {

            Sha1Hasher hasher = new Sha1Hasher();

            // hash the uri without the query
            URI stripped = stripQuery(uri);

            String query = getQueryOrFragment(uri);

            String hash = hasher.hash(stripped.toString());

            if(query != null) {
                // append the query to keep variants of the same URI apart
                hash += "@" + query;
            }

            result = diskCache.get(hash);

            if(result != null) {
                // Only a disk hit schedules a refresh, and the result is not copied into the
                // memory cache here.
                scheduleRefresh(diskCache, hash, uri, 2);
            }

        }
        return result;
    }

	public BitmapDrawable get(URI uri) {
		// Disk is read only on a memory miss; a null URI gives null from both.
		BitmapDrawable result = getFromMemory(uri);
		if(result == null) {
			result = getFromDisk(uri);
		}
		return result;
	}
	
	@Override
	public String toString() {

		// Each figure is divided by 1024 × 1024 and printed with two decimals.
		double sizeMemSz = memoryCache.size() / (1024.0D * 1024.0D);
		double maxMemSz = memoryCache.maxSize() / (1024.0D * 1024.0D);
		double sizeDskSz = diskCache.size() / (1024.0D * 1024.0D);
		double maxDskSz = diskCache.maxSize() / (1024.0D * 1024.0D);

		String format = String.format("BitmapDrawableProvider [%s]\n", super.toString());

		format += String.format("    -> memory cache size %.2f MB / %.2f MB\n", sizeMemSz, maxMemSz);
		format += String.format("    -> disk cache size %.2f MB / %.2f MB\n", sizeDskSz, maxDskSz);

		return format;
	}

	// endregion
}
