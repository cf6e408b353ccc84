/*
 * Checks whether a cached image's source has changed and, if it has, reloads it through the
 * provider. It picks a downloader for the URI scheme, asks it for the source's modification time,
 * and compares that time with the times of the memory and disk entries.
 */
package com.welteno.android.core.util.bitmap;

import android.graphics.Bitmap;

import com.welteno.android.core.util.Sha1Hasher;

import java.io.IOException;
import java.net.URI;
import java.util.concurrent.Callable;

final class CacheRefreshTask implements Callable {

    // region Fields

    int size;
    final BitmapDrawableProvider provider;
	URI uri;

    // endregion

    // region Ctor


    CacheRefreshTask(BitmapDrawableProvider provider, URI uri, int size) {
        this.provider = provider;
        this.uri = uri;
        this.size = size;
    }

    // endregion

    // region Methods

    public Long refresh() {

		BitmapDownloaderFactory<Bitmap> factoryObj;
		BitmapDownloader<Bitmap> fetcher = null;
		Long timestamp = 0L;
		boolean result;

        try {

			// Locks the fetcher map as registerFetcher does; an unknown scheme or a null URI
			// leaves no downloader.
			synchronized(provider.fetchers) {
				if(uri == null || (factoryObj = provider.fetchers.get(uri.getScheme())) == null) {
					fetcher = null;
				} else {
					fetcher = factoryObj.createDownloader();
				}
			}

			if(fetcher != null) {
				// Holding the provider's monitor makes these checks from the pool threads run one
				// at a time.
				synchronized(provider) {
					long modified = fetcher.lastModified(uri);
					if(modified > 0) {
						timestamp = modified;
					}
				}
            }

		} catch(IOException ex) {
		}

		// An IOException or a nonpositive time leaves timestamp at 0, and then nothing is
		// reloaded. With a source time of 1000 and a memory entry at 900 it reloads; with no
		// memory entry and a disk entry at 1200 it does not.
		if(timestamp != null && timestamp > 0) {
			result = false;
			if(provider.memoryCache.contains(uri)) {
				if(provider.memoryCache.lastModified(uri) < timestamp) {
					result = true;
				}
			}
			Sha1Hasher hasher = new Sha1Hasher();
			URI uriStripped = BitmapDrawableProvider.stripQuery(uri);
			String query = BitmapDrawableProvider.getQueryOrFragment(uri);
			String key = hasher.hash(uriStripped.toString());
			if(query != null) {
				key += "@" + query;
			}
			if(provider.diskCache.contains(key)) {
				// A disk entry can only add a reload: the result is true when the memory entry was
				// stale or the disk entry is older than the source.
				if(!result && provider.diskCache.lastModified(key) >= timestamp) {
					result = false;
				} else {
					result = true;
				}
			}
			if(result) {
				// Reloads with no callback and passes the stored size as the flags.
				provider.load(uri, size, null);
			}
		}

        return timestamp;
    }

	@Override
	public Object call() {
		return refresh();
	}

	// endregion
}
