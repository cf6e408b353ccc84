/*
 * Constant integer identifiers for color resources, gathered in one final class so other code can
 * refer to a color by name instead of by number. Every value here starts with 0x7f07, while the
 * drawable identifiers in DrawableResources start with 0x7f02, so the two sets never overlap.
 */
package com.welteno.android.module.radio;

public final class ColorResources {

  public static final int backgroundPrimary = 0x7f070006;

  public static final int backgroundPrimaryBright = 0x7f070007;

  public static final int buttonGradientEnd = 0x7f07000b;

  public static final int buttonGradientStart = 0x7f07000a;
  /**
   * The com_facebook entries share the numbering of the app's own colors, and their source order
   * differs from their values: usersettingsfragment_connected_text_color is 0x7f070001 but is
   * listed after the shadow color at 0x7f070002.
   */
  public static final int com_facebook_blue = 0x7f070000;
  public static final int com_facebook_usersettingsfragment_connected_shadow_color = 0x7f070002;
  public static final int com_facebook_usersettingsfragment_connected_text_color = 0x7f070001;
  public static final int com_facebook_usersettingsfragment_not_connected_text_color = 0x7f070003;
  public static final int com_facebook_loginview_text_color = 0x7f070004;
  public static final int transparentTextView = 0x7f070005;

  public static final int foregroundPrimary = 0x7f070008;

  public static final int lineSeparator = 0x7f070009;

  public static final int listFocusedItem = 0x7f07000c;

  public static final int listSelectedItem = 0x7f07000d;

  public static final int recordingsPlayButtonBackground = 0x7f07000e;

  public static final int searchViewBackground = 0x7f07000f;
  /**
   * The two text colors take 0x7f070011 and 0x7f070012; no entry here uses 0x7f070010.
   */
  public static final int primary_text_color = 0x7f070011;
  public static final int secondary_text_color = 0x7f070012;
}
