package com.welteno.android.module.settings.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welteno.android.core.intent.IntentConfig;
import com.welteno.android.core.pin.PinSettings;
import com.welteno.android.core.pin.PinSettingsManager;
import com.welteno.android.core.util.AppLog;
import com.welteno.android.module.settings.Layouts;
import com.welteno.android.module.settings.SettingsViewIds;
import com.welteno.android.module.settings.Strings;

import java.util.ArrayList;
import java.util.List;

/**
 * Parental Control settings fragment.
 * Shows the PIN change button, the program protection level
 * and the protection checkboxes (purchase, settings, channels, recording).
 */
public class PinSettingsDialog extends Fragment implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, ProgramProtectionListener {

    /**
     * Set in onCreateView. Every bind method and click handler below looks up views from it, so
     * they must run only after inflation.
     */
    private View rootView;
    // Program protection labels to show depending on selected protection level
    List<String> programProtectionLabels;

    // Program protection status text view
    private TextView programProtectionStatusView;
    // Parental Control manager
    private PinSettingsManager parentalManager;
    // Current protection settings (protection levels, PIN, etc)
    PinSettings protectionSettings;

    /**
     * Creates program protection labels.
     *
     * @param context Context
     * @param offsets Array with offset values. Example: {0, 12, 18}.
     *                First element is offset for default value 0.
     * @return Program protection labels to show. Example: Inactive, 12+, 18+
     */
    public static List<String> createProgramProtectionLabels(Context context, int[] offsets) {
        // There is one label per offset, so a rating is a direct index into this list. Example:
        // offsets {0, 12, 18} give three labels, and rating 2 shows "18+".
        List<String> labels = new ArrayList<>(offsets.length);

        for (int i = 0; i < offsets.length; i++) {
            // first item - inactive protection text label

            if (i == 0) {
                // The value at offsets[0] is never shown; index 0 always maps to the inactive
                // text.
                labels.add(context.getString(Strings.settings_program_protection_inactive));
            } else {
                labels.add(offsets[i] + "+");
            }
        }
        return labels;
    }

    /**
     * Shows the current program protection level and adds a click listener
     * to the Program Protection change button which opens ProgramProtectionDialog.
     */
    private void bindProgramProtection() {
        programProtectionStatusView =
                (TextView) rootView.findViewById(SettingsViewIds.programProtectionStatusTextView);
        // The stored rating must lie between 0 and offsets.length - 1, or get() throws.
        programProtectionStatusView.setText(programProtectionLabels.get(protectionSettings.getRating()));

        Button programProtectionButton =
                (Button) rootView.findViewById(SettingsViewIds.programProtectionButton);
        programProtectionButton.setOnClickListener(new OpenProgramProtectionListener(this));
    }

    /**
     * Adds appropriate OnCheckedChangeListener to the checkbox in LinearLayout container.
     * Sets initial protection status from protectionSettings.
     * Checkbox tag is used as protection type.
     *
     * @param container LinearLayout container id
     * @param type protection type
     */
    private void bindProtectionCheckBox(int container, int type) {
        LinearLayout layout = (LinearLayout) rootView.findViewById(container);
        // Each container layout must hold the checkbox as its second child; onClick relies on the
        // same position.
        CheckBox checkBox = (CheckBox) layout.getChildAt(1);
        // The listener is attached after setChecked, so the initial state is not written back into
        // the settings.
        checkBox.setChecked(protectionSettings.isProtected(type));
        // The tag must be set before any check change, because onCheckedChanged unboxes it as the
        // protection type.
        checkBox.setTag(type);
        // A click anywhere on the row toggles the checkbox through onClick.
        layout.setOnClickListener(this);
        checkBox.setOnCheckedChangeListener(this);
    }

    void showFragment(Fragment fragment, String tag) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.replace(SettingsViewIds.fragmentContainer, fragment, tag);
        ft.addToBackStack(null);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.commit();
    }

    /**
     * Changes PIN
     */
    private void bindChangePinButton() {
        Button changePin = (Button) rootView.findViewById(SettingsViewIds.changePinButton);
        changePin.setOnClickListener(new ChangePinClickListener(this));
    }

    /**
     * Saves selected Program Protection passed with callback.
     * The selected value is saved to protectionSettings as well.
     *
     * @param entry selected entry index
     */
    @Override
    public void onProgramProtectionChanged(int entry) {
        AppLog.i("PARENTAL_TAG", "onProgramProtectionChanged:" + entry);
        // The rating is saved at once, unlike checkbox changes, which are saved only in onDetach.
        protectionSettings.setRating(entry);
        parentalManager.saveSettings(getActivity(), protectionSettings);
        programProtectionStatusView.setText(programProtectionLabels.get(entry));
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the in-memory settings change here; they reach storage in onDetach.
        int type = (Integer) buttonView.getTag();
        protectionSettings.setProtection(type, isChecked);
    }

    /**
     * Toggles checkbox inside LinearLayout
     * @param v Container view
     */
    @Override
    public void onClick(View v) {
        LinearLayout layout = (LinearLayout) v;
        CheckBox checkBox = (CheckBox) layout.getChildAt(1);
        // toggle() fires onCheckedChanged, so row clicks and direct checkbox clicks update the
        // settings the same way.
        checkBox.toggle();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppLog.d("PinSettingsDialog", "onCreateView");
        this.parentalManager = PinSettingsManager.getInstance();
        // Settings and labels must be loaded before the bind calls below, which read both.
        protectionSettings = parentalManager.loadSettings(getActivity());

        programProtectionLabels =
                createProgramProtectionLabels(getActivity(), IntentConfig.offsets);

        rootView = inflater.inflate(Layouts.dialog_pin_settings, null, false);

        bindChangePinButton();
        bindProgramProtection();
        // protection types: 0 - purchase, 1 - settings, 2 - channels, 3 - recording
        bindProtectionCheckBox(SettingsViewIds.purchaseProtection, 0);
        bindProtectionCheckBox(SettingsViewIds.settingsProtection, 1);
        bindProtectionCheckBox(SettingsViewIds.channelProtection, 2);
        bindProtectionCheckBox(SettingsViewIds.recordingProtection, 3);
        return rootView;
    }

    @Override
    public void onDetach() {
        AppLog.i("PARENTAL_TAG", "onDeatach");
        // Persists the checkbox changes collected since onCreateView, before super.onDetach runs.
        parentalManager.saveSettings(getActivity(), protectionSettings);
        super.onDetach();
    }

}
