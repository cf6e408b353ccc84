/*
 * Handles the result of an asynchronous poster bitmap load for one grid cell. It updates that
 * cell's views only if the container tag still equals the finished task, so the tag ties a
 * container to its latest load. On success it sizes the image view to fit the scaled drawable plus
 * padding and stores the loaded URI in the image view's tag. With no drawable, or on failure, it
 * stretches the image view to its parent and clears that tag. The callback then removes itself
 * from the owner's pendingFutures.
 */
package com.welteno.android.module.vod;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;

import com.welteno.android.core.util.bitmap.BitmapDrawableCallback;
import com.welteno.android.core.util.bitmap.DesiredSize;
import com.welteno.android.core.util.bitmap.ImageUtils;

import java.net.URI;
import java.util.concurrent.Future;

class PosterLoadCallback implements BitmapDrawableCallback {

	final VodGridAdapter owner;
	final ViewGroup container;
	final ImageView posterView;

	final int horizontalPadding;
	final int verticalPadding;

	PosterLoadCallback(VodGridAdapter owner, ViewGroup container, ImageView posterView, int horizontalPadding, int verticalPadding) {

		this.owner = owner;

		this.container = container;
		this.posterView = posterView;

		this.horizontalPadding = horizontalPadding;
		this.verticalPadding = verticalPadding;
	}
	
	@Override
	public void onBitmapLoaded(Future<BitmapDrawable> task, URI loadedUri, BitmapDrawable loadedDrawable) {

		// A container reused for another item holds a newer task in its tag, so a stale result
		// skips all view changes.
		if (task.equals(container.getTag())) {

			// Clearing the tag marks this load as consumed, so a repeated callback for the same
			// task cannot match again.
			container.setTag(null);

			ImageView posterView = (ImageView) container.findViewById(VodViewIds.vodPosterImageView);

			if (loadedDrawable != null) {

				// Padding is taken off before scaling so the drawable fits inside the padded area,
				// then added back below. For example, a 200x300 view with 20 and 20 padding scales
				// to fit 180x280.
				DesiredSize posterSize = ImageUtils.computeScaledSizeForDrawable(loadedDrawable, new DesiredSize(
						posterView.getWidth() - horizontalPadding, posterView.getHeight() - verticalPadding, 0));

				posterSize.width = posterSize.width + horizontalPadding;
				posterSize.height = posterSize.height + verticalPadding;

				LayoutParams posterLayout = posterView.getLayoutParams();

				posterLayout.height = LayoutParams.WRAP_CONTENT;
				posterLayout.width = LayoutParams.WRAP_CONTENT;

				posterView.setMaxHeight(posterSize.height);
				posterView.setMaxWidth(posterSize.width);
				posterView.setMinimumHeight(posterSize.height);
				posterView.setMinimumWidth(posterSize.width);

				posterView.setLayoutParams(posterLayout);
				posterView.setImageDrawable(loadedDrawable);

				// VodItemClickListener reads this string as the cached image URL when the item is
				// tapped.
				posterView.setTag(loadedUri.toString());

			} else {

				LayoutParams posterLayout = posterView.getLayoutParams();

				posterLayout.height = LayoutParams.MATCH_PARENT;
				posterLayout.width = LayoutParams.MATCH_PARENT;

				posterView.setLayoutParams(posterLayout);
				posterView.setTag(null);
			}

			posterView.setVisibility(View.VISIBLE);

			container.findViewById(VodViewIds.labeledImageProgressBar).setVisibility(View.INVISIBLE);
		}

		// This sits outside the tag check, so stale callbacks are also dropped from the owner's
		// pending set.
		owner.pendingFutures.remove(this);
	}

	@Override
	public void onBitmapFailed(Future<BitmapDrawable> task, URI targetUri, Throwable e) {

		if (task.equals(container.getTag())) {

			container.setTag(null);

			container.findViewById(VodViewIds.labeledImageProgressBar).setVisibility(View.INVISIBLE);

			LayoutParams posterLayout = posterView.getLayoutParams();

			posterLayout.height = LayoutParams.MATCH_PARENT;
			posterLayout.width = LayoutParams.MATCH_PARENT;

			posterView.setLayoutParams(posterLayout);

			posterView.setVisibility(View.VISIBLE);
			posterView.setTag(null);
		}

		owner.pendingFutures.remove(this);
	}
}
