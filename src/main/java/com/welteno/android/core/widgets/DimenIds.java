/*
 * Stores hard-coded ids of dimension resources as compile-time constants, which Java inlines into
 * every caller, so a changed value needs callers rebuilt. Each value names a resource, not a
 * measurement. The size itself comes from resolving the id through the platform Resources, which
 * also converts units for the screen density.
 */
package com.welteno.android.core.widgets;

/**
 * Stores dimension resource ids.
 */
public final class DimenIds {

  /**
   * The twelve com_-prefixed ids form one contiguous block that comes before the general sizes,
   * which start at textSizeSmall.
   */
  public static final int com_facebook_usersettingsfragment_profile_picture_width = 0x7f080000;
  public static final int com_facebook_usersettingsfragment_profile_picture_height = 0x7f080001;
  public static final int com_facebook_loginview_padding_left = 0x7f080002;
  public static final int com_facebook_loginview_padding_right = 0x7f080003;
  public static final int com_facebook_loginview_padding_top = 0x7f080004;
  public static final int com_facebook_loginview_padding_bottom = 0x7f080005;
  public static final int com_facebook_loginview_width = 0x7f080006;
  public static final int com_facebook_loginview_height = 0x7f080007;
  public static final int com_facebook_loginview_text_size = 0x7f080008;
  public static final int com_facebook_profilepictureview_preset_size_small = 0x7f080009;
  public static final int com_facebook_profilepictureview_preset_size_normal = 0x7f08000a;
  public static final int com_facebook_profilepictureview_preset_size_large = 0x7f08000b;
  /**
   * The small, medium and large text sizes are three consecutive ids; keep them adjacent if new
   * levels are added.
   */
  public static final int textSizeSmall = 0x7f08000c;
  public static final int textSizeMedium = 0x7f08000d;
  public static final int textSizeLarge = 0x7f08000e;
  public static final int headerBarHeight = 0x7f08000f;
  public static final int categoryHeaderWidth = 0x7f080010;
  public static final int radioCategoryHeaderWidth = 0x7f080011;
  public static final int searchIconSidePadding = 0x7f080012;
  public static final int fadingEdgeLength = 0x7f080013;
  public static final int playerControlButtonWidth = 0x7f080014;
  public static final int horizontalProgressBarHeight = 0x7f080015;
  public static final int playerBannerHeight = 0x7f080016;
  /**
   * The four padding ids run from very small to large, in ascending value order.
   */
  public static final int padding_very_small = 0x7f080017;
  public static final int padding_small = 0x7f080018;
  public static final int padding_medium = 0x7f080019;
  public static final int padding_large = 0x7f08001a;
  public static final int stbNameTextViewWidth = 0x7f08001b;
  public static final int digitalClockWidth = 0x7f08001c;
  public static final int icon_image_scale = 0x7f08001d;
  public static final int icon_text_size = 0x7f08001e;
  public static final int categoryListIndent = 0x7f08001f;
  /**
   * The five pinWidget ids cover the numeric pad cell and the text view, with width listed before
   * height in each.
   */
  public static final int pinWidgetNumericPadCellWidth = 0x7f080020;
  public static final int pinWidgetNumericPadCellHeight = 0x7f080021;
  public static final int pinWidgetTextViewWidth = 0x7f080022;
  public static final int pinWidgetTextViewHeight = 0x7f080023;
  public static final int pinWidgetTextViewFontSize = 0x7f080024;
}
