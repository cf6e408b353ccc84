/*
 * Dashboard launcher button for the on-demand module: it supplies its label and picks a large or
 * small icon by the button's image mode, returning 0 for any other mode. When opened, it starts
 * the VOD provider list activity through an explicit intent.
 */
package com.welteno.android.module.vod;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;

import com.welteno.android.core.widgets.IconButton;

public class VodIcon extends IconButton {

	public VodIcon(Context context) {
		super(context);
	}

	public VodIcon(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VodIcon(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected int getLabelResId() {
		return VodStringIds.dashboard_on_demand;
	}

	@Override
	protected int getIconResId() {
		switch (getImageMode()) {
		case LARGE_IMAGE:
			return DrawableIds.icon_nvod;
		case SMALL_IMAGE:
			return DrawableIds.icon_nvod_s;
		default:
			return 0;
		}
	}

	@Override
	protected void openModule() {
		Intent intent = new Intent(getContext(), VodProviderListActivity.class);
		getContext().startActivity(intent);
	}

}
