/*
 * Handles a click on the deregister button by opening a confirm popup whose text depends on
 * whether the target device is this phone itself. The fragment's DeregistrationController is added
 * as the popup listener, so it receives the button choice.
 */
package com.welteno.android.module.settings.dialogs;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.welteno.android.core.widgets.popup.PopupManager;
import com.welteno.android.core.widgets.popup.PopupType;
import com.welteno.android.module.settings.Strings;
import com.welteno.ilite.starter.devreg.Device;
import com.welteno.ilite.starter.devreg.DeviceRegistry;

/**
 * Helper click listener for Deregister dialog
 */
class DeregisterClickListener implements View.OnClickListener {

	private final DeregisterDeviceDialog fragment;

	DeregisterClickListener(DeregisterDeviceDialog deregisterDeviceDialog) {
		this.fragment = deregisterDeviceDialog;
	}

	@Override
	public void onClick(View v) {
		final FragmentActivity activity = this.fragment.getActivity();
		// A detached fragment has no activity to supply strings or host the popup, so the click is
		// ignored.
		if (activity != null) {
			String[] buttons = new String[]{activity.getString(Strings.button_confirm),
					activity.getString(Strings.button_cancel)};
			final Device mobileDeviceToDeregister = (Device) this.fragment.getArguments().getSerializable("mobileDeviceToDeregister");
			Device currentDeviceRegisteredLocally = null;
			// Any failure to read the local registration leaves this null, which selects the
			// message for someone else's device.
			try {
				currentDeviceRegisteredLocally = DeviceRegistry.getLocalDevice();
			} catch (Throwable e) {
			}
			// Devices are matched by MAC. If the local device's MAC equals the target's MAC, the
			// own-device message is used; otherwise the other-device message is used.
			String message = currentDeviceRegisteredLocally != null && currentDeviceRegisteredLocally.getMac().equals(mobileDeviceToDeregister.getMac()) ?
					activity.getString(Strings.settings_deregistration_message) :
					activity.getString(Strings.settings_deregistration_message_someone);
			PopupManager.show(activity, PopupType.CONFIRM,
					activity.getString(Strings.settings_deregistration_title),
					null,
					message,
					buttons, true).addListener(this.fragment.presenter);
		}
	}
}
