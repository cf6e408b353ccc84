/*
 * Starts deregistering a device chosen in the max-devices dialog. It shows a progress dialog
 * stored on that dialog, adds a DeregisterTask to its pending set so onDetach can cancel it, and
 * runs the task with the chosen device as the only parameter.
 */
package com.welteno.android.module.registration;

import com.welteno.android.core.fragments.ProgressDialogFragment;
import com.welteno.android.core.util.ThreadUtils;
import com.welteno.ilite.starter.devreg.Device;

class DeregisterRequestListener implements DeviceSelectionListener {

	final MaxDevicesRegisteredDialog dialog;

	DeregisterRequestListener(MaxDevicesRegisteredDialog dialog){
		this.dialog = dialog;
	}
	
	@Override
	public void onDeviceSelected(Device device) {
		dialog.progressDialog = ProgressDialogFragment.newInstance();
		dialog.progressDialog.show(dialog.getFragmentManager(), dialog.getString(R.string.registration_deregister));
		DeregisterTask task = new DeregisterTask(dialog);
		dialog.pendingTasks.add(task);
		ThreadUtils.execute(task, new Device[]{device});	
	}

}
