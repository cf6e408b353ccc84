/*
 * Gathers hard-coded integer ids for styled attributes as public compile-time constants. Java
 * copies these values into every class that reads them, so a changed value only takes effect in
 * callers once they are recompiled. The class has no methods, so its fields are its whole
 * interface. The values are unique and mostly ascending, so a new attribute should take an unused
 * number rather than reuse one.
 */
package com.welteno.android.core.widgets;

/**
 * Identifies application specific styles and their attribute identifiers.
 */
public final class AttrIds {

  public static final int show_pictures = 2130771968;
  public static final int extra_fields = 2130771969;
  public static final int show_title_bar = 2130771970;
  public static final int title_text = 2130771971;
  public static final int done_button_text = 2130771972;
  public static final int title_bar_background = 2130771973;
  public static final int done_button_background = 2130771974;
  public static final int multi_select = 2130771975;
  public static final int radius_in_meters = 2130771976;
  public static final int results_limit = 2130771977;
  public static final int search_text = 2130771978;
  public static final int show_search_box = 2130771979;
  public static final int confirm_logout = 2130771980;
  public static final int fetch_user_info = 2130771981;
  public static final int login_text = 2130771982;
  public static final int logout_text = 2130771983;
  /**
   * is_cropped is listed before preset_size although its value is one higher. Declaration order
   * does not matter; what matters is that no two values collide.
   */
  public static final int is_cropped = 2130771985;
  public static final int preset_size = 2130771984;
  public static final int extendedAnimatorStyle = 2130771986;
  public static final int searchWidgetStyle = 2130771987;
  public static final int labeledImageStyle = 2130771988;
  public static final int controlButtonStyle = 2130771989;
  public static final int volumeButtonStyle = 2130771990;
  public static final int brightnessButtonStyle = 2130771991;
  /**
   * The popup-prefixed ids here are split by chartViewStyle, so code reading the popup group
   * cannot assume one unbroken range of values.
   */
  public static final int popupBackground = 2130771992;
  public static final int chartViewStyle = 2130771993;
  public static final int popupVerticalOffset = 2130771994;
  public static final int popupHorizontalOffset = 2130771995;
  public static final int popupWidth = 2130771996;
  public static final int popupHeight = 2130771997;
  public static final int mediaAssetViewStyle = 2130771998;
  public static final int serviceAssetViewStyle = 2130771999;
  public static final int progressUpdateMillis = 2130772000;
  public static final int disappearDelay = 2130772001;
  public static final int direction = 2130772002;
  public static final int textEllipsize = 2130772003;
  public static final int text = 2130772004;
  public static final int textSize = 2130772005;
  public static final int textColor = 2130772006;
  public static final int imageBackground = 2130772007;
  public static final int completionThreshold = 2130772008;
  public static final int textAreaBackground = 2130772009;
  public static final int clearButtonBackground = 2130772010;
  public static final int clearButtonBackgroundX = 2130772011;
  public static final int dropDownVerticalOffset = 2130772012;
  public static final int filteringDelay = 2130772013;
  public static final int isFullscreen = 2130772014;
  public static final int volumeOnBackground = 2130772015;
  public static final int volumeOffBackground = 2130772016;
  public static final int iconDrawable = 2130772017;
  public static final int keepMode = 2130772018;
  /**
   * aspectX and aspectY have consecutive values; keep them together when renumbering.
   */
  public static final int aspectX = 2130772019;
  public static final int aspectY = 2130772020;
  public static final int transparentPartMultiLineFactor = 2130772021;
  public static final int imageMode = 2130772022;
  public static final int imageScale = 2130772023;
  public static final int labelVisible = 2130772024;
  public static final int pressedBackground = 2130772025;
  /**
   * The four animation ids come as in/out pairs, first for next and then for previous, with values
   * increasing in that order.
   */
  public static final int inAnimationForNext = 2130772026;
  public static final int outAnimationForNext = 2130772027;
  public static final int inAnimationForPrev = 2130772028;
  public static final int outAnimationForPrev = 2130772029;
  /**
   * The extra spaces before the value are only formatting; the constant is an ordinary int like
   * the others.
   */
  public static final int layoutAspectRatio =        2130772030;
  public static final int layoutAspectLeadingDimension = 2130772031;

  /**
   * width and height sit apart after a blank line, but their numbering continues directly after
   * layoutAspectLeadingDimension.
   */
  public static final int width = 2130772032;
  public static final int height = 2130772033;
}
