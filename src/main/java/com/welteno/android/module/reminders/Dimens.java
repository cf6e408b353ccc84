/*
 * Holds 39 int constants named for widths, heights, paddings and text sizes, in a final class with
 * no methods or state, so callers read them as static fields by name. The fields are listed by
 * name in alphabetical order, not by value.
 */
package com.welteno.android.module.reminders;

public final class Dimens {

    /**
     * Each field is a static final int with a constant initializer, so the value is copied into
     * the classes that read it when they are compiled, and they see a change here only after they
     * are recompiled.
     */
    public static final int categoryHeaderWidth = 2131230736;
    public static final int categoryListIndent = 2131230751;
    /**
     * Together the values fill 2131230720 through 2131230758 exactly once each, from the profile
     * picture width at the low end to reminderIconSidePadding at the top, so a new value here must
     * lie outside that run to stay unique.
     */
    public static final int com_facebook_loginview_height = 2131230727;
    public static final int com_facebook_loginview_padding_bottom = 2131230725;
    public static final int com_facebook_loginview_padding_left = 2131230722;
    public static final int com_facebook_loginview_padding_right = 2131230723;
    public static final int com_facebook_loginview_padding_top = 2131230724;
    public static final int com_facebook_loginview_text_size = 2131230728;
    public static final int com_facebook_loginview_width = 2131230726;
    public static final int com_facebook_profilepictureview_preset_size_large = 2131230731;
    public static final int com_facebook_profilepictureview_preset_size_normal = 2131230730;
    public static final int com_facebook_profilepictureview_preset_size_small = 2131230729;
    public static final int com_facebook_usersettingsfragment_profile_picture_height = 2131230721;
    public static final int com_facebook_usersettingsfragment_profile_picture_width = 2131230720;
    public static final int digitalClockWidth = 2131230748;
    public static final int fadingEdgeLength = 2131230739;
    public static final int headerBarHeight = 2131230735;
    public static final int horizontalProgressBarHeight = 2131230741;
    public static final int icon_image_scale = 2131230749;
    public static final int icon_text_size = 2131230750;
    /**
     * The padding values rise with size, from padding_very_small at 2131230743 up to padding_large
     * at 2131230746, which is the reverse of the order they are listed in.
     */
    public static final int padding_large = 2131230746;
    public static final int padding_medium = 2131230745;
    public static final int padding_small = 2131230744;
    public static final int padding_very_small = 2131230743;
    public static final int pinWidgetNumericPadCellHeight = 2131230753;
    public static final int pinWidgetNumericPadCellWidth = 2131230752;
    public static final int pinWidgetTextViewFontSize = 2131230756;
    public static final int pinWidgetTextViewHeight = 2131230755;
    public static final int pinWidgetTextViewWidth = 2131230754;
    public static final int playerBannerHeight = 2131230742;
    public static final int playerControlButtonWidth = 2131230740;
    public static final int radioCategoryHeaderWidth = 2131230737;
    public static final int reminderIconSidePadding = 2131230758;
    public static final int rightPopupWidth = 2131230757;
    public static final int searchIconSidePadding = 2131230738;
    public static final int stbNameTextViewWidth = 2131230747;
    public static final int textSizeLarge = 2131230734;
    public static final int textSizeMedium = 2131230733;
    public static final int textSizeSmall = 2131230732;
}
