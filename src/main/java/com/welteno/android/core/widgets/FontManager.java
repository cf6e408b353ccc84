/*
 * Holds one shared instance that lazily loads a bold and a light typeface from the assets and then
 * serves the cached objects.
 */
package com.welteno.android.core.widgets;

import android.content.Context;
import android.graphics.Typeface;

import java.io.File;

/**
 * Loads application fonts and provides them to custom widgets.
 */
public class FontManager {

  private static final FontManager INSTANCE = new FontManager();

  private Typeface boldTypeface;
  private Typeface lightTypeface;

  public static FontManager getInstance() {
    return INSTANCE;
  }

  public Typeface getTypeface(Context context, int style) {

    // Both fonts load on the first call, whatever style is asked for, and are reused afterwards.
    if (boldTypeface == null) {
      boldTypeface = Typeface.createFromAsset(context.getAssets(), "fonts"+ File.separator+"ncplusPL-Bold 2.3.otf");
    }

    if (lightTypeface == null) {
      lightTypeface = Typeface.createFromAsset(context.getAssets(), "fonts"+ File.separator+"ncplusPL-Light 2.3.otf");
    }

    // Only Typeface.BOLD selects the bold face; any other style, including BOLD_ITALIC, gets the
    // light face.
    return (style == Typeface.BOLD) ? boldTypeface : lightTypeface;
  }

}
