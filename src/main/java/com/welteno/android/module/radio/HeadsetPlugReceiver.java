/*
 * Defers volume UI updates after headset plug changes: each matching broadcast schedules an
 * adjustVolumeUi run two seconds later on the main looper.
 */
package com.welteno.android.module.radio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

/**
 * Receives headset plug broadcasts and runs a delayed task on the activity.
 */
class HeadsetPlugReceiver extends BroadcastReceiver {

    private Handler handler;
    private Runnable delayedTask;
    final RadioActivity activity;

    public HeadsetPlugReceiver(RadioActivity activity) {
        super();
        handler = new Handler(Looper.getMainLooper());
        this.activity = activity;
        delayedTask = new HeadsetDelayedTask(this, activity);
    }

    public String getHeadsetPlugAction() {
        // Same string as Intent.ACTION_HEADSET_PLUG; onReceive compares against it ignoring case.
        return "android.intent.action.HEADSET_PLUG";
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && intent.getAction().equalsIgnoreCase(getHeadsetPlugAction())) {
            // Each match posts another run 2000 ms ahead without removing runs already pending, so
            // two events one second apart give two runs.
            handler.postDelayed(delayedTask, 2000L);
        }
    }
}
