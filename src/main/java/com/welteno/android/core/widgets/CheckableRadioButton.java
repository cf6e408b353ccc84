/*
 * A RadioButton that registers its own CheckChangeForwarder with the platform while it is being
 * constructed. Listeners set afterwards go into fields here instead of replacing that
 * registration, so the forwarder can call each of them in turn.
 */
package com.welteno.android.core.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.welteno.android.core.widgets.layouts.CheckedChangeForwarder;

public class CheckableRadioButton extends RadioButton implements GroupCheckable {
	/**
	 * These fields are package-private so that CheckChangeForwarder, in the same package, can read
	 * them directly when a change arrives.
	 */
	CheckableChangeListener checkedChangeCallback;
	CheckedChangeForwarder checkedChangeGroupListener;
	CompoundButton.OnCheckedChangeListener checkedChangeListener;
	private CompoundButton.OnCheckedChangeListener initListener;

	public CheckableRadioButton(Context context) {
		super(context);
		initListener(null, -1);
	}

	public CheckableRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initListener(attrs, -1);
	}

	public CheckableRadioButton(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initListener(attrs, defStyle);
	}

	/**
	 * This calls super so the forwarder itself becomes the platform listener. Calling the
	 * overridden setter here would only store it in checkedChangeListener, and no change would
	 * ever be forwarded. The attrs and defStyle arguments are not read.
	 */
	private void initListener(AttributeSet attrs, int defStyle) {
		initListener = new CheckChangeForwarder(this);
		super.setOnCheckedChangeListener(initListener);

	}

	@Override
	public void setOnCheckedChangeGroupListener(
			CheckedChangeForwarder groupListener) {
		this.checkedChangeGroupListener = groupListener;

	}

	/**
	 * This only stores the listener, which the forwarder calls second. Passing null makes the
	 * forwarder skip this slot.
	 */
	@Override
	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		this.checkedChangeListener = listener;
	}

	/**
	 * This overload is chosen by the argument's static type, and its callback runs before the
	 * plain listener.
	 */
	public void setOnCheckedChangeListener(CheckableChangeListener callback) {
		this.checkedChangeCallback = callback;
	}

}
