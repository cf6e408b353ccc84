/*
 * Dialog fragment for renaming a device. It shows an edit field prefilled with the device's
 * current name, plus confirm and cancel buttons wired to separate listener classes. The device
 * comes in through newInstance and is saved to the instance state bundle so it survives
 * recreation. Rename tasks started by the confirm listener are tracked in a shared set and
 * cancelled when the fragment stops.
 */
package com.welteno.android.core.widgets;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.welteno.android.core.util.AppLog;
import com.welteno.ilite.starter.devreg.Device;

import java.util.LinkedHashSet;
import java.util.Set;

public class RenameDeviceFragment extends DialogFragment {
	public static final String TAG = RenameDeviceFragment.class.getSimpleName();

	Device device;
	/**
	 * Insertion-ordered set shared with ConfirmClickListener, which adds tasks, and RenameTask,
	 * which removes itself when it finishes or is cancelled.
	 */
	final Set<AsyncTask<?, ?, ?>> pendingTasks = new LinkedHashSet<AsyncTask<?, ?, ?>>();

	public static RenameDeviceFragment newInstance(Device device) {
		RenameDeviceFragment fragment = new RenameDeviceFragment();
		fragment.setDevice(device);
		return fragment;
	}

	private void bindCancelButton(View layout) {
		layout.findViewById(ViewIdResources.renameCancelButton).setOnClickListener(new CancelClickListener(this));
	}

	private void bindConfirmButton(View layout) {
		layout.findViewById(ViewIdResources.renameConfirmButton).setOnClickListener(new ConfirmClickListener(this, layout));
	}

	private void setDevice(Device device) {
		this.device = device;
	}

	private void initNameField(View layout) {
		EditText nameEditText = (EditText) layout.findViewById(ViewIdResources.newDeviceNameEditText);
		nameEditText.setText(getDevice().getName());
		// Places the cursor after the prefilled name.
		nameEditText.setSelection(nameEditText.getText().length());
		nameEditText.requestFocus();
	}

	public Device getDevice() {
		return device;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A recreated fragment gets its device back from the bundle, because newInstance set it
		// only on the first instance.
		if (savedInstanceState != null) {
			this.setDevice((Device)savedInstanceState.getSerializable("mobileDeviceToRename"));
		}
		setStyle(0, StyleIds.AppTheme_ProgressDialogTheme);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		AppLog.d(TAG, "onCreateView");
		View layout = inflater.inflate(LayoutIds.dialog_rename_device_settings, container, false);
		initNameField(layout);
		bindConfirmButton(layout);
		bindCancelButton(layout);

		return layout;
	}

	@Override
	public void onSaveInstanceState(Bundle bundle) {
		super.onSaveInstanceState(bundle);
		bundle.putSerializable("mobileDeviceToRename", this.getDevice());
	}

	@Override
	public void onStop() {
		// Iterating over a copy lets tasks leave pendingTasks during the loop, and the finally
		// removes each task even if cancel throws.
		for (AsyncTask<?, ?, ?> pendingTask : new LinkedHashSet<AsyncTask<?, ?, ?>>(pendingTasks)) {
			try {
				pendingTask.cancel(true);
			} catch (Throwable ignored) {

			} finally {
				pendingTasks.remove(pendingTask);
			}
		}
		dismiss();
		super.onStop();
	}

}
