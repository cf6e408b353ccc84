/*
 * Supplies one row per device to a list view. Each row shows the device name with an unregister
 * click target bound to that device. When renaming is enabled, it also shows a rename target that
 * opens a rename dialog through the owning fragment. Items are read live from the given list by
 * position.
 */
package com.welteno.android.module.settings;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.welteno.android.core.widgets.AlphaTextView;
import com.welteno.ilite.starter.devreg.Device;

import java.util.List;

/**
 * The Class RegisteredDevicesAdapter.
 */
public final class RegisteredDevicesAdapter extends BaseAdapter {

	/** The Constant TAG. */
	static final String TAG=RegisteredDevicesAdapter.class.getName();
	
	/** The devices. */
	private final List<Device> devices;
	
	/** The fragment. */
	Fragment fragment;
	
	/** The rename enabled. */
	private final boolean renameEnabled;

	/**
	 * Instantiates a new registered devices adapter.
	 *
	 * @param devices the devices
	 * @param fragment the fragment
	 * @param renameEnabled the rename enabled
	 */
	public RegisteredDevicesAdapter(List<Device> devices, Fragment fragment, boolean renameEnabled) {
		// Stored by reference, so the list's current size and contents are what getCount and
		// getItem return.
		this.devices = devices;
		this.fragment = fragment;
		this.renameEnabled=renameEnabled;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#finalize()
	 */
	@Override
	protected void finalize() throws Throwable {
		// Drops the fragment reference when the adapter is finalized.
		fragment = null;
		super.finalize();
	}

	/* (non-Javadoc)
	 * @see android.widget.BaseAdapter#getCount()
	 */
	@Override
	public int getCount() {
		return devices.size();
	}

	/* (non-Javadoc)
	 * @see android.widget.BaseAdapter#getItem(int)
	 */
	@Override
	public Object getItem(int position) {
		return devices.get(position);
	}

	/* (non-Javadoc)
	 * @see android.widget.BaseAdapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so rows are told apart only by position.
		return 0;
	}

	/* (non-Javadoc)
	 * @see android.widget.BaseAdapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A view is inflated only when no recycled one is given, so every per-row value below is
		// set again on each bind.
		if (convertView == null) {
			LayoutInflater mInflater = LayoutInflater.from(fragment
					.getActivity());
			convertView = mInflater.inflate(
					Layouts.registered_devices_list_element, parent, false);
		}
		Device device = devices.get(position);
		LinearLayout destroyLayout = (LinearLayout) convertView
				.findViewById(SettingsViewIds.unRegisterDeviceLinearLayout);
		AlphaTextView destroyTextView = (AlphaTextView) convertView
				.findViewById(SettingsViewIds.unregisterDeviceTextView);
		destroyTextView.setText(device.getName());
		// A new listener on each bind ties a recycled row to its current device.
		destroyLayout
				.setOnClickListener(new UnregisterDeviceClickListener(
						device, fragment));

		// renameEnabled is final, so all rows of one adapter take the same branch. A hidden rename
		// layout therefore never needs to be shown again.
		if(!renameEnabled){
			convertView.findViewById(SettingsViewIds.renameDeviceLinearLayout).setVisibility(View.GONE);
		} else {
			AlphaTextView renameTextView=(AlphaTextView) convertView
					.findViewById(SettingsViewIds.renameDeviceTextView);
			renameTextView.setText(device.getName());
			LinearLayout renameLinearLayout=(LinearLayout) convertView
					.findViewById(SettingsViewIds.renameDeviceLinearLayout);
			renameLinearLayout.setOnClickListener(new RenameDeviceClickListener(this, device));
		}

		return convertView;
	}

}
