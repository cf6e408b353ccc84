package com.welteno.android.core.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.welteno.android.core.util.AccessListener;
import com.welteno.android.core.util.AppLog;
import com.welteno.android.core.util.NetworkMonitor;
import com.welteno.android.core.util.bitmap.ImageUtils;

/**
 * Provides custom button, which can display custom editable label and image
 * icon.<br/>
 * <br/>
 * When disabled, the icon is shown in grayscale and partly transparent.
 *
 * @attr NC {@link AttrIds#labelVisible} defines labels visibility.
 * @attr NC {@link AttrIds#pressedBackground} defines background drawable, that
 *       button obtains when pressed.
 * @attr NC {@link AttrIds#imageMode} defines the image size that button can
 *       obtain.
 * @attr NC {@link AttrIds#imageScale} defines shrinking/enlarging factor for
 *       displayed icon.
 */
public abstract class IconButton extends CustomFontButton {

  private static final String TAG = IconButton.class.getSimpleName();
  /**
   * Stored as an ordinal because the attribute is read as an integer index into
   * ImageSize.values(). Reordering the enum changes which mode existing layouts select.
   */
  private static final int DEFAULT_IMAGE_MODE = ImageSize.SMALL_IMAGE.ordinal();

  // press state helper shared by all icon buttons
  final static PressStateGroup pressedStateHelper = new PressStateGroup();
  private ImageSize imageMode;
  private int pressedBackgroundResId;
  private float imageScale;
  private boolean labelVisible;
  private AccessListener resourceListener;

  /**
   * NaN means no size has been set or saved yet. updateIconAndLabel skips restoring the size in
   * that case.
   */
  private float savedTextSize = Float.NaN;

  public IconButton(Context context) {
    super(context);
    readAttributes(context, null, 0);
    init();
  }

  public IconButton(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public IconButton(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    readAttributes(context, attrs, defStyle);
    init();
  }

  protected abstract void openModule();

  /**
   * @return the imageMode
   */
  public ImageSize getImageMode() {
    return imageMode;
  }

  public float getImageScale() {
    return imageScale;
  }

  protected abstract int getLabelResId();

  protected abstract int getIconResId();

  /**
   * Joins the shared press group and the network monitor, then enables the button only while the
   * network is usable. onDetachedFromWindow undoes both registrations.
   */
  private void init() {

    pressedStateHelper.addPressable(this);
    resourceListener = new EnableListenerAdapter(this);
    NetworkMonitor.getInstance().addAccessListener(resourceListener, getContext());

    setOnTouchListener(new PressFeedbackListener(this));

    setEnabled(NetworkMonitor.getInstance().isNetworkUsable(getContext()));
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    pressedStateHelper.removePressable(this);
    NetworkMonitor.getInstance().removeAccessListener(resourceListener, getContext());
  }

  @Override
  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    updateIconAndLabel();
  }

  private void readAttributes(Context context, AttributeSet attrs, int defStyle) {

    // Falls back to StyleIds.DashboardIconStyle when neither the layout nor defStyle supplies a
    // value.
    TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.AppModuleIcon, defStyle, StyleIds.DashboardIconStyle);

    // The integer is used directly as an array index. A value outside ImageSize's range throws
    // ArrayIndexOutOfBoundsException.
    imageMode = ImageSize.values()[a.getInteger(StyleableIds.AppModuleIcon_imageMode, DEFAULT_IMAGE_MODE)];
    imageScale = a.getFloat(StyleableIds.AppModuleIcon_imageScale, 1.0f);
    labelVisible = a.getBoolean(StyleableIds.AppModuleIcon_labelVisible, false);
    pressedBackgroundResId = a.getResourceId(StyleableIds.AppModuleIcon_pressedBackground, 0);

