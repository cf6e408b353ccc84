/*
 * Copies declare-styleable entries from this package's R into public static fields. Each int[] is
 * the list of attribute ids for one styleable. Each int named Prefix_attribute is that attribute's
 * index within the array of the same prefix. Custom views pass an array to obtainStyledAttributes
 * and read values from the returned TypedArray using the matching indexes. Every styleable named
 * here must exist in the resources generated for this package, or the class does not compile.
 */
package com.welteno.android.core.widgets;

public final class StyleableIds {

	/**
	 * Typical use is TypedArray a = context.obtainStyledAttributes(attrs,
	 * StyleableIds.LabeledImage), then a.getText(StyleableIds.LabeledImage_text). An index only
	 * has meaning against a TypedArray obtained with its own array. Used with another array, it
	 * reads an unrelated attribute or points past that array's end.
	 */
	public static final int[]                        LabeledImage                     = R.styleable.LabeledImage;
	/**
	 * Index values are assigned by the build, not by the order of these lines, so they must always
	 * be read from these fields and never written as literal numbers.
	 */
	public static final int                          LabeledImage_textEllipsize       = R.styleable.LabeledImage_textEllipsize;
	public static final int                          LabeledImage_text                = R.styleable.LabeledImage_text;
	public static final int                          LabeledImage_textSize            = R.styleable.LabeledImage_textSize;
	public static final int                          LabeledImage_textColor           = R.styleable.LabeledImage_textColor;
	public static final int                          LabeledImage_imageBackground     = R.styleable.LabeledImage_imageBackground;
	/**
	 * A TypedArray getter returns the fallback passed to it whenever a layout leaves the attribute
	 * unset. A view reading this index needs a sensible fallback for that case.
	 */
	public static final int[]                        AlphaTextView                    = R.styleable.AlphaTextView;
	public static final int                          AlphaTextView_transparentPartMultiLineFactor = R.styleable.AlphaTextView_transparentPartMultiLineFactor;
	/**
	 * An android_ infix marks a platform attribute listed inside this styleable, here
	 * android:layout_gravity and android:measureAllChildren. Layouts set these with the android:
	 * prefix, and the view reads them through these indexes.
	 */
	public static final int[]                        AspectKeepingLayout              = R.styleable.AspectKeepingLayout;
	public static final int                          AspectKeepingLayout_android_layout_gravity = R.styleable.AspectKeepingLayout_android_layout_gravity;
	public static final int                          AspectKeepingLayout_android_measureAllChildren = R.styleable.AspectKeepingLayout_android_measureAllChildren;
	/**
	 * These two names have no android_ infix, so they are attributes declared in the app's own
	 * resources and are written in the app's attribute namespace in layouts.
	 */
	public static final int                          AspectKeepingLayout_layoutAspectRatio = R.styleable.AspectKeepingLayout_layoutAspectRatio;
	public static final int                          AspectKeepingLayout_layoutAspectLeadingDimension = R.styleable.AspectKeepingLayout_layoutAspectLeadingDimension;
	/**
	 * The names textSize and textColor also appear under LabeledImage. Each styleable gets its own
	 * index field, and the two indexes need not be equal, so always pick the field whose prefix
	 * matches the array that was passed to obtainStyledAttributes.
	 */
	public static final int[]                        SearchWidget                     = R.styleable.SearchWidget;
	public static final int                          SearchWidget_textSize            = R.styleable.SearchWidget_textSize;
	public static final int                          SearchWidget_textColor           = R.styleable.SearchWidget_textColor;
	public static final int                          SearchWidget_popupBackground     = R.styleable.SearchWidget_popupBackground;
	public static final int                          SearchWidget_clearButtonBackground = R.styleable.SearchWidget_clearButtonBackground;
	public static final int                          SearchWidget_clearButtonBackgroundX = R.styleable.SearchWidget_clearButtonBackgroundX;
	public static final int                          SearchWidget_textAreaBackground  = R.styleable.SearchWidget_textAreaBackground;
	/**
	 * Example: with this attribute unset, a.getInt(StyleableIds.SearchWidget_completionThreshold,
	 * 2) yields 2. If a layout sets it to 4, the same call yields 4.
	 */
	public static final int                          SearchWidget_completionThreshold = R.styleable.SearchWidget_completionThreshold;
	public static final int                          SearchWidget_dropDownVerticalOffset = R.styleable.SearchWidget_dropDownVerticalOffset;
	public static final int                          SearchWidget_filteringDelay      = R.styleable.SearchWidget_filteringDelay;
	public static final int                          SearchWidget_isFullscreen        = R.styleable.SearchWidget_isFullscreen;
	/**
	 * Checkable reuses the platform android:checked attribute. A layout sets the initial checked
	 * state with android:checked, and the view reads it with Checkable_android_checked.
	 */
	public final static int[]                        Checkable                        = R.styleable.Checkable;
	public final static int                          Checkable_android_checked        = R.styleable.Checkable_android_checked;
	/**
	 * Both index fields of CheckablesGroup refer to platform attributes, android:orientation and
	 * android:checkedButton, so layouts write them with the android: prefix.
	 */
	public static final int[]                        CheckablesGroup                  = R.styleable.CheckablesGroup;
	public static final int                          CheckablesGroup_android_orientation = R.styleable.CheckablesGroup_android_orientation;
	public static final int                          CheckablesGroup_android_checkedButton = R.styleable.CheckablesGroup_android_checkedButton;
	/**
	 * This is an attribute array. StyleIds has a style id with the same name, and the two cannot
	 * stand in for each other.
	 */
	public static final int[]                        ExtendedViewAnimator             = R.styleable.ExtendedViewAnimator;
	public static final int                          ExtendedViewAnimator_inAnimationForNext = R.styleable.ExtendedViewAnimator_inAnimationForNext;
	public static final int                          ExtendedViewAnimator_outAnimationForNext = R.styleable.ExtendedViewAnimator_outAnimationForNext;
	public static final int                          ExtendedViewAnimator_inAnimationForPrev = R.styleable.ExtendedViewAnimator_inAnimationForPrev;
	public static final int                          ExtendedViewAnimator_outAnimationForPrev = R.styleable.ExtendedViewAnimator_outAnimationForPrev;

