/*
 * Loads registered devices from MobileDevicesManager on a background thread. On the main thread it
 * then removes itself from the owner's task set, dismisses the progress dialog, and binds the
 * result to the owner's list.
 */
package com.welteno.android.module.settings.dialogs;

import android.os.AsyncTask;
import android.widget.ListView;

import com.welteno.android.core.registration.MobileDevicesManager;
import com.welteno.android.module.settings.RegisteredDevicesAdapter;
import com.welteno.android.module.settings.SettingsViewIds;
import com.welteno.ilite.starter.devreg.Device;

import java.util.List;

class RegisteredDevicesLoadTask extends AsyncTask<Void, Void, List<Device>> {
    final RegisteredDevicesDialog owner;

    RegisteredDevicesLoadTask(RegisteredDevicesDialog owner) {
        this.owner = owner;
    }

    protected List<Device> loadDevices(Void... params) {
        // Runs on the AsyncTask worker thread by way of doInBackground.
        return MobileDevicesManager.getDevices();
    }

    protected void onDevicesLoaded(final List<Device> devices) {
        // Runs on the main thread from onPostExecute, so it does not race with onDetach over the
        // set.
        owner.runningTasks.remove(this);
        if (owner.loadingDialog != null) {
            owner.loadingDialog.dismiss();
            owner.loadingDialog = null;
        }

        // getActivity is null once the fragment is detached, and then the result is dropped after
        // the dialog is closed.
        if (owner.getActivity() != null) {
            final ListView registeredDevices =
                    (ListView) owner.rootView.findViewById(SettingsViewIds.registeredDevicesListView);
            owner.registeredDevicesAdapter =
                    new RegisteredDevicesAdapter(devices, owner, false);
            registeredDevices.setAdapter(owner.registeredDevicesAdapter);
        }
    }

    @Override
    protected List<Device> doInBackground(Void... params) {
        return this.loadDevices(params);
    }

    @Override
    protected void onCancelled() {
        // Removing a task that is already gone has no effect, so cancel paths that also remove it
        // do no harm.
        owner.runningTasks.remove(this);
        super.onCancelled();
    }

    @Override
    protected void onPostExecute(List<Device> devices) {
        onDevicesLoaded(devices);
    }
}
