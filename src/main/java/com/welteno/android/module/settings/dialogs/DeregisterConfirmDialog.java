/*
 * Confirm popup for deregistering a device, driven by a DeregistrationController that lives as
 * long as the fragment instance. newInstance packs the title, message, button labels, popup type
 * and device into the arguments. The controller is built from that device and attached to each new
 * activity. It is registered as the listener while the view exists and reset on detach.
 */
package com.welteno.android.module.settings.dialogs;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welteno.android.core.widgets.popup.PopupDialogFragment;
import com.welteno.android.module.settings.DeregistrationController;
import com.welteno.android.module.settings.Strings;
import com.welteno.ilite.starter.devreg.Device;

public class DeregisterConfirmDialog extends PopupDialogFragment {
	private DeregistrationController presenter;

	public static DeregisterConfirmDialog newInstance(Context context, Device mobileDeviceToDeregister) {
		DeregisterConfirmDialog fragment = new DeregisterConfirmDialog();

		Bundle args = new Bundle();
		args.putString("head", context.getString(Strings.settings_deregistration_title));
		// The body here is always the other-device message, unlike DeregisterClickListener, which
		// chooses between two messages.
		args.putString("body", context.getString(Strings.settings_deregistration_message_someone));
		args.putBoolean("buttonsLayout", true);
		args.putStringArray("buttons", new String[]{
				context.getString(Strings.button_confirm),
				context.getString(Strings.button_cancel)});
		args.putString("type", "confirm");
		args.putSerializable("mobileDeviceToDeregister", mobileDeviceToDeregister);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// onAttach runs before onCreate, so the controller is normally built here. The same guard
		// in onCreate repeats the check. The false flag differs from the true flag that
		// DeregisterDeviceDialog passes.
		if (this.presenter == null) {
			this.presenter = new DeregistrationController((Device) getArguments().getSerializable("mobileDeviceToDeregister"), false);
		}
		this.presenter.attach((FragmentActivity) activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		if (this.presenter == null) {
			this.presenter = new DeregistrationController((Device) getArguments().getSerializable("mobileDeviceToDeregister"), false);
		}
		super.onCreate(savedInstanceState);
		// A retained instance survives activity recreation, so the same controller is reset on
		// detach and attached to the new activity instead of being rebuilt.
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
							 ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		addListener(this.presenter);
		return view;
	}

	@Override
	public void onDestroy() {
		// On final removal onDestroy runs before onDetach, so nulling the controller here makes
		// onDetach skip reset.
		this.presenter = null;
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		removeListener(this.presenter);
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		if (this.presenter != null) {
			this.presenter.reset();
		}
		super.onDetach();
	}
}
