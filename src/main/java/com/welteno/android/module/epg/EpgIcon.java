/*
 * Home-screen icon button for the programme guide: it supplies its label and an icon for the
 * current image mode, and on open picks the guide activity from the runtime configuration.
 */
package com.welteno.android.module.epg;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;

import com.welteno.android.core.configuration.RuntimeConfiguration;
import com.welteno.android.core.configuration.RuntimeConfigurationProvider;
import com.welteno.android.core.widgets.IconButton;

public class EpgIcon extends IconButton {

	public EpgIcon(Context context) {
		super(context);
	}

	public EpgIcon(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EpgIcon(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected int getLabelResId() {
		return StringIds.general_epg;
	}

	@Override
	protected int getIconResId() {
		// Image modes other than large and small return 0.
		int resId = 0;
		switch (this.getImageMode()) {
		case LARGE_IMAGE:
			resId = DrawableIds.icon_list;
			break;
		case SMALL_IMAGE:
			resId = DrawableIds.icon_list_s;
			break;
		default:
			break;
		}
		return resId;
	}

	@Override
	protected void openModule() {
		Context context = this.getContext();
		RuntimeConfiguration rtc = RuntimeConfigurationProvider
				.get(context.getApplicationContext());
		Class<?> epgActivityClass = EpgActivity.class;
		// Compact configurations open EpgServiceAssetsListActivity instead of EpgActivity, started
		// from the view's own context.
		if (rtc.isCompact()) {
			epgActivityClass = EpgServiceAssetsListActivity.class;
		}
		Intent intent = new Intent(context, epgActivityClass);
		context.startActivity(intent);
	}
}
