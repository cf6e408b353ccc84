/*
 * Mirrors style resource ids from R.style into public static final int fields of the same names,
 * so code can refer to styles through this class. Each field is set once when the class
 * initializes and equals its R.style counterpart; there is no logic and no state beyond these
 * values. Like LayoutIds and ViewIds, the values are plain ints, so nothing in the types separates
 * a style id from a layout or view id.
 */
package com.welteno.android.module.registration;

public final class StyleIds {
  public static final int AppTheme = R.style.AppTheme;

  public static final int BaseTheme = R.style.BaseTheme;
  public static final int AppButton = R.style.AppButton;
  public static final int AppScrollView = R.style.AppScrollView;

  /**
   * aapt turns dots in a style name into underscores, so AppTheme_ProgressDialogTheme may be
   * declared in XML as AppTheme.ProgressDialogTheme, which by Android's convention inherits from
   * AppTheme unless an explicit parent is given; the field name must match the generated R.style
   * name, underscores included.
   */
  public static final int AppTheme_ProgressDialogTheme = R.style.AppTheme_ProgressDialogTheme;
  public static final int AppImageButton = R.style.AppImageButton;
  public static final int AppRadioButton = R.style.AppRadioButton;
  public static final int AppRadioButtonWithoutImage = R.style.AppRadioButtonWithoutImage;
  public static final int AppEditText = R.style.AppEditText;
  public static final int AppTextViewStyle = R.style.AppTextViewStyle;
  public static final int AppSeekBarStyle = R.style.AppSeekBarStyle;
  public static final int AppListView = R.style.AppListView;
  public static final int AppGridView = R.style.AppGridView;
  public static final int AppListViewInverseDivider = R.style.AppListViewInverseDivider;

  /**
   * The three AppTextAppearance_ entries are separate resources; nothing relates Large, Medium and
   * Small by value, so code cannot step between them by adding to an id.
   */
  public static final int AppTextAppearance_Large = R.style.AppTextAppearance_Large;
  public static final int AppTextAppearance_Medium = R.style.AppTextAppearance_Medium;
  public static final int AppTextAppearance_Small = R.style.AppTextAppearance_Small;

  public static final int HeaderTextStyle = R.style.HeaderTextStyle;
  public static final  int HeaderTextStyle_Marquee = R.style.HeaderTextStyle_Marquee;

  public static final int AppProgressBarSmall = R.style.AppProgressBarSmall;
  public static final int AppProgressBarLarge = R.style.AppProgressBarLarge;
  public static final int AppHorizontalProgressBar = R.style.AppHorizontalProgressBar;

  public static final int MediaButtonPlay = R.style.MediaButtonPlay;
  public static final int MediaButtonPause = R.style.MediaButtonPause;
  public static final int MediaButtonRew = R.style.MediaButtonRew;
  public static final int MediaButtonFfwd = R.style.MediaButtonFfwd;

  public static final int NextPreviousArrowButton = R.style.NextPreviousArrowButton;
  public static final int ServiceLogoStyle = R.style.ServiceLogoStyle;
  public static final int ExtendedInfoButtonStyle = R.style.ExtendedInfoButtonStyle;
  public static final int CategoryStyle = R.style.CategoryStyle;
  public static final int ExtendedInfoPopup = R.style.ExtendedInfoPopup;
  public static final int PopupFragmentStyle = R.style.PopupFragmentStyle;
  public static final int VolumeButtonStyle = R.style.VolumeButtonStyle;
  public static final int BrightnessButtonStyle = R.style.BrightnessButtonStyle;
  public static final int SearchProgressBar = R.style.SearchProgressBar;
  public static final int AppSearchWidget = R.style.AppSearchWidget;
  public static final int CommandBarIconStyle = R.style.CommandBarIconStyle;
  public static final int DashboardIconStyle = R.style.DashboardIconStyle;
  public static final int ExtendedViewAnimator = R.style.ExtendedViewAnimator;
  public static final int TabButtonDefault = R.style.TabButtonDefault;
  public static final int PinWidget = R.style.PinWidget;
  /**
   * AppTheme_Dialog_Registration, DialogRegistration, DialogRegistration_Second and
   * AppTheme_Dialog are four distinct styles with their own ids; similar names imply no shared
   * value.
   */
  public static final int AppTheme_Dialog_Registration = R.style.AppTheme_Dialog_Registration;
  public static final int DialogRegistration = R.style.DialogRegistration;
  public static final int DialogRegistration_Second = R.style.DialogRegistration_Second;
  public static final int AppTheme_Dialog = R.style.AppTheme_Dialog;
  /**
   * Like every entry, the com_facebook_ styles must exist in the merged resources, or their lines
   * stop compiling.
   */
  public static final int com_facebook_loginview_default_style = R.style.com_facebook_loginview_default_style;
  public static final int com_facebook_loginview_silver_style = R.style.com_facebook_loginview_silver_style;
}
