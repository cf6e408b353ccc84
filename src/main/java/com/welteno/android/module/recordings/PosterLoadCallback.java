/*
 * Completes a logo load that RecordingsInfoFragment.bindHeaders started. The fragment stores the
 * pending Future as the image view's tag, and each callback acts only while its Future still
 * equals that tag, so a cancelled or replaced load cannot change the view. A successful non-null
 * result shows the logo and hides the channel name; a null result or a failure only clears the
 * tag.
 */
package com.welteno.android.module.recordings;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welteno.android.core.util.bitmap.BitmapDrawableCallback;

import java.net.URI;
import java.util.concurrent.Future;

class PosterLoadCallback implements BitmapDrawableCallback
{

	final RecordingsInfoFragment owner;

	final ImageView imageView;

	final TextView titleView;

	PosterLoadCallback(RecordingsInfoFragment owner, ImageView imageView, TextView titleView)
	{
		this.owner = owner;
		this.imageView = imageView;
		this.titleView = titleView;
	}

	@Override
	public void onBitmapLoaded(Future<BitmapDrawable> from, URI source, BitmapDrawable result)
	{
		if (from.equals(imageView.getTag()))
		{
			imageView.setTag(null);
			if (result != null)
			{
				imageView.setImageDrawable(result);
				// INVISIBLE rather than GONE keeps the name's layout space, as bindHeaders does.
				titleView.setVisibility(View.INVISIBLE);
				imageView.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onBitmapFailed(Future<BitmapDrawable> from, URI source, Throwable error)
	{
		if (from.equals(imageView.getTag())) {
			imageView.setTag(null);
		}
	}
}
