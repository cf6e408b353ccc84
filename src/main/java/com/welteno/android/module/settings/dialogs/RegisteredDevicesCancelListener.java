/*
 * Runs when the loading progress dialog is cancelled. It cancels the device load task, drops it
 * from the owner's task set, and pops the back stack to leave RegisteredDevicesDialog.
 */
package com.welteno.android.module.settings.dialogs;

import com.welteno.android.core.fragments.CancelListener;

class RegisteredDevicesCancelListener implements CancelListener {
    final RegisteredDevicesDialog owner;
    final RegisteredDevicesLoadTask task;

    RegisteredDevicesCancelListener(RegisteredDevicesDialog owner, RegisteredDevicesLoadTask task) {
        this.owner = owner;
        this.task = task;
    }

    @Override
    public void onCancel() {
        task.cancel(true);
        owner.runningTasks.remove(task);
        owner.getFragmentManager().popBackStack();
    }

}
