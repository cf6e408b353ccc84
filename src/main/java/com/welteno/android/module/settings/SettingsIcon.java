package com.welteno.android.module.settings;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;

import com.welteno.android.core.widgets.IconButton;

/**
 * The Class SettingsIcon.
 */
public class SettingsIcon extends IconButton {

	/**
	 * Instantiates a new settings icon.
	 * 
	 * @param context
	 *            the context
	 * @param attrs
	 *            the attribute set
	 * @param defStyle
	 *            the default style
	 */
	public SettingsIcon(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Instantiates a new settings icon.
	 * 
	 * @param context
	 *            the context
	 * @param attrs
	 *            the attribute set
	 */
	public SettingsIcon(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Instantiates a new settings icon.
	 * 
	 * @param context
	 *            the context
	 */
	public SettingsIcon(Context context) {
		super(context);
	}

	@Override
	protected int getLabelResId() {
		return Strings.settings_title;
	}

	@Override
	protected int getIconResId() {
		// Any image mode other than small or large yields 0, meaning no icon resource.
		int icon = 0;
		switch (getImageMode()) {
		case SMALL_IMAGE:
			icon = SettingsDrawables.icon_sett_s;
			break;
		case LARGE_IMAGE:
			icon = SettingsDrawables.icon_sett;
			break;
		default:
		}
		return icon;
	}

	@Override
	protected void openModule() {
		Context context = getContext();
		// Each call opens the settings panel as a new activity from this view's context.
		context.startActivity(new Intent(context, SettingsActivity.class));
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.welteno.android.core.widgets.IconButton#setEnabled(boolean)
	 */
	@Override
	public void setEnabled(boolean enabled) {

		// The passed value is ignored, so the icon always stays enabled.
		super.setEnabled(true);
	}
}
