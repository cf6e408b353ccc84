/*
 * Main settings screen: an outer layout with service provider, other-settings and reminder
 * buttons, plus an inner container whose contents depend on the registration state. onCreateView
 * puts a WaitFragment in the inner container and binds the buttons. Each onStart launches a
 * RegistrationStateTask, whose result returns through showStateFragment to swap in
 * RootSettingsFragment or NotRegisteredFragment. onStop cancels the task, and a cancelled
 * AsyncTask skips onPostExecute, so no swap happens after the fragment stops.
 */
package com.welteno.android.module.settings.dialogs;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.welteno.android.core.util.AppLog;
import com.welteno.android.core.util.ThreadUtils;
import com.welteno.android.core.widgets.AlphaTextView;
import com.welteno.android.core.widgets.RenameListener;
import com.welteno.android.module.settings.Layouts;
import com.welteno.android.module.settings.SettingsActivity;
import com.welteno.android.module.settings.SettingsViewIds;
import com.welteno.ilite.starter.devreg.DevregException;
import com.welteno.ilite.starter.devreg.DeviceRegistry;

/**
 * Fragment holding main settings screen
 */
public final class SettingsRootFragment extends Fragment implements RenameListener {
    public static final String TAG = SettingsRootFragment.class.getSimpleName();
    /**
     * Holds the task started by the latest onStart, and is null after onStop.
     */
    private RegistrationStateTask stateTask;

    /**
     * The debug playback configuration button is always hidden on this screen.
     */
    private void hideDebugButton(View rootLayout) {
        ((Button) rootLayout.findViewById(SettingsViewIds.button_debug_playback_configuration)).setVisibility(View.GONE);
    }

    /**
     * Does nothing if the fragment is detached or the inner container is not in the activity's
     * views, so nothing is committed into a missing container. Only a device that is both
     * registered and valid reaches RootSettingsFragment, after the local device is handed to
     * SettingsActivity. A DevregException from getLocalDevice propagates to the caller. Any other
     * combination shows NotRegisteredFragment with the registered flag; for example, (true, false)
     * produces the not-verified text.
     */
    final void showStateFragment(boolean isRegistered, boolean isValid) throws DevregException {
        if (getActivity() != null &&
                getActivity().findViewById(SettingsViewIds.fragmentContainerInner) != null) {
            if (isRegistered && isValid) {
                // Device is registered so show the new Fragment
                final FragmentActivity activity = getActivity();
                if (activity != null && activity instanceof SettingsActivity) {
                    ((SettingsActivity) activity).setDevice(DeviceRegistry.getLocalDevice());
                }
                Fragment rootSettingsFragment = new RootSettingsFragment();
                // The child manager keeps the inner fragments inside this fragment, apart from the
                // outer container that the button listeners replace.
                FragmentManager fm = getChildFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.replace(SettingsViewIds.fragmentContainerInner, rootSettingsFragment, "RootSettingsFragment");
                ft.commit();

            } else {
                // Create new fragment to add (placeholder)
                Fragment fragment = new NotRegisteredFragment();

                //Include provided data
                final Bundle data = new Bundle();
                data.putBoolean("IS_REGISTERED", isRegistered);
                fragment.setArguments(data);

                // Add the fragment
                final FragmentManager fm = getChildFragmentManager();
                final FragmentTransaction ft = fm.beginTransaction();
                ft.replace(SettingsViewIds.fragmentContainerInner, fragment, NotRegisteredFragment.TAG);
                ft.commit();
            }
        }
    }

    @Override
    public void onDeviceRenamed(String deviceName) {
        FragmentActivity activity = getActivity();
        // Null or empty names are ignored. Either label may be absent from the current screen, in
        // which case it is skipped.
        if (activity != null && deviceName != null && !deviceName.isEmpty()) {
            AlphaTextView unregisterTextView = (AlphaTextView) activity.findViewById(SettingsViewIds.unregisterDeviceTextView);
            AlphaTextView renameTextView = (AlphaTextView) activity.findViewById(SettingsViewIds.renameDeviceTextView);
            if (unregisterTextView != null) {
                unregisterTextView.setText(deviceName);
            }
            if (renameTextView != null) {
                renameTextView.setText(deviceName);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        AppLog.d(TAG, "onCreateView");
        View rootLayout = inflater.inflate(Layouts.general_layout,
                null,
                false);
        //At the moment we don't know whether device is registered or not
        Fragment fragment = new WaitFragment();
        // The WaitFragment stays in the inner container until RegistrationStateTask reports the
        // state.
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(SettingsViewIds.fragmentContainerInner, fragment, WaitFragment.TAG);
        ft.commit();

        hideDebugButton(rootLayout);

        //Listeners
        final Button serviceProviderSettingsButton = (Button) rootLayout.findViewById(SettingsViewIds.serviceProviderButton);
        serviceProviderSettingsButton.setOnClickListener(new ServiceProviderClickListener(this));

        final View otherSettingsButton = rootLayout
                .findViewById(SettingsViewIds.otherSettingsButton);
        otherSettingsButton.setOnClickListener(new OtherSettingsClickListener(this));

        final View reminderSettingsButton = rootLayout
                .findViewById(SettingsViewIds.reminderSettingsButton);
        reminderSettingsButton.setOnClickListener(new ReminderSettingsClickListener(this));
        return rootLayout;
    }

    @Override
    public void onStart() {
        // Cancelling a task left over from an earlier start stops an old result from replacing a
        // newer one. cancel(true) may also interrupt the background thread.
        if (this.stateTask != null) {
            this.stateTask.cancel(true);
        }
        this.stateTask = new RegistrationStateTask(this);
        ThreadUtils.execute(this.stateTask, new Void[0]);
        super.onStart();
    }

    @Override
    public void onStop() {
        if (this.stateTask != null) {
            this.stateTask.cancel(true);
            this.stateTask = null;
        }
        super.onStop();
    }
}
