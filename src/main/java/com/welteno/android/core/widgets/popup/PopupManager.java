/*
 * Creates and shows PopupDialogFragment instances under one fixed tag, replacing any dialog
 * already shown under it. show removes the old fragment and shows the new one within a single
 * back-stack transaction, while showError and showInfo are shortcuts with one localized button and
 * no subtitle. A null return means nothing was shown, so callers must check before adding
 * listeners.
 */
package com.welteno.android.core.widgets.popup;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.welteno.android.core.util.AppLog;
import com.welteno.android.core.widgets.StringRes;

public class PopupManager {

	public static PopupDialogFragment show(FragmentActivity activity,	PopupType	type, String head, String subtitle, String body, String[] buttons,	boolean buttonsLayout) {
		PopupDialogFragment dialog = null;
		try {
			FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();

			Fragment oldDialog =
				activity.getSupportFragmentManager().findFragmentByTag("com.welteno.android.core.widgets.popup.");

			if (oldDialog != null) {
				// Removal and the new dialog's addition go into the same transaction, so only one
				// dialog holds the tag.
				transaction.remove(oldDialog);
			}
			transaction.addToBackStack(null);

			dialog = PopupDialogFragment.newInstance(type, head, subtitle, body, buttons, buttonsLayout);
			dialog.show(transaction, "com.welteno.android.core.widgets.popup.");
		} catch (IllegalStateException e) {
			AppLog.w("PopupManager", "Dialog's parent closed before show() was invoked - dialog was not shown");
			dialog = null;
		}
		return dialog;
	}

	public static PopupDialogFragment showError(FragmentActivity activity, String head, String body) {
		String[] buttons = new String[] { activity.getString(StringRes.button_close) };
		// false puts the single button on its own row.
		return show(activity, PopupType.ERROR, head, null, body, buttons, false);
	}

	public static PopupDialogFragment showInfo(FragmentActivity activity, String head, String body) {
		String[] buttons = new String[] {activity.getString(StringRes.button_ok)};
		return show(activity, PopupType.INFO, head, null, body, buttons, false);
	}
}
