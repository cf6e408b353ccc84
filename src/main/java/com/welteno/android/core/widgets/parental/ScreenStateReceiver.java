/*
 * Single broadcast receiver that forwards screen-off and screen-on broadcasts to one listener;
 * getIntentFilter supplies the filter matching those two actions for registration.
 */
package com.welteno.android.core.widgets.parental;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class ScreenStateReceiver extends BroadcastReceiver {

    private static ScreenStateReceiver instance = null;
    private ScreenStateListener listener;
    IntentFilter intentFilter;

    private ScreenStateReceiver() {
        super();

        intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);

    }

    /**
     * Created on the first call and returned on every later one, so all callers share the listener
     * set on it.
     */
    public static ScreenStateReceiver getInstance(){
        if(instance == null){
            instance = new ScreenStateReceiver();
        }

        return instance;
    }

    public void setScreenListener(ScreenStateListener listener) {
        this.listener = listener;
    }

    public IntentFilter getIntentFilter() {
        return intentFilter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts are dropped while no listener is set; other actions are ignored.
        if(intent == null || listener == null) { return; }

        if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
            listener.onScreenOff();
        } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
            listener.onScreenOn();
        }

    }

}
