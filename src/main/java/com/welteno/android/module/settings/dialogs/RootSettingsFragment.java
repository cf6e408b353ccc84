/*
 * Root settings screen. It shows the current device in a one-row list and wires four buttons: PIN
 * settings, factory reset, registered devices and bandwidth test. Each button's listener calls
 * back into this fragment. showFragment swaps fragments into the settings container through the
 * parent fragment's manager. showFragmentWithParentalCheck first loads the PIN settings and may
 * ask for the PIN. onAttach must run before onCreateView, because the device list needs the host
 * activity.
 */
package com.welteno.android.module.settings.dialogs;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.welteno.android.core.pin.PinSettings;
import com.welteno.android.core.pin.PinSettingsManager;
import com.welteno.android.core.util.AppLog;
import com.welteno.android.core.widgets.parental.PinEnterDialog;
import com.welteno.android.module.settings.Layouts;
import com.welteno.android.module.settings.RegisteredDevicesAdapter;
import com.welteno.android.module.settings.SettingsActivity;
import com.welteno.android.module.settings.SettingsCallback;
import com.welteno.android.module.settings.SettingsViewIds;
import com.welteno.ilite.starter.devreg.Device;

import java.util.ArrayList;

/**
 * Root settings fragment.
 * Contains the current device list and buttons for PIN settings, factory reset,
 * registered devices and bandwidth test.
 */
public final class RootSettingsFragment extends Fragment {
    /**
     * Set in onAttach and read in initDevicesAdapter for the current device.
     */
    private SettingsCallback settingsActivity;
    private ArrayList<Device> devices;
    private RegisteredDevicesAdapter devicesAdapter;

    private void initDevicesAdapter() {
        // A list with exactly one element: the device reported by the host activity.
        devices = new ArrayList<>(1);
        devices.add(settingsActivity.getDevice());
        // The parent fragment goes to the adapter, which needs this fragment to be nested.
        devicesAdapter = new RegisteredDevicesAdapter(devices, getParentFragment(), true);
    }

    final void showFragment(Fragment fragment, String tag) {
        if (fragment != null) {
            // Uses the FragmentManager that the parent fragment belongs to. A null fragment is
            // ignored.
            FragmentTransaction ft = getParentFragment().getFragmentManager().beginTransaction();
            ft.replace(SettingsViewIds.fragmentContainer, fragment, tag);
            ft.addToBackStack(null);
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            ft.commit();
        }
    }

    /**
     * Binds buttons in the list below devices ListView
     *
     * @param rootView Root fragment layout. Containts all buttons to bind
     */
    private void bindButtons(View rootView) {
        // Must run after initDevicesAdapter, otherwise the device list receives a null adapter.
        bindDeviceList(rootView);
        Button pinSettings = (Button) rootView.findViewById(SettingsViewIds.pinSettingsButton);
        pinSettings.setOnClickListener(new PinSettingsClickListener(this));

        Button resetPreferences = (Button) rootView.findViewById(SettingsViewIds.factoryResetButton);
        resetPreferences.setOnClickListener(new FactoryResetClickListener(this));

        Button registeredDevices =
                (Button) rootView.findViewById(SettingsViewIds.registeredDevicesButton);

        registeredDevices.setOnClickListener(new RegisteredDevicesClickListener(this));

        Button bandwithTestButton =
                (Button) rootView.findViewById(SettingsViewIds.bandwithTestButton);
        bandwithTestButton.setOnClickListener(new BandwidthTestClickListener(this));
    }

    final void showFragmentWithParentalCheck(final Fragment fragment, final String tag) {
        // Settings are reloaded on every call, so a change saved in PinSettingsDialog applies on
        // the next click.
        PinSettings settings = PinSettingsManager.getInstance().loadSettings(getActivity());
        if (settings.isSettingsProtected()) {
            // Show parental control dialog
            PinEnterDialog dialog = PinEnterDialog.newInstance();
            dialog.setResultListener(new ParentalVerifiedCallback(this, fragment, tag));
            // ParentalVerifiedCallback calls showFragment only when the PIN succeeds.
            dialog.show(getFragmentManager(), PinEnterDialog.TAG);
        } else {
            showFragment(fragment, tag);
        }
    }

    private void bindDeviceList(View root) {
        ListView deregisterListView =
                (ListView) root.findViewById(SettingsViewIds.deregisterCurrentDeviceListView);
        deregisterListView.setAdapter(devicesAdapter);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast requires the host to be a SettingsActivity, otherwise it throws
        // ClassCastException.
        this.settingsActivity = (SettingsActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppLog.d("RootSettingsFragment", "onCreateView");

        View rootView = inflater.inflate(Layouts.dialog_root_settings, null, false);
        // Builds the adapter before bindButtons needs it.
        initDevicesAdapter();
        bindButtons(rootView);
        return rootView;
    }
}
