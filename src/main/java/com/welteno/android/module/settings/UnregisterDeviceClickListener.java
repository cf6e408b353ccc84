/*
 * Starts deregistration of a device chosen in the list. The click first checks the device,
 * fragment and activity, then decides by MAC whether the device is this phone. The local device
 * gets a full-screen DeregisterDeviceDialog, built with its account and the getStbData result,
 * which replaces the settings container on the back stack. Any other device gets a
 * DeregisterConfirmDialog, shown after removing an earlier fragment with the same tag.
 */
package com.welteno.android.module.settings;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.welteno.android.core.registration.RegistrationManager;
import com.welteno.android.core.registration.UpnpDevice;
import com.welteno.android.core.util.AppLog;
import com.welteno.android.module.settings.dialogs.DeregisterConfirmDialog;
import com.welteno.android.module.settings.dialogs.DeregisterDeviceDialog;
import com.welteno.ilite.starter.devreg.Device;
import com.welteno.ilite.starter.devreg.DeviceRegistry;
import com.welteno.ilite.starter.devreg.DevregException;

/**
 * Opens the deregistration dialog for a device when clicked.
 */
class UnregisterDeviceClickListener implements View.OnClickListener {

	/** The device. */
	private final Device device;

	/** The fragment. */
	private final Fragment fragment;

	/**
	 * Instantiates a new unregister device click listener.
	 *
	 * @param device
	 *            the device
	 * @param fragment
	 *            the fragment
	 */
	public UnregisterDeviceClickListener(Device device, Fragment fragment) {
		this.device = device;
		this.fragment = fragment;
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		if (this.device == null || fragment == null) {
			return;
		}
		FragmentActivity activity = fragment.getActivity();
		// A fragment that is no longer attached has no activity, so the click does nothing.
		if (null == activity) {
			return;
		}
		Device tmpLocalDevice = null;
		try {
			// A failure is logged and the device is then treated as not local.
			tmpLocalDevice = DeviceRegistry.getLocalDevice();
		} catch (Throwable e) {
			AppLog.e(
					"MobileDeviceControlAdapter$DeregistrationDialogLauncher",
					"Could not get local device!", e);
		}

		final Device localDevice = tmpLocalDevice;
		final boolean isLocal = localDevice != null
				&& this.device.getMac().equals(localDevice.getMac());
		if (isLocal) {
			UpnpDevice stbData = null;
			try {
				// stbData stays null if either exception occurs, and is passed on that way.
				stbData = RegistrationManager.getStbData();
			} catch (IllegalStateException e) {
				AppLog.e(RegisteredDevicesAdapter.TAG, e.getMessage());
			} catch (DevregException d) {
				AppLog.e(RegisteredDevicesAdapter.TAG, d.getMessage());
			}
			DeregisterDeviceDialog f = DeregisterDeviceDialog.newInstance(
					localDevice.getAccount(), this.device, stbData);
			FragmentTransaction transaction = fragment.getFragmentManager()
					.beginTransaction();
			transaction.replace(SettingsViewIds.fragmentContainer,
					f, "DeregistrationSettingsDialog");
			transaction.addToBackStack(null);
			transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			transaction.commit();

		} else {
			DeregisterConfirmDialog dialog = DeregisterConfirmDialog
					.newInstance(activity, this.device);
			FragmentTransaction transaction = fragment.getFragmentManager()
					.beginTransaction();
			// Removing an earlier fragment with this exact tag keeps a second confirmation dialog
			// from stacking on the first.
			Fragment prev = fragment.getFragmentManager().findFragmentByTag(
					"com.welteno.android.core.widgets.popup.");
			if (prev != null) {
				transaction.remove(prev);
			}
			transaction.addToBackStack(null);
			// The same transaction carries both the removal and the back stack entry into show.
			dialog.show(transaction, "com.welteno.android.core.widgets.popup.");
		}
	}

}
