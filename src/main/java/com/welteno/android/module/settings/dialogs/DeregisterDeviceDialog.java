/*
 * Deregistration screen that shows the smart card number, the account number and a sentence naming
 * this device and its decoder. Its button opens the confirm popup through DeregisterClickListener.
 * The device, set-top box data and account arrive through the arguments that newInstance writes. A
 * DeregistrationController built from the device is kept in a package-visible field so the click
 * listener can hand it to the popup. The controller is attached to each activity and reset on
 * detach.
 */
package com.welteno.android.module.settings.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.welteno.android.core.registration.UpnpDevice;
import com.welteno.android.core.util.AppLog;
import com.welteno.android.module.settings.DeregistrationController;
import com.welteno.android.module.settings.Layouts;
import com.welteno.android.module.settings.SettingsViewIds;
import com.welteno.android.module.settings.Strings;
import com.welteno.ilite.starter.devreg.Account;
import com.welteno.ilite.starter.devreg.Device;

public class DeregisterDeviceDialog extends Fragment {
	DeregistrationController presenter = null;

	public static DeregisterDeviceDialog newInstance(Account account, Device mobileDeviceToDeregister, UpnpDevice stbData) {
		DeregisterDeviceDialog fragment = new DeregisterDeviceDialog();
		// A newly constructed fragment has no arguments, so in practice a new Bundle is used here.
		Bundle bundle = fragment.getArguments();
		if (bundle == null) {
			bundle = new Bundle();
		}
		bundle.putSerializable("mobileDeviceToDeregister", mobileDeviceToDeregister);
		bundle.putSerializable("stbData", stbData);
		bundle.putSerializable("account", account);

		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * Builds the title sentence from two string resources, the device name and a decoder MAC. For
	 * name "Tab" and MAC "AB12" the result is my_device_info + ' "Tab" ' +
	 * is_registered_to_decoder + ' "AB12".'. A missing name leaves a single space, and a missing
	 * MAC ends the text with a colon. Returns an empty string when the fragment is detached.
	 */
	private String buildMessage() {
		String result = "";
		final Activity activity = getActivity();
		if (activity != null) {
			final Device mobileDeviceToDeregister = (Device) getArguments().getSerializable("mobileDeviceToDeregister");
			final UpnpDevice stbData = (UpnpDevice) getArguments().getSerializable("stbData");

			StringBuilder builder = new StringBuilder(getString(Strings.registration_my_device_info));
			String deviceName = mobileDeviceToDeregister.getName();

			if (deviceName != null && deviceName.length() > 0) {
				builder.append(" \"").append(deviceName).append("\" ");

			} else {
				builder.append(" ");
			}

			builder.append(getString(Strings.registration_is_registered_to_decoder));

			// A value stored under the PARAM_SOURCE_TYPE key, in the private preferences file of
			// the same name, takes precedence. The MAC from stbData is used only when nothing is
			// stored there.
			SharedPreferences sharedPreferences = activity.getSharedPreferences("PARAM_SOURCE_TYPE", Context.MODE_PRIVATE);
			String macAddress = sharedPreferences.getString("PARAM_SOURCE_TYPE", null);
			if (macAddress == null) {
				macAddress = stbData.getMacNumber();
			}

			if (macAddress != null && macAddress.length() > 0) {
				builder.append(" \"").append(macAddress).append("\".");

			} else {
				builder.append(":");
			}

			result = builder.toString();
		}

		return result;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Built in onAttach, or in onCreate if still missing, so the controller exists before any
		// click. true is passed here, where DeregisterConfirmDialog passes false.
		if (this.presenter == null) {
			this.presenter = new DeregistrationController((Device) getArguments().getSerializable("mobileDeviceToDeregister"), true);
		}
		this.presenter.attach((FragmentActivity) activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		if (this.presenter == null) {
			this.presenter = new DeregistrationController((Device) getArguments().getSerializable("mobileDeviceToDeregister"), true);
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		AppLog.d("DeregistrationSettingsDialog", "onCreateView");
		View view = inflater.inflate(Layouts.dialog_deregister_device_settings, null, false);
		UpnpDevice stbData = (UpnpDevice) getArguments().getSerializable("stbData");
		Account account = (Account) getArguments().getSerializable("account");
		TextView scNumber = (TextView) view.findViewById(SettingsViewIds.deregisterSmartCardValueTextView);
		scNumber.setText(stbData.getScNumber());
		TextView accountNumber = (TextView) view.findViewById(SettingsViewIds.deregisterAccountNumberValueTextView);
		accountNumber.setText(account.getAccountNumber());
		TextView title = (TextView) view.findViewById(SettingsViewIds.deregisterTitleTextView);
		title.setText(buildMessage());
		Button button = (Button) view.findViewById(SettingsViewIds.deregisterButton);
		button.setOnClickListener(new DeregisterClickListener(this));
		return view;
	}

	@Override
	public void onDetach() {
		// This fragment is not retained and has no onDestroy, so the controller is reset on every
		// detach and attached again on the next onAttach.
		if (this.presenter != null) {
			this.presenter.reset();
		}
		super.onDetach();
	}
}
