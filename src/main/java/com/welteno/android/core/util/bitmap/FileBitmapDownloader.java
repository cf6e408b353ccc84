package com.welteno.android.core.util.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import com.welteno.android.core.util.AppLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

/**
 * Reads file URIs. Paths under /android_asset/ come from the app's assets and all others from the
 * file system.
 */
final class FileBitmapDownloader implements BitmapDownloader<Bitmap> {
	// /////////////////////////////////////////////////////////////////////////
	// members
	// /////////////////////////////////////////////////////////////////////////

	// application context
	private Context context;

	// /////////////////////////////////////////////////////////////////////////
	// construction
	// /////////////////////////////////////////////////////////////////////////

	/**
	 * Create bitmap downloader which uses the provided context.
	 * 
	 * @param context
	 *            context used for asset manager access, not <code>null</code>!
	 */
	public FileBitmapDownloader(Context context) {
		// set field
		this.context = context;
	}

	// /////////////////////////////////////////////////////////////////////////
	// methods
	// /////////////////////////////////////////////////////////////////////////

	public Bitmap decodeFromFile(URI uri) throws IOException {
		// declares
		Bitmap bitmap = null;

		// try to read into file
		Throwable ioError = null;
		InputStream input = null;
		try {
			// get file path
			String path = uri.getPath();

			// substring(15) removes exactly the 15 characters of "/android_asset/". So
			// "/android_asset/img/a.png" opens "img/a.png".
			if (path.startsWith("/android_asset/")) {
				// strip "/android_asset/" prefix
				path = path.substring(15);

				// open file
				synchronized (context) {
					input = context.getAssets().open(path);
				}
			} else {
				// create file
				File file = new File(uri);

				// open file
				if (file.exists()) {
					// A missing file is not an error. input stays null and null is returned
					// without throwing.
					input = new FileInputStream(file);
				}
			}

			// bitmap
			if (input != null) {
				// decode bitmap
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inPreferredConfig = Bitmap.Config.ARGB_8888;

				// read image from file
				bitmap = BitmapFactory.decodeStream(input, new Rect(), options);
				if (bitmap == null) {
					// Thrown so that undecodable data ends up as the IOException below.
					throw new Exception(
							"Bitmap factory returned null for not null stream!");
				}
			}
		} catch (Throwable ex) {
			// Every failure, including a failed decode, becomes one IOException without its cause;
			// only the message is logged.
			ioError = new IOException("Could not read image from file for uri \""
					+ uri.toString() + "\"!");
			AppLog.e(
					"FileBitmapDownloader",
					ioError.getMessage());
		} finally {
			// close input
			if (input != null) {
				try {
					input.close();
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
	public long lastModified(URI uri) throws IOException
	{
		// declares
		long result = 0;

		// try to read into file
		Throwable ioError = null;
		try {
			// get file path
			String filePath = uri.getPath();

			// Assets carry no timestamp, so 0 is returned. File.lastModified also gives 0 for a
			// missing file.
			if (filePath.startsWith("/android_asset/")) {
				result = 0;
			}
			else
			{
				File file = new File(uri);
				result = file.lastModified();
			}
		} catch (Throwable ex) {
			ioError = new IOException("Could not read image from file for uri \""
					+ uri.toString() + "\"!");
			AppLog.e(
					"FileBitmapDownloader",
					ioError.getMessage());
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
		// decode from file
		return decodeFromFile(uri);
	}
}