    a.recycle();
  }

  /**
   * @param iconMode the imageMode to set
   */
  public void setImageMode(ImageSize iconMode) {
    if (imageMode != iconMode) {
      imageMode = iconMode;
      updateIconAndLabel();
    }
  }

  public void setImageScale(float imageScale) {
    if (this.imageScale != imageScale) {
      this.imageScale = imageScale;
      updateIconAndLabel();
    }
  }

  /**
   * @param labelVisible label visibility flag to set
   */
  public void setLabelVisible(boolean labelVisible) {

    if (this.labelVisible != labelVisible) {
      this.labelVisible = labelVisible;
      updateIconAndLabel();
    }
  }

  @Override
  public void setPressed(boolean pressed) {

    // The shared group decides the pressed state, whatever the caller asked for. A button is
    // pressed exactly when its class is the group's selected type.
    boolean forcedPressed = pressedStateHelper.getSelectedType() == this.getClass();
    if (forcedPressed != pressed) {
      AppLog.w(TAG, this + " forced pressed state: " + forcedPressed);
      pressed = forcedPressed;
    }

    super.setPressed(pressed);
    if (pressed) {
      // A pressedBackgroundResId of 0 clears the background, the same as the unpressed branch.
      setBackgroundResource(pressedBackgroundResId);
    } else {
      setBackgroundResource(0);
    }
  }

  /**
   * Overriding base {@link CustomFontButton#setTextSize(float)} method to customize label text size behavior - the provided
   * size is always saved in {@link #savedTextSize}, but applied only when the label is visible (see {@link #labelVisible}).
   * It can be restored in {@link #updateIconAndLabel()} in case of showing buttons label.

   * @param size  Label text size to set.
   */
  @Override
  public void setTextSize(float size) {
    savedTextSize = size;
    if (labelVisible) {
      super.setTextSize(size);
    }
  }

  /**
   * Returns dim unchanged for a scale of 1, NaN or infinity. Otherwise it rounds to the nearest
   * pixel, e.g. 48 at a scale of 0.75 gives 36.
   */
  private int scaleDimension(int dim) {
    if(imageScale == 1 || Float.isNaN(imageScale) || Float.isInfinite(imageScale)) {
      return dim;
    }
    else {
      return Math.round(dim * imageScale);
    }
  }

  private void updateIconAndLabel() {

    if (labelVisible) {
      final int labelId = getLabelResId();
      setText(labelId != 0 ? getResources().getString(labelId) : "");
      if(!Float.isNaN(savedTextSize)) {
        super.setTextSize(savedTextSize);
      }
    }
    else {
      // Saves the current size so it can be restored when the label is shown again. Size 0
      // together with empty text hides the label.
      if (getTextSize() != 0) {
        savedTextSize = getTextSize();
      }
      super.setTextSize(0);
      setText("");
    }

    final int resId = getIconResId();

    // The bitmap is rebuilt only when it must be scaled or shown disabled; otherwise the resource
    // is set directly. This path casts the icon to BitmapDrawable, so the resource must be one.
    if (resId != 0 && (imageScale != 1.0f || !isEnabled())) {
      Drawable d = getResources().getDrawable(resId);
      Bitmap b = ((BitmapDrawable) d).getBitmap();
      if (!isEnabled()) {
        b = ImageUtils.toGrayscale(b);
      }

      int srcWidth = b.getWidth();
      int srcHeight = b.getHeight();

      Bitmap resized = Bitmap.createScaledBitmap(b, scaleDimension(srcWidth), scaleDimension(srcHeight), true);

      d = new BitmapDrawable(getResources(), resized);
      if (!isEnabled()) {
        // An alpha of 80 out of 255 leaves the disabled icon about 31% opaque.
        d.setAlpha(80);
      }
      setCompoundDrawablesWithIntrinsicBounds(null, d, null, null);
    }
    else {
      // A resId of 0 here removes the top drawable.
      setCompoundDrawablesWithIntrinsicBounds(0, resId, 0, 0);
    }
  }
}
