/*
 * Fetches an image of type T from a URI and reports its last-modified time.
 */
package com.welteno.android.core.util.bitmap;

import java.io.IOException;
import java.net.URI;

public interface BitmapDownloader<T> {
	public long lastModified(URI uri) throws IOException;
	public T load(URI uri) throws IOException;
}
