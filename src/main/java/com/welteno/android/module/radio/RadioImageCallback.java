/*
 * Applies a loaded bitmap to an ImageView whose tag holds the Future of the request it is waiting
 * for.
 */
package com.welteno.android.module.radio;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.welteno.android.core.util.bitmap.BitmapDrawableCallback;

import java.net.URI;
import java.util.concurrent.Future;

class RadioImageCallback implements BitmapDrawableCallback {

	final RadioPlayerFragment playerFragment;

	final ImageView imageView;

	RadioImageCallback(RadioPlayerFragment playerFragment, ImageView imageView) {
		this.playerFragment = playerFragment;
		this.imageView = imageView;
	}

	@Override
	public void onBitmapLoaded(Future<BitmapDrawable> future, URI imageUrl,
			BitmapDrawable bd) {
		// A result whose future no longer matches the tag belongs to an older request and is
		// ignored; a match clears the tag, and on failure the current image stays.
		if (imageView.getTag() == future) {
			imageView.setTag(null);
			if (bd != null) {
				imageView.setImageDrawable(bd);
			}
		}
	}

	@Override
	public void onBitmapFailed(Future<BitmapDrawable> future, URI imageUrl,
			Throwable thr) {
		if (imageView.getTag() == future) {
			imageView.setTag(null);
		}
	}

}
