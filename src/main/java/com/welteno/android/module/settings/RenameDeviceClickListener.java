/*
 * Opens a RenameDeviceFragment for one device in the adapter's fragment manager. That fragment is
 * set as its target with request code 0, so results can be sent back to the fragment.
 */
package com.welteno.android.module.settings;

import android.view.View;

import com.welteno.android.core.widgets.RenameDeviceFragment;
import com.welteno.ilite.starter.devreg.Device;

class RenameDeviceClickListener implements View.OnClickListener {

	final RegisteredDevicesAdapter adapter;
	final Device device;

	RenameDeviceClickListener(RegisteredDevicesAdapter adapter, Device device) {

		this.adapter = adapter;
		this.device = device;
	}

	@Override
	public void onClick(View v) {
		RenameDeviceFragment f = RenameDeviceFragment.newInstance(device);
		f.setTargetFragment(adapter.fragment, 0);
		f.show(adapter.fragment.getFragmentManager(), RenameDeviceFragment.TAG);
	}

}
