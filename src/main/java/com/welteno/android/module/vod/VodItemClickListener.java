/*
 * Opens VodExtendedInfoActivity when a grid item is tapped. The intent carries the asset, its
 * channel, the sorting type, the item's absolute index and the poster's cached URL.
 */
package com.welteno.android.module.vod;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.welteno.android.core.data.Channel;
import com.welteno.android.core.data.Program;

class VodItemClickListener implements OnClickListener {

	/**
	 * Position within the current page. onClick sends pageIndex * pageSize + indexOffset, so page
	 * 2 with size 12 and offset 5 gives index 29.
	 */
	private final int indexOffset;

	private final int pageIndex;
	private final int pageSize;

	private final Program asset;
	private final Channel mediaViewContainer;

	private final int sortingType;

	public VodItemClickListener(Channel mediaViewContainer, int indexOffset, int pageIndex, int pageSize, Program asset,
			int sortingType) {

		// Directly referenced data
		this.asset = asset;
		this.mediaViewContainer = mediaViewContainer;
		this.sortingType = sortingType;

		// Index calculations
		this.indexOffset = indexOffset;
		this.pageSize = pageSize;
		this.pageIndex = pageIndex;
	}

	@Override
	public void onClick(final View v) {

		ImageView posterView = (ImageView) v.findViewById(VodViewIds.vodPosterImageView);

		Intent extendedInfo = new Intent(v.getContext(), VodExtendedInfoActivity.class);

		if (posterView != null) {

			// The tag holds the loaded poster URI string set by PosterLoadCallback, or null when
			// no poster loaded.
			extendedInfo.putExtra("cached_image_url", (String) posterView.getTag());
		}

		// Setup VOD asset
		extendedInfo.putExtra("PARAM_VOD_ASSET", asset);
		extendedInfo.putExtra("PARAM_VOD_ASSET_CONTAINER_DEEP_SEARCH", true);

		// Setup media view container
		extendedInfo.putExtra("PARAM_VOD_ASSET_MEDIA_VIEW_CONTAINER", mediaViewContainer);

		// Setup sorting type
		extendedInfo.putExtra("PARAM_VOD_ASSET_CONTAINER_SORTING", sortingType);

		// Setup current index
		extendedInfo.putExtra("PARAM_VOD_ASSET_CONTAINER_INDEX", pageIndex * pageSize
				+ indexOffset);

		v.getContext().startActivity(extendedInfo);
	}

}
