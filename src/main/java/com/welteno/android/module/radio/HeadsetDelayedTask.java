/*
 * Runs adjustVolumeUi on the activity held by the receiver, which HeadsetPlugReceiver sets to the
 * same activity it passes in here.
 */
package com.welteno.android.module.radio;

class HeadsetDelayedTask implements Runnable {

    final HeadsetPlugReceiver receiver;
    final RadioActivity activity;

    HeadsetDelayedTask(HeadsetPlugReceiver receiver, RadioActivity activity) {
        this.receiver = receiver;
        this.activity = activity;
    }

    @Override
    public void run() {
        receiver.activity.adjustVolumeUi();
    }
}