	/**
	 * The name popupBackground also appears under SearchWidget. Use the ControlButton_ index only
	 * with a TypedArray obtained from the ControlButton array.
	 */
	public static final int[]																	ControlButton										= R.styleable.ControlButton;
	public static final int                                   ControlButton_popupBackground = R.styleable.ControlButton_popupBackground;
	public static final int                                   ControlButton_popupVerticalOffset = R.styleable.ControlButton_popupVerticalOffset;
	public static final int                                   ControlButton_popupHorizontalOffset = R.styleable.ControlButton_popupHorizontalOffset;
	public static final int                                   ControlButton_popupWidth = R.styleable.ControlButton_popupWidth;
	public static final int                                   ControlButton_popupHeight = R.styleable.ControlButton_popupHeight;
	public static final int                                   ControlButton_disappearDelay = R.styleable.ControlButton_disappearDelay;
	
	/**
	 * The tabs around the equals signs in this group are whitespace only. Each field still copies
	 * one R.styleable value.
	 */
	public static final int[]																	AppModuleIcon											=	R.styleable.AppModuleIcon;
	public static final int                                   AppModuleIcon_imageMode										=	R.styleable.AppModuleIcon_imageMode;
	public static final int                                   AppModuleIcon_imageScale								=	R.styleable.AppModuleIcon_imageScale;
	public static final int                                   AppModuleIcon_labelVisible								=	R.styleable.AppModuleIcon_labelVisible;
	public static final int                                   AppModuleIcon_pressedBackground					=	R.styleable.AppModuleIcon_pressedBackground;


