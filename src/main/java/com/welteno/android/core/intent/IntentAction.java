package com.welteno.android.core.intent;

/**
 * Enumeration of all intent actions that are mapped to intent action names.
 * 
 * @see IntentActions
 */
public enum IntentAction {
	/**
	 * Each constant needs a case in IntentActions.getActionName; otherwise its action name is
	 * null.
	 */
	GOTO_HOMESCREEN, LAUNCH_EXTERNAL_PROVIDERS, GOTO_VOD_ASSET, GOTO_VOD_CONTAINER, PLAY_SERVICE_ASSET, PREVIEW_SERVICE_ASSET, SHOW_TERMS_OF_USE, REGISTER, RADIO_SERVICE, GOTO_EPG_ASSET, GOTO_RADIO_ASSET, EPG, REMINDER_SERVICE, REMINDER_SERVICE_CANCEL_REMINDER, REMINDER_SERVICE_VIEWED_REMINDER;
}
