/*
 * Copies style resource ids from this package's R into public static fields, so other code can
 * name styles through StyleIds. Each field only holds its R.style value. Every style listed must
 * exist in the resources generated for this package, or this class does not compile.
 */
package com.welteno.android.core.widgets;

public final class StyleIds {

	/**
	 * These values are style resource ids, usable where the platform expects a theme or style
	 * resource, such as setTheme. They are not attribute ids, so none belongs in the third
	 * argument of a constructor like CheckableRadioButton(Context, AttributeSet, int), which is
	 * forwarded to RadioButton as an attribute.
	 */
	public final static int BaseTheme = R.style.BaseTheme;

	/**
	 * The build turns a dot in a style name into an underscore in R. A field like AppTheme_Dialog
	 * may therefore stand for a dotted name in the style file, so search for both spellings when
	 * renaming.
	 */
	public final static int AppTheme                     = R.style.AppTheme;
	public final static int AppTheme_Dialog              = R.style.AppTheme_Dialog;
	public final static int AppTheme_ProgressDialogTheme = R.style.AppTheme_ProgressDialogTheme;
	public final static int AppButton                    = R.style.AppButton;
	public final static int AppImageButton               = R.style.AppImageButton;
	public final static int AppRadioButton               = R.style.AppRadioButton;
	public final static int AppTextViewStyle             = R.style.AppTextViewStyle;
	public final static int AppEditText                  = R.style.AppEditText;
	public final static int AppSeekBarStyle              = R.style.AppSeekBarStyle;
	public final static int AppListView                  = R.style.AppListView;
	public final static int AppScrollView                = R.style.AppScrollView;
	public final static int AppGridView                  = R.style.AppGridView;
	public final static int AppListViewInverseDivider    = R.style.AppListViewInverseDivider;
	public final static int AppTextAppearance_Large      = R.style.AppTextAppearance_Large;
	public final static int AppTextAppearance_Medium     = R.style.AppTextAppearance_Medium;
	public final static int AppTextAppearance_Small      = R.style.AppTextAppearance_Small;
	public final static int HeaderTextStyle              = R.style.HeaderTextStyle;
	/**
	 * This follows the same underscore rule. Renaming the style in resources without changing the
	 * R reference here stops compilation.
	 */
	public final static int HeaderTextStyle_Marquee      = R.style.HeaderTextStyle_Marquee; 
	public final static int AppProgressBarSmall          = R.style.AppProgressBarSmall;
	public final static int AppProgressBarLarge          = R.style.AppProgressBarLarge;
	public final static int AppHorizontalProgressBar     = R.style.AppHorizontalProgressBar;
	public final static int MediaButtonPlay              = R.style.MediaButtonPlay;
	public final static int MediaButtonPause             = R.style.MediaButtonPause;
	public final static int MediaButtonRew               = R.style.MediaButtonRew;
	public final static int MediaButtonFfwd              = R.style.MediaButtonFfwd;
	public final static int NextPreviousArrowButton      = R.style.NextPreviousArrowButton;
	public final static int ServiceLogoStyle             = R.style.ServiceLogoStyle;
	public final static int AppRadioButtonWithoutImage   = R.style.AppRadioButtonWithoutImage;
	public final static int ExtendedInfoButtonStyle      = R.style.ExtendedInfoButtonStyle;
	public final static int CategoryStyle               = R.style.CategoryStyle;
	/**
	 * The tab before the equals sign is only whitespace and has no effect on the value.
	 */
	public final static int PopupFragmentStyle			= R.style.PopupFragmentStyle;
	public final static int ExtendedInfoPopup            = R.style.ExtendedInfoPopup;
	public final static int AppSearchWidget              = R.style.AppSearchWidget;
	public final static int VolumeButtonStyle            = R.style.VolumeButtonStyle;
	public final static int BrightnessButtonStyle        = R.style.BrightnessButtonStyle;
	public final static int SearchProgressBar            = R.style.SearchProgressBar;
	public final static int CommandBarIconStyle          = R.style.CommandBarIconStyle;
	public final static int DashboardIconStyle           = R.style.DashboardIconStyle;
	public final static int TabButtonDefault             = R.style.TabButtonDefault;
	/**
	 * This is a style id. StyleableIds has a field with the same name that is an attribute array
	 * instead, so the two are not interchangeable.
	 */
	public final static int ExtendedViewAnimator         = R.style.ExtendedViewAnimator;
	public final static int PinWidget                    = R.style.PinWidget;

	//fb styles
	public static final int com_facebook_loginview_default_style = R.style.com_facebook_loginview_default_style;
	/**
	 * The com_facebook_ prefixed styles are also resolved through this package's R, so those style
	 * resources must be merged into it as well.
	 */
	public static final int com_facebook_loginview_silver_style = R.style.com_facebook_loginview_silver_style;

}
