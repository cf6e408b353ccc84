/*
 * List item view that inflates a logo-and-name layout into itself and implements Checkable. While
 * checked, an inner layout shows a pressed drawable; otherwise its background is transparent.
 * Subclasses can swap the layout by overriding getLayoutId, as long as the new layout keeps the
 * same view ids.
 */
package com.welteno.android.core.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welteno.android.core.data.RecordingItem;

public class ServiceItemView extends RelativeLayout implements Checkable {

	public TextView nameView;
	public ImageView logo;
	/**
	 * Public field that this class never sets; callers store a RecordingItem on it.
	 */
	public RecordingItem serviceInfo;

	private boolean checked = false;

	public ServiceItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ServiceItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public ServiceItemView(Context context, ViewGroup.LayoutParams lp) {
		super(context);
		init(context);
		setLayoutParams(lp);
	}

	/**
	 * Every constructor calls this, and it calls the overridable getLayoutId, so a subclass
	 * override runs before that subclass's own fields are initialised.
	 */
	protected void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(getLayoutId(),
				this, true);

		logo = (ImageView) findViewById(ViewIdResources.serviceLogo);
		nameView = (TextView) findViewById(ViewIdResources.serviceName);
	}

	protected int getLayoutId() {
		return LayoutIds.service_asset;
	}

	@Override
	public boolean isChecked() {
		return checked;
	}

	@Override
	public void setChecked(boolean ch) {
		checked = ch;

		if (checked) {
			findViewById(ViewIdResources.serviceLayout).setBackgroundResource(DrawableResources.service_layout_pressed);
		} else {
			findViewById(ViewIdResources.serviceLayout).setBackgroundColor(Color.TRANSPARENT);
		}
	}

	@Override
	public void toggle() {
		setChecked(!checked);
	}
}
