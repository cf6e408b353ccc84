/*
 * A dashboard icon that shows the radio label and an icon chosen by image size, and opens
 * RadioActivity when activated.
 */
package com.welteno.android.module.radio;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;

import com.welteno.android.core.widgets.IconButton;

public class RadioIcon extends IconButton {
	
	public RadioIcon(Context context) {
		super(context);
	}

	public RadioIcon(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RadioIcon(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}	

	@Override
	protected int getLabelResId() {
		return StringResources.dashboard_radio;
	}
	
	@Override
	protected int getIconResId() {
		// Image modes other than large and small fall through and return 0, meaning no icon
		// resource.
		switch ( getImageMode() ){
			case LARGE_IMAGE:
				return DrawableResources.icon_radio;
			case SMALL_IMAGE:
				return DrawableResources.icon_radio_s;
		}
		return 0;
	}
	
	@Override
	protected void openModule() {
		Intent radioIntent = new Intent(getContext(), RadioActivity.class);
		getContext().startActivity(radioIntent);
	}

}
