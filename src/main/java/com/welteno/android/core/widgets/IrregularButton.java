package com.welteno.android.core.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Button based on {@link android.widget.ImageView}, that supports non-rectangle shape.<br>
 * In order this logic to work, the source image must be a bitmap
 * with transparency for background.
 *
 */
public class IrregularButton extends ImageView {

	/** Listener notified, when button is pressed and released. */
	private ViewAttachListener pressListener;

	public IrregularButton(final Context context) {
		super(context);
	}

	public IrregularButton(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	public IrregularButton(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Converts touch coordinates in view space to image space.
	 *
	 * @param event
	 * Touch event which has to be mapped.
	 * @return An array with 2 values - x and y respectively.
	 */
	private int[] mapTouchToImage(final MotionEvent event) {
		final float[] touchV = new float[2];

		touchV[0] = event.getX() - getPaddingLeft();
		touchV[1] = event.getY() - getPaddingTop();

		// The inverse of the image matrix maps padding-relative coordinates to bitmap pixels. If the
		// matrix scales by 2, a point at (100, 50) past the padding maps to pixel (50, 25).
		final Matrix tempM = new Matrix();
		final Matrix savedM = getImageMatrix();
		savedM.invert(tempM);
		tempM.mapPoints(touchV);

		return new int[] { (int)touchV[0], (int)touchV[1] };
	}

	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		// convert touch coordinates to image's space
		final int[] touchXY = mapTouchToImage(event);
		final int touchX = touchXY[0];
		final int touchY = touchXY[1];

		// get image as bitmap and make sure, that touch is still inside this image
		final Drawable imageD = getDrawable();
		// Only a BitmapDrawable source works here, because the hit test reads its Bitmap.
		final BitmapDrawable bitmapD = (BitmapDrawable)imageD;
		final Bitmap imageB = bitmapD.getBitmap();

		// Bounds are checked before getPixel, which throws for coordinates outside the bitmap.
		if ((touchX >= 0) && (touchY >= 0) && (touchX < imageB.getWidth()) && (touchY < imageB.getHeight())) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_MOVE:
					// Any pixel whose ARGB value is not 0 counts as inside the shape. Alpha 150
					// marks the pressed look.
					if (imageB.getPixel(touchX, touchY) != 0) {
						imageD.setAlpha(150);
					} else {
						imageD.setAlpha(255);
					}
					break;
				case MotionEvent.ACTION_DOWN:
					if (imageB.getPixel(touchX, touchY) != 0) {
						// onAttached fires only for a press inside the shape. Release, cancel and
						// touches outside the bitmap always call onDetached.
						pressListener.onAttached(this);
						imageD.setAlpha(150);
					} else {
						imageD.setAlpha(255);
					}
					break;
				case MotionEvent.ACTION_UP:
					pressListener.onDetached(this);
					imageD.setAlpha(255);
					break;
				case MotionEvent.ACTION_CANCEL:
					imageD.setAlpha(255);
					pressListener.onDetached(this);
					break;
			}
		} else {
			imageD.setAlpha(255);
			pressListener.onDetached(this);
		}

		// Every event is consumed and super.onTouchEvent never runs, so standard click listeners
		// are not invoked by this view.
		return true;
	}

	/**
	 * Sets/assigns press listener, that is used, whether button is pressed and released.
	 *
	 * @param pressListener
	 * Valid press listener, that will be used.
	 */
	public void setPressListener(final ViewAttachListener pressListener) {
		// Must be set before touches arrive, because onTouchEvent calls it on every branch.
		this.pressListener = pressListener;
	}
}
