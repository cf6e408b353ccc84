package com.welteno.android.core.intent;

import android.content.Context;

import com.welteno.android.core.configuration.RuntimeConfigurationProvider;

/**
 * Holder for intent mappings to intent actions.
 */
public class IntentActions {

	/**
	 * Returns the matching action name for the provided intent action based on the runtime configuration. The action names are used to start activities
	 * based on intent actions.
	 * 
	 * @param context
	 *            the context in which to get the intent actions
	 * @param intentAction
	 *            the intent action whose intent action name should be returned
	 * @return the matching intent action name based on the runtime configuration
	 */
	public static final String getActionName(Context context, IntentAction intentAction) {
		String actionName = null;
		// Panel mode is read on every call. Only PREVIEW_SERVICE_ASSET, GOTO_EPG_ASSET and EPG
		// depend on it.
		boolean singlePanel = RuntimeConfigurationProvider.get(context.getApplicationContext()).isSinglePanel();

		// A null intentAction throws NullPointerException here. A constant without a case falls to
		// default and returns null.
		switch (intentAction) {

		case GOTO_HOMESCREEN:
			actionName = "com.welteno.android.core.constants.GOTO_HOMESCREEN";

			break;
		case LAUNCH_EXTERNAL_PROVIDERS:
			actionName = "com.welteno.android.core.constants.ACTION_LAUNCH_EXTERNAL_APPLICATION";
			break;
		case GOTO_VOD_ASSET:
			actionName = "com.welteno.android.core.constants.GOTO_VOD_ASSET";
			break;
		case GOTO_VOD_CONTAINER:
			actionName = "com.welteno.android.core.constants.GOTO_VOD_CONTAINER";
			break;
		case PLAY_SERVICE_ASSET:
			actionName = "com.welteno.android.core.constants.PLAY_SERVICE_ASSET";
			break;
		case PREVIEW_SERVICE_ASSET:
			actionName = singlePanel ? "com.welteno.android.core.constants.PREVIEW_SERVICE_ASSET_SINGLE_PANEL"
					: "com.welteno.android.core.constants.PREVIEW_SERVICE_ASSET_DUAL_PANEL";
			break;
		case SHOW_TERMS_OF_USE:
			actionName = "com.welteno.android.core.constants.SHOW_TERMS_OF_USE";
			break;
		case REGISTER:
			actionName = "com.welteno.android.core.constants.REGISTER";
			break;
		case RADIO_SERVICE:
			actionName = "com.welteno.android.core.constants.RADIO_SERVICE";
			break;
		case GOTO_EPG_ASSET:
			actionName = singlePanel ? "com.welteno.android.core.constants.GOTO_EPG_ASSET_SINGLE_PANEL" : "com.welteno.android.core.constants.GOTO_EPG_ASSET_DUAL_PANEL";
			break;
		case EPG:
			actionName = singlePanel ? "com.welteno.android.core.constants.EPG_SINGLE_PANEL" : "com.welteno.android.core.constants.EPG_DUAL_PANEL";
			break;
		case GOTO_RADIO_ASSET:
			actionName = "com.welteno.android.core.constants.GOTO_RADIO_ASSET";
			break;
		case REMINDER_SERVICE:
			actionName = "com.welteno.android.core.constants.REMINDER_SERVICE";
			break;
		case REMINDER_SERVICE_CANCEL_REMINDER:
			actionName = "com.welteno.android.core.constants.REMINDER_SERVICE_CANCEL_REMINDER";
			break;
		case REMINDER_SERVICE_VIEWED_REMINDER:
			actionName = "com.welteno.android.core.constants.REMINDER_SERVICE_VIEWED_REMINDER";
			break;
		default:
			break;
		}

		return actionName;
	}
}
