/*
 * Turns display-connection broadcasts into native state updates. Each action string is matched in
 * turn and mapped to a boolean HDMI or Miracast state, which is passed to DRMAgentNativeBridge.
 * Nothing is kept between broadcasts.
 */
package com.obmelia.drmagent.v2.internal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Passes the HDMI and wireless display broadcasts that DRMAgentImpl.addHDMIBroadcastReceiver
 * registers on to the native layer.
 */
final class HDMIBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        DRMUtilities.logDebug("HDMIBroadcastReceiver", "Received " + action);
        if ("HDMI_CONNECTED".equals(action)) {
            DRMAgentNativeBridge.setHDMIState(true);
        } else if ("HDMI_DISCONNECTED".equals(action)) {
            DRMAgentNativeBridge.setHDMIState(false);
        } else if ("com.motorola.intent.action.externaldisplaystate".equals(action)) {
            // This action carries the state under "hdmi" rather than "state"; a missing extra
            // reads as disconnected.
            DRMAgentNativeBridge.setHDMIState(intent.getBooleanExtra("hdmi", false));
        } else if ("android.intent.action.WIDI_TURNED".equals(action)) {
            // Only this action updates the Miracast state. Every other action, including
            // unrecognized ones, falls through to an HDMI update, and a missing extra reads as
            // false.
            DRMAgentNativeBridge.setMiracastState(intent.getBooleanExtra("state", false));
        } else {
            // android.intent.action.HDMI_PLUGGED and HDMI_PLUG carry the state as "state"
            DRMAgentNativeBridge.setHDMIState(intent.getBooleanExtra("state", false));
        }
    }
}
