/*
 * Starts the bandwidth chart only when a decoder is reachable. If StbMonitor reports
 * NOT_AVAILABLE, an info popup explains that the decoder was not detected and no activity is
 * started.
 */
package com.welteno.android.module.settings.dialogs;

import android.content.Intent;
import android.view.View;

import com.welteno.android.core.registration.StbMonitor;
import com.welteno.android.core.registration.StbState;
import com.welteno.android.core.widgets.popup.PopupManager;
import com.welteno.android.module.settings.ChartActivity;
import com.welteno.android.module.settings.Strings;

class BandwidthTestClickListener implements View.OnClickListener {
    final RootSettingsFragment rootFragment;

    BandwidthTestClickListener(RootSettingsFragment rootFragment) {
        this.rootFragment = rootFragment;
    }

    @Override
    public void onClick(View v) {
        if (StbMonitor.getState() == StbState.NOT_AVAILABLE) {
            // The popup takes the error message and the not-detected text, both read from the
            // fragment's activity.
            PopupManager.showInfo(rootFragment.getActivity(),
                    rootFragment.getActivity().getString(Strings.error_message_no_access_to_decoder),
                    rootFragment.getActivity().getString(Strings.registration_decoder_not_detected));
        } else {
            Intent intent = new Intent(rootFragment.getActivity(), ChartActivity.class);
            // ChartActivity is started from the root settings fragment, with
            // FLAG_ACTIVITY_NEW_TASK added to the intent.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            rootFragment.startActivity(intent);
        }
    }
}
