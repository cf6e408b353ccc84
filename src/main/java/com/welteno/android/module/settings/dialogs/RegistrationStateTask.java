/*
 * Finds out off the UI thread whether this device is registered and, if so, whether it still
 * validates. It then lets SettingsRootFragment show the matching fragment. The result is a
 * two-element array of the registered and valid flags.
 */
package com.welteno.android.module.settings.dialogs;

import android.os.AsyncTask;

import com.welteno.android.core.util.AppLog;
import com.welteno.android.core.util.NetworkMonitor;
import com.welteno.android.core.widgets.popup.PopupManager;
import com.welteno.android.module.settings.Strings;
import com.welteno.ilite.starter.devreg.DevregException;
import com.welteno.ilite.starter.devreg.DeviceRegistry;

class RegistrationStateTask extends AsyncTask<Void, Void, Boolean[]> {
	final SettingsRootFragment fragment;

	RegistrationStateTask(SettingsRootFragment fragment) {
		this.fragment = fragment;
	}

	protected void onStateLoaded(Boolean[] result) {
		// If the fragment was detached while the query ran, nothing is shown.
		if (this.fragment.getActivity() != null) {
			if (result == null && NetworkMonitor.getInstance().isNetworkUsable(this.fragment.getActivity())) {
				PopupManager.showError(this.fragment.getActivity(),
						this.fragment.getActivity().getString(Strings.error_message_no_internet),
						this.fragment.getActivity().getString(Strings.warning_app_requires_internet));

			} else {
				try {
					this.fragment.showStateFragment(result[0].booleanValue(), result[1].booleanValue());
				} catch (DevregException e) {
					AppLog.e(SettingsRootFragment.TAG, e.getMessage());
				}
			}
		}
		super.onPostExecute(result);
	}

	/**
	 * Both flags start false, and any failure leaves its flag false. Validation is tried only for
	 * a registered device and counts as passed when validateDevice returns without throwing. For
	 * example, a registered device whose validation throws gives [true, false].
	 */
	protected Boolean[] queryState(Void... params) {
		Boolean[] result = new Boolean[]{
				Boolean.valueOf(false),
				Boolean.valueOf(false)};
		try {
			result[0] = Boolean.valueOf(DeviceRegistry.isDeviceRegistered());
		} catch (Throwable t) {
			result[0] = Boolean.valueOf(false);
		}
		if (result[0].booleanValue()) {
			try {
				DeviceRegistry.validateDevice();
				result[1] = Boolean.valueOf(true);
			} catch (Throwable th) {
				result[1] = Boolean.valueOf(false);
			}
		}
		return result;
	}

	@Override
	protected void onPostExecute(Boolean[] result) {
		onStateLoaded(result);
	}

	@Override
	protected Boolean[] doInBackground(Void... params) {
		return queryState(params);
	}
}
