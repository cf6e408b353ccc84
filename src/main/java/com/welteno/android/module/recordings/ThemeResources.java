/*
 * Integer resource identifiers kept as constants. RecordingsAdapter.getView uses listFocusedItem
 * as the background of the focused row.
 */
package com.welteno.android.module.recordings;

public final class ThemeResources
{

	public static final int com_facebook_blue = 2131165184;

	public static final int com_facebook_usersettingsfragment_connected_text_color = 2131165185;

	public static final int com_facebook_usersettingsfragment_connected_shadow_color = 2131165186;

	public static final int com_facebook_usersettingsfragment_not_connected_text_color = 2131165187;

	public static final int com_facebook_loginview_text_color = 2131165188;

	public static final int transparentTextView = 2131165189;

	public static final int backgroundPrimary = 2131165190;

	public static final int backgroundPrimaryBright = 2131165191;

	public static final int foregroundPrimary = 2131165192;

	public static final int lineSeparator = 2131165193;

	public static final int buttonGradientStart = 2131165194;

	public static final int buttonGradientEnd = 2131165195;

	/**
	 * Assigned in the static block rather than inline, so it is not a compile-time constant:
	 * callers read it from this class at run time instead of copying the value into their own
	 * code.
	 */
	public static final int listFocusedItem;

	public static final int listSelectedItem = 2131165197;

	public static final int recordingsPlayButtonBackground = 2131165198;

	public static final int searchViewBackground = 2131165199;

	public static final int primary_text_color = 2131165201;

	public static final int secondary_text_color = 2131165202;

	static
	{
		listFocusedItem = 2131165196;
	}

}
