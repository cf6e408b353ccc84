/*
 * Performs the deregistration of the owner's device off the main thread and reports the outcome on
 * it. doInBackground decides by MAC whether the device is this one, calls the matching
 * RegistrationManager method and returns its status. onResult drops the task from the owner's
 * pendingTasks and closes the progress dialog. If the owner is still attached, it shows a
 * non-cancelable success or error popup whose listener finishes the activity.
 */
package com.welteno.android.module.settings;

import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;

import com.welteno.android.core.registration.RegistrationManager;
import com.welteno.android.core.registration.RegistrationStatus;
import com.welteno.android.core.util.AppLog;
import com.welteno.android.core.widgets.popup.PopupDialogFragment;
import com.welteno.android.core.widgets.popup.PopupManager;
import com.welteno.ilite.starter.devreg.Device;
import com.welteno.ilite.starter.devreg.DeviceRegistry;
import com.welteno.ilite.multiroom.MultiroomException;

/**
 * The Class DeregistrationTask.
 */
class DeregistrationTask extends AsyncTask<Void, Void, RegistrationStatus> {

	/** The owner. */
	final DeregistrationController owner;

	/**
	 * Instantiates a new deregistration task.
	 *
	 * @param owner the owner
	 */
	DeregistrationTask(DeregistrationController owner) {
		this.owner = owner;
	}

	/* (non-Javadoc)
	 * @see android.os.AsyncTask#doInBackground(Params[])
	 */
	@Override
	protected RegistrationStatus doInBackground(Void... p) {
		// ERROR_GENERAL stays the result when the call throws MultiroomException, so the error
		// popup still appears.
		RegistrationStatus result = RegistrationStatus.ERROR_GENERAL;
		Device tmpLocalDevice = null;
		// If the local device cannot be read, the device counts as not local and goes through
		// deregisterDevice.
		try {
			tmpLocalDevice = DeviceRegistry.getLocalDevice();
		} catch (Throwable th) {
			//ignore
		}
		final Device localDevice = tmpLocalDevice;
		// Devices are matched by MAC address. The controller's constructor rejects a null device,
		// so owner.device is set.
		final boolean isLocal = localDevice != null
				&& owner.device.getMac().equals(localDevice.getMac());
		try {
			// The local device uses unregister; any other device is deregistered by reference.
			result = isLocal ? RegistrationManager.unregister()
					: RegistrationManager.deregisterDevice(owner.device);
		} catch (MultiroomException e) {
			AppLog.e(DeregistrationController.TAG, e.getMessage());
		}
		return result;
	}

	/* (non-Javadoc)
	 * @see android.os.AsyncTask#onCancelled()
	 */
	@Override
	protected void onCancelled() {
		// Keeps pendingTasks listing only live tasks when the task is cancelled, for example by
		// the controller's reset.
		owner.pendingTasks.remove(this);
		super.onCancelled();
	}

	/* (non-Javadoc)
	 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
	 */
	@Override
	protected void onPostExecute(RegistrationStatus status) {
		onResult(status);
	}

	/**
	 * On result.
	 *
	 * @param status the status
	 */
	protected void onResult(RegistrationStatus status) {
		// Removal comes first so the set shrinks even when the owner is detached and nothing is
		// shown.
		owner.pendingTasks.remove(this);
		if (owner.progressFragment != null) {
			owner.progressFragment.dismiss();
			owner.progressFragment = null;
		}
		final FragmentActivity activity = owner.activity;
		if (activity == null) {
			// 	explicitly detached, task stopped
			return;
		}
		// Recomputed on the main thread rather than carried over from doInBackground.
		Device tmpLocalDevice = null;
		try{
			tmpLocalDevice = DeviceRegistry.getLocalDevice();
		} catch(Throwable th){
			//ignore
		}
		final Device localDevice = tmpLocalDevice;
		final boolean isLocal = localDevice != null && owner.device.getMac().equals(localDevice.getMac());
		if (status == RegistrationStatus.SUCCESS) {
			// A local success tells the activity there is no current device, which rebuilds the
			// settings screen. A remote success only pops the current back stack entry.
			if (isLocal) {
				owner.dispatchEvent(DeviceState.NO_CURRENT_DEVICE);
			} else {
				owner.popBackStack();
			}
			PopupDialogFragment f = PopupManager.showInfo(activity,
					activity.getString(Strings.deregistered_successfully_title),
					activity.getString(Strings.deregistered_successfully_message));
			// Not cancelable, so the popup closes only through an action, and that action finishes
			// the activity.
			f.setCancelable(false);
			f.addListener(new DeregistrationSuccessListener(this, activity));
		} else {
			String errorMessage = RegistrationStatus.getErrorText(activity,
					status).toString();
			// The title carries the status code in brackets, so code 5 gives the failure title
			// followed by (5).
			PopupDialogFragment f = PopupManager.showError(activity, String.format("%s (%s)", activity.getString(Strings.deregistered_failure_title), status.getCode()), errorMessage);
			f.setCancelable(false);
			f.addListener(new DeregistrationFailureListener(this, activity));
		}
	}
}
