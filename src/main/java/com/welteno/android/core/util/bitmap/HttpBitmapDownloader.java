/*
 * Fetches images over HttpURLConnection. load decodes the response body into an ARGB_8888 bitmap,
 * and lastModified reads the Last-Modified header. Both use a 4 s connect timeout and a 6 s read
 * timeout and release the connection in finally. Both turn any failure into an IOException naming
 * the URI.
 */
package com.welteno.android.core.util.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import com.welteno.android.core.util.AppLog;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;

final class HttpBitmapDownloader implements BitmapDownloader<Bitmap> {

	// /////////////////////////////////////////////////////////////////////////
	// methods
	// /////////////////////////////////////////////////////////////////////////

	public Bitmap decodeFromHttp(URI uri) throws IOException {
		// declares
		Bitmap bitmap = null;

		// try to download
		Throwable ioError = null;
		InputStream input = null;
		HttpURLConnection urlConnection = null;
		try {
			// open connection
			urlConnection = (HttpURLConnection) uri.toURL().openConnection();
			urlConnection.setConnectTimeout(4000);
			urlConnection.setReadTimeout(6000);
			urlConnection.connect();
			input = urlConnection.getInputStream();

			// read data from http url
			if (input != null)
			{
				// decode bitmap
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inPreferredConfig = Bitmap.Config.ARGB_8888;
				options.inPreferQualityOverSpeed = true;
	
				// read image from stream
				bitmap = BitmapFactory.decodeStream(input, new Rect(), options);
				// An undecodable body is turned into an error, so the caller gets a failure
				// instead of a null bitmap.
				if (bitmap == null) {
					throw new Exception(
							"Bitmap factory returned null for not null stream!");
				}
			}
		} catch (Throwable ex) {
			// The original cause is not attached; only the URI reaches the log and the caller.
			ioError = new IOException("Could not download image for uri \""
					+ uri.toString() + "\"!");
			AppLog.e("HttpBitmapDownloader", ioError.getMessage());
		} finally {
			// close input
			if (input != null) {
				try {
					input.close();
				} catch (Throwable ignored) {
				}
			}

			// disconnect
			if (urlConnection != null) {
				try {
					// Disconnecting after closing the stream releases the connection even when
					// reading or decoding failed.
					urlConnection.disconnect();
				} catch (Throwable ignored) {
				}
			}
		}

		// throw exception?
		if (ioError != null) {
			throw (IOException) ioError;
		}

		// return bitmap
		return bitmap;
	}

	@Override
	public long lastModified(URI uri) throws IOException {
		// declares
		long result = 0;

		// try to get last modified value
		Throwable ioError = null;
		HttpURLConnection urlConnection = null;
		try {
			// try to open connection
			urlConnection = (HttpURLConnection) uri.toURL().openConnection();
			urlConnection.setConnectTimeout(4000);
			urlConnection.setReadTimeout(6000);
			// getLastModified connects implicitly and returns 0 when the header is missing.
			result = urlConnection.getLastModified();
		} catch (Throwable ex) {
			ioError = new IOException(
					"Could not get last modified value of image for uri \"" + uri.toString()
					+ "\"!");
			AppLog.e("HttpBitmapDownloader", ioError.getMessage());
		} finally {
			// disconnect
			if (urlConnection != null) {
				try {
					urlConnection.disconnect();
				} catch (Throwable ignored) {
				}
			}
		}

		// throw exception?
		if (ioError != null) {
			throw (IOException) ioError;
		}

		// return last modified
		return result;
	}

	@Override
	public Bitmap load(URI uri) throws IOException {
		// decode from http
		return decodeFromHttp(uri);
	}
}
