/*
 * Shows the registered devices. A RegisteredDevicesLoadTask fetches them off the main thread while
 * a cancellable progress dialog is displayed. The task dismisses that dialog and fills the list.
 * Running tasks are tracked in a shared set, and the dialog's cancel listener, the task's own
 * callbacks and onDetach all remove entries from it.
 */
package com.welteno.android.module.settings.dialogs;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welteno.android.core.fragments.ProgressDialogFragment;
import com.welteno.android.core.util.ThreadUtils;
import com.welteno.android.module.settings.Layouts;
import com.welteno.android.module.settings.RegisteredDevicesAdapter;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Shows the list of registered devices
 */
public final class RegisteredDevicesDialog extends Fragment {

    RegisteredDevicesAdapter registeredDevicesAdapter;
    /**
     * Set to null by the load task once dismissed, so it is dismissed only once.
     */
    ProgressDialogFragment loadingDialog;

    /**
     * Read by RegisteredDevicesLoadTask to find the list when loading finishes.
     */
    View rootView;

    /**
     * Tasks started by this fragment, cancelled on detach
     */
    final Set<AsyncTask<?, ?, ?>> runningTasks = new LinkedHashSet<>();

    public static RegisteredDevicesDialog newInstance() {
        return new RegisteredDevicesDialog();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only a fresh creation builds the view and starts loading. With saved state, no view is
        // returned.
        if (savedInstanceState == null) {
            rootView = inflater.inflate(Layouts.dialog_registered_devices_settings, null, false);

            final RegisteredDevicesLoadTask loadTask = new RegisteredDevicesLoadTask(this);
            // The task is added before it starts, so onDetach can cancel it even if loading has
            // not finished.
            this.runningTasks.add(loadTask);
            ThreadUtils.execute(loadTask, new Void[0]);

            loadingDialog = ProgressDialogFragment.newInstance();
            loadingDialog.show(getFragmentManager(), null);
            loadingDialog.setCancelable(true);
            loadingDialog.setCancelListener(new RegisteredDevicesCancelListener(this, loadTask));

            return rootView;
        }
        return null;
    }

    @Override
    public void onDetach() {
        // The loop runs over a copy because each pass removes the task from runningTasks.
        // Cancellation errors are swallowed so every task is still removed.
        for (AsyncTask<?, ?, ?> asyncTask : new LinkedHashSet<>(this.runningTasks)) {
            try {
                asyncTask.cancel(true);
            } catch (Throwable e) {
            } finally {
                this.runningTasks.remove(asyncTask);
            }
        }

        super.onDetach();
    }
}
