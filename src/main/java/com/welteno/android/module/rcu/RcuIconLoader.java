/*
 * Searches the network in the background for devices for the icon, showing a progress dialog, and
 * then opens the remote control activity or resets the icon. doInBackground delegates to
 * getStbsInNetwork, and onPostExecute casts the result back to a device list for handleStbList. If
 * no device is found, and also on cancellation, the ModuleUtils lock is released. When devices are
 * found, RcuActivity is started instead.
 */
package com.welteno.android.module.rcu;

import android.content.Intent;

import com.welteno.android.core.fragments.ProgressDialogTask;
import com.welteno.android.core.registration.UpnpDevice;
import com.welteno.android.core.util.ModuleUtils;

import java.util.List;

class RcuIconLoader extends ProgressDialogTask {

    final RcuIcon icon;
    final android.support.v4.app.FragmentActivity activity;

    public RcuIconLoader(RcuIcon icon, android.support.v4.app.FragmentActivity activity) {
        super(activity.getSupportFragmentManager(), null, true);
        this.icon = icon;
        this.activity = activity;
    }

    protected List<UpnpDevice> loadInBackground(Void... args) {
        return this.icon.getStbsInNetwork();
    }

    protected void handleStbList(List<UpnpDevice> result) {
        // Treats null and empty alike as "no devices", then re-initialises the icon.
        if (result == null || result.size() == 0 || result.isEmpty()) {
            this.icon.init();
            ModuleUtils.releaseLock();
        } else {
            Intent rcuIntent = new Intent(this.icon.getContext(), RcuActivity.class);
            this.icon.getContext().startActivity(rcuIntent);
        }
        // Calls the base class so that its own post-execute handling still runs on both paths.
        super.onPostExecute(result);
    }

    @Override
    protected void onPostExecute(Object result) {
        // The cast matches because doInBackground returns the list produced by loadInBackground.
        this.handleStbList((List<UpnpDevice>) result);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return loadInBackground((Void[]) params);
    }

    @Override
    protected void onCancelled() {
        // Releases the lock before the base cancel handling, just as the empty-result path does.
        ModuleUtils.releaseLock();
        super.onCancelled();
    }
}