	/**
	 * Here the initializer sits on the next line. This changes nothing: the array field and its
	 * index fields below follow the same pairing rule as the others.
	 */
	public static final int[]																	VolumeControlButton
																																																=	R.styleable.VolumeControlButton;
	public static final int 																	VolumeControlButton_volumeOnBackground
																																																=	R.styleable.VolumeControlButton_volumeOnBackground;
	public static final int 																	VolumeControlButton_volumeOffBackground
																																																=	R.styleable.VolumeControlButton_volumeOffBackground;
	public static final int[]																	BrightnessControlButton
																																																=	R.styleable.BrightnessControlButton;
	public static final int 																	BrightnessControlButton_iconDrawable
																																																=	R.styleable.BrightnessControlButton_iconDrawable;
	/**
	 * KeepAspectLayout and AspectKeepingLayout are separate styleables with separate arrays. An
	 * index from one must not be used with a TypedArray obtained from the other.
	 */
	public static final int[]																KeepAspectLayout
																																																=	R.styleable.KeepAspectLayout;
	public static final int 																	KeepAspectLayout_keepMode 	
																																																=	R.styleable.KeepAspectLayout_keepMode;
	public static final int 																	KeepAspectLayout_aspectX 	
																																																=	R.styleable.KeepAspectLayout_aspectX;
	public static final int 																	KeepAspectLayout_aspectY 	
																																																=	R.styleable.KeepAspectLayout_aspectY;


	
	/**
	 * ChartView_width and ChartView_height have no android_ infix, so they are the app's own
	 * attributes and not android:layout_width or android:layout_height.
	 */
	public static final int[]																	ChartView															=	R.styleable.ChartView;
	public static final int 																	ChartView_width				
																																																=	R.styleable.ChartView_width;
	public static final int 																	ChartView_height 	
																																																=	R.styleable.ChartView_height;

	////////////
	// Facebook
	///////////

	public static final int[] com_facebook_friend_picker_fragment                      = R.styleable.com_facebook_friend_picker_fragment;
	/**
	 * The com_facebook_ prefixed styleables are resolved through this package's R like the rest.
	 * Their declare-styleable entries must therefore be present in the resources merged into this
	 * package.
	 */
	public static final int com_facebook_friend_picker_fragment_multi_select           = R.styleable.com_facebook_friend_picker_fragment_multi_select;
	/**
	 * The same pairing applies here: each com_facebook_login_view_ index is read only from a
	 * TypedArray obtained with the com_facebook_login_view array.
	 */
	public static final int[] com_facebook_login_view                                  = R.styleable.com_facebook_login_view;
	public static final int com_facebook_login_view_confirm_logout                     = R.styleable.com_facebook_login_view_confirm_logout;
	public static final int com_facebook_login_view_fetch_user_info                    = R.styleable.com_facebook_login_view_fetch_user_info;
	public static final int com_facebook_login_view_login_text                         = R.styleable.com_facebook_login_view_login_text;
	public static final int com_facebook_login_view_logout_text                        = R.styleable.com_facebook_login_view_logout_text;
	public static final int[] com_facebook_picker_fragment                             = R.styleable.com_facebook_picker_fragment;
	public static final int com_facebook_picker_fragment_done_button_background        = R.styleable.com_facebook_picker_fragment_done_button_background;
	public static final int com_facebook_picker_fragment_done_button_text             = R.styleable.com_facebook_picker_fragment_done_button_text;
	public static final int com_facebook_picker_fragment_extra_fields                  = R.styleable.com_facebook_picker_fragment_extra_fields;
	public static final int com_facebook_picker_fragment_show_pictures                 = R.styleable.com_facebook_picker_fragment_show_pictures;
	public static final int com_facebook_picker_fragment_show_title_bar                = R.styleable.com_facebook_picker_fragment_show_title_bar;
	public static final int com_facebook_picker_fragment_title_bar_background          = R.styleable.com_facebook_picker_fragment_title_bar_background;
	public static final int com_facebook_picker_fragment_title_text                    = R.styleable.com_facebook_picker_fragment_title_text;
	public static final int[] com_facebook_place_picker_fragment                       = R.styleable.com_facebook_place_picker_fragment;
	public static final int com_facebook_place_picker_fragment_radius_in_meters        = R.styleable.com_facebook_place_picker_fragment_radius_in_meters;
	public static final int com_facebook_place_picker_fragment_results_limit           = R.styleable.com_facebook_place_picker_fragment_results_limit;
	public static final int com_facebook_place_picker_fragment_search_text             = R.styleable.com_facebook_place_picker_fragment_search_text;
	public static final int com_facebook_place_picker_fragment_show_search_box         = R.styleable.com_facebook_place_picker_fragment_show_search_box;
	public static final int[] com_facebook_profile_picture_view                        = R.styleable.com_facebook_profile_picture_view;
	public static final int com_facebook_profile_picture_view_is_cropped               = R.styleable.com_facebook_profile_picture_view_is_cropped;
	/**
	 * This is the last index field. Like every other one here, it is meaningful only with the
	 * array of its own prefix.
	 */
	public static final int com_facebook_profile_picture_view_preset_size              = R.styleable.com_facebook_profile_picture_view_preset_size;

}
