/*
 * An image button whose popup holds a single SeekBar, with subclasses supplying prepareContent()
 * and the onSeekChanged() reaction. The constructor runs init(), which attaches the button's own
 * click listener, creates the hide runnable and reads the styled attributes. createPopup() then
 * builds the popup from those attribute values and maxValue, and routes popup touches and seek
 * changes to helper listeners. hidePopup() and detaching from the window close the popup.
 */
package com.welteno.android.core.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;

public abstract class ControlButton extends ImageButton {

	private int popupBackground;

	protected PopupWindow popup;

	protected SeekBar seekBar;

	/**
	 * This value is applied only inside createPopup(), so setMaxSeekBarValue() changes the bar
	 * only if it is called before the popup is built.
	 */
	private int maxValue = 100;
	protected Context context;

	VisibilityListener showHideListener;
	Runnable hideRunnable;
	int popupHeight;
	int popupWidth;

	int horizontalOffset;
	int verticalOffset;
	int disappearDelay;

	public ControlButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ControlButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// init() is overridable and runs during construction, so a subclass override runs before
		// that subclass's own field initializers.
		init(context, attrs, defStyle);
	}

	/**
	 * This must run after readAttributes(), because it uses the width, height and background read
	 * there. popup stays null until it runs, and hidePopup() uses popup without a check.
	 */
	void createPopup() {
		LinearLayout ll = new LinearLayout(context);
		ll.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		ll.setGravity(Gravity.CENTER);

		seekBar = new SeekBar(context);
		seekBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		int paddingAdjust = getResources().getDimensionPixelSize(DimenIds.padding_small);
		// Only the top and bottom padding change, to padding_small; the bar keeps its horizontal
		// padding.
		seekBar.setPadding(seekBar.getPaddingLeft(), paddingAdjust,
				seekBar.getPaddingRight(), paddingAdjust);
		ll.addView(seekBar);

		// The last argument makes the popup non-focusable, so it does not take key focus from the
		// window.
		popup = new PopupWindow(ll, popupWidth, popupHeight, false);

		popup.setBackgroundDrawable(context.getResources().getDrawable(popupBackground));

		// With outside touches enabled, the touch interceptor also receives touches outside the
		// popup.
		popup.setOutsideTouchable(true);
		popup.setTouchInterceptor(new PopupTouchListener(this));

		seekBar.setMax(maxValue);

		seekBar.setOnSeekBarChangeListener(new SeekBarChangeListener(this));
	}

	protected abstract void prepareContent();

	protected void init(Context context, AttributeSet attrs, int defStyle) {
		this.context = context;

		setOnClickListener(new ControlButtonClickListener(this));

		hideRunnable = new DismissPopupRunnable(this);

		readAttributes(context, attrs, defStyle);
	}

	protected abstract void onSeekChanged(SeekBar seekBar, int progress, boolean fromUser);

	public void hidePopup() {
		popup.dismiss();
		// Cancels a hideRunnable still queued on this view, so it does not fire after this
		// explicit hide.
		removeCallbacks(hideRunnable);

		if (showHideListener != null) {
			showHideListener.onVisibilityChanged(false);
		}
	}

	protected void readAttributes(Context context, AttributeSet attrs, int defStyle) {

		TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.ControlButton, defStyle, 0);

		// When the attributes are absent, the popup is 200 by 50 pixels.
		popupWidth = a.getDimensionPixelSize(StyleableIds.ControlButton_popupWidth, 200);
		popupHeight = a.getDimensionPixelSize(StyleableIds.ControlButton_popupHeight, 50);

		disappearDelay = a.getInt(StyleableIds.ControlButton_disappearDelay, 2000);

		popupBackground = a.getResourceId(StyleableIds.ControlButton_popupBackground,
				DrawableResources.volume_control_popup);

		horizontalOffset = a.getDimensionPixelSize(StyleableIds.ControlButton_popupHorizontalOffset, 0);
		verticalOffset = a.getDimensionPixelSize(StyleableIds.ControlButton_popupVerticalOffset, 0);

		// Clears the ImageButton background so that only the image is drawn.
		setBackgroundResource(0);

	}

	@Override
	protected void onDetachedFromWindow() {
		// popup is null if createPopup() never ran. Dismissing it here keeps it from staying on
		// screen after the button leaves its window.
		if (popup != null) {
			popup.dismiss();
		}
		super.onDetachedFromWindow();
	}

	protected void setMaxSeekBarValue(int value) {
		this.maxValue = value;
	}

	public void setOnShowHideListener(VisibilityListener showHideListener) {
		this.showHideListener = showHideListener;
	}

}
