/*
 * Background task that renames the device through MobileDevicesManager, with a progress message
 * handled by its ProgressDialogTask base, and then updates the owning fragment. onPreExecute picks
 * up the fragment's target as a RenameListener when it is one, and doInBackground runs the rename.
 * onPostExecute then either notifies the listener, stores the new name and closes the dialog, or
 * shows an error popup.
 */
package com.welteno.android.core.widgets;

import android.support.v4.app.FragmentActivity;

import com.welteno.android.core.fragments.ProgressDialogTask;
import com.welteno.android.core.registration.MobileDevicesManager;
import com.welteno.android.core.registration.RegistrationStatus;
import com.welteno.android.core.widgets.popup.PopupManager;

class RenameTask extends ProgressDialogTask {
	final RenameDeviceFragment owner;
	private String newName = null;
	private RenameListener listener;

	RenameTask(RenameDeviceFragment owner, String newName) {
		super(owner.getFragmentManager(), owner.getString(StringRes.info_renaming_wait), true, true);
		this.owner = owner;
		this.newName = newName;
	}

	protected void onRenameFinished(RegistrationStatus status) {
		owner.pendingTasks.remove(this);
		FragmentActivity activity = owner.getActivity();
		// With no attached activity, the result is dropped apart from the base class's
		// post-execute handling.
		if (activity != null) {
			if (status == RegistrationStatus.SUCCESS) {
				if (listener != null) {
					listener.onDeviceRenamed(newName);
				}
				owner.device.setName(newName);
				owner.dismiss();
			} else {
				PopupManager.showError(activity,
						activity.getString(StringRes.error_renaming_failed_title),
						activity.getString(StringRes.error_renaming_failed_message));
			}
		}
		super.onPostExecute(status);
	}

	protected RegistrationStatus renameDevice(Void... params) {
		return MobileDevicesManager.renameDevice(newName);
	}

	@Override
	protected void onCancelled() {
		// Removing itself keeps cancelled tasks out of the owner's pending set.
		owner.pendingTasks.remove(this);
		super.onCancelled();
	}

	@Override
	protected void onPostExecute(Object status) {
		onRenameFinished((RegistrationStatus) status);
	}

	@Override
	protected void onPreExecute() {
		if (owner.getTargetFragment() != null && owner.getTargetFragment() instanceof RenameListener) {
			listener = (RenameListener) owner.getTargetFragment();
		}
		super.onPreExecute();
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return renameDevice((Void[]) params);
	}
}
