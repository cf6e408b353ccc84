package com.welteno.android.core.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Layout that resizes if using set width of height, thus using and keeping set
 * ratio between current side and other side, by setting the height of width respectively.
 *
 */
public class KeepAspectLayout extends FrameLayout {

	/** Mode, which is used by default, when attribute isn't found. */
	private static final int DEFAULT_MODE_ORDINAL = ResizeMode.KEEP_WIDTH.ordinal();

	/**
	 * Mode of resizing. Valid values are: {@linkplain ResizeMode#KEEP_WIDTH}, {@linkplain ResizeMode#KEEP_HEIGHT}.
	 */
	private ResizeMode keepMode = ResizeMode.values()[DEFAULT_MODE_ORDINAL];

	/** Aspect ratio to keep on each axis. */
	private float aspectX = 1.0f, aspectY = 1.0f;

	/**
	 * Without attributes the mode is KEEP_WIDTH and the ratio is 1:1, which gives a square.
	 */
	public KeepAspectLayout(final Context context) {
		super(context);
	}

	public KeepAspectLayout(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		loadAttributes(context, attrs, 0);
	}

	public KeepAspectLayout(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		loadAttributes(context, attrs, defStyle);
	}

	private void loadAttributes(final Context context, final AttributeSet attrs, final int defStyle) {
		final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.KeepAspectLayout, defStyle, 0);
		// The attribute's integer is used as a ResizeMode ordinal, so enum order must match the
		// attribute values.
		keepMode = ResizeMode.values()[a.getInteger(R.styleable.KeepAspectLayout_keepMode, DEFAULT_MODE_ORDINAL)];
		aspectX = a.getFloat(R.styleable.KeepAspectLayout_aspectX, 1f);
		aspectY = a.getFloat(R.styleable.KeepAspectLayout_aspectY, 1f);
		a.recycle();

		// In the layout editor, raw res-auto strings override styled values. Unknown mode strings
		// keep the current mode, and NaN marks an absent aspect.
		if (isInEditMode()) {
			final String keepModeValue = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto",
					"keepMode");

			if (keepModeValue != null) {
				keepMode = keepModeValue.equals("keep_width") ? ResizeMode.KEEP_WIDTH : keepModeValue
						.equals("keep_height") ? ResizeMode.KEEP_HEIGHT : keepMode;
			}

			float value = attrs.getAttributeFloatValue("http://schemas.android.com/apk/res-auto", "aspectX", Float.NaN);
			if (!Float.isNaN(value)) {
				aspectX = value;
			}

			value = attrs.getAttributeFloatValue("http://schemas.android.com/apk/res-auto", "aspectY", Float.NaN);
			if (!Float.isNaN(value)) {
				aspectY = value;
			}
		}
	}

	/**
	 * @return Value of the X aspect that is kept.
	 */
	public float getAspectX() {
		return aspectX;
	}

	/**
	 * @return Value of the Y aspect that is kept.
	 */
	public float getAspectY() {
		return aspectY;
	}

	/**
	 * @return Mode for this view that will be used.
	 */
	public ResizeMode getKeepMode() {
		return keepMode;
	}

	/**
	 * The parent's result is taken first, then the ratio overrides it with EXACTLY specs, even if
	 * that exceeds the parent's limit.
	 */
	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		// first - let parent do it's measuring
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// check, if parent did set hight that would break set ratio
		final int currentW = getMeasuredWidth();
		final int currentH = getMeasuredHeight();

		switch (keepMode) {
			case KEEP_HEIGHT:
				// With aspectX 16, aspectY 9 and height 90, the width becomes round(16 / 9 × 90) =
				// 160.
				final int desiredW = Math.round(aspectX / aspectY * currentH);

				// desired width is different from current - remeasure frame for it
				if (desiredW != currentW) {
					// force current height
					final int measureH = MeasureSpec.makeMeasureSpec(currentH, MeasureSpec.EXACTLY);
					// The second super.onMeasure remeasures children and stores exactly this size.
					final int measureW = MeasureSpec.makeMeasureSpec(desiredW, MeasureSpec.EXACTLY);

					// measure again with current height that is not changing
					super.onMeasure(measureW, measureH);
				}

				// if keeping height, then change width
				break;
			case KEEP_WIDTH:
				// With aspectX 4, aspectY 3 and width 200, the height becomes round(3 / 4 × 200) =
				// 150.
				final int desiredH = Math.round(aspectY / aspectX * currentW);

				if (desiredH != currentH) {
					// force current width
					final int measureW = MeasureSpec.makeMeasureSpec(currentW, MeasureSpec.EXACTLY);
					final int measureH = MeasureSpec.makeMeasureSpec(desiredH, MeasureSpec.EXACTLY);

					// measure again with current width that is not changing
					super.onMeasure(measureW, measureH);
				}
				break;
		}
	}

	/**
	 * Sets aspect X for this view.
	 *
	 * @param value
	 * Value of aspect X to set to.
	 */
	public void setAspectX(final float value) {
		// The setters request no layout, so a new ratio or mode applies at the next measure pass.
		aspectX = value;
	}

	/**
	 * Sets aspect Y for this view.
	 *
	 * @param value
	 * Value of aspect Y to set to.
	 */
	public void setAspectY(final float value) {
		aspectY = value;
	}

	/**
	 * Sets mode that will be used for this view.
	 *
	 * @param keepMode
	 * Mode of the view to use, when resizing.
	 */
	public void setKeepMode(final ResizeMode keepMode) {
		this.keepMode = keepMode;
	}
}
