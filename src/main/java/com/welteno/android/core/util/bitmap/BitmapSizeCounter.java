/*
 * Weighs cache entries by bitmap memory, row bytes times height; a 100x50 ARGB_8888 bitmap has 400
 * row bytes and counts 20000.
 */
package com.welteno.android.core.util.bitmap;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.welteno.android.core.util.AppLog;
import com.welteno.android.core.util.cache.SizeOf;

final class BitmapSizeCounter<K> implements SizeOf<K, BitmapDrawable> {

	@Override
	public long sizeOf(K key, BitmapDrawable value) {
		// try to compute bitmap size
		int result = 1;
		// If the drawable or its bitmap cannot be read, the entry counts as 1 so the cache can
		// still account for it.
		try {
			Bitmap bitmap = value.getBitmap();
			result = bitmap.getRowBytes() * bitmap.getHeight();
		} catch (Throwable ex) {
			// log exception
			AppLog.e("BitmapSizeCounter", "Could not get bitmap size for key \"" + key
					+ "\"! Returning default value of 1.", ex);
		}
		
		// return result
		return result;
	}
}
