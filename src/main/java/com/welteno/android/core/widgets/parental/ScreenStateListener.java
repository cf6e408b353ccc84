/*
 * Callbacks for the display turning off and turning on.
 */
package com.welteno.android.core.widgets.parental;

public interface ScreenStateListener {

    public void onScreenOff();
    public void onScreenOn();

}
