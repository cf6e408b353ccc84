package com.welteno.android.core.util;

/**
 * Listener for mobile network access.
 */
@SuppressWarnings("javadoc")
public interface MobileAccessListener {

    /**
     * Invoked through the monitor's handler with the new mobile access state.
     */
    public void onMobileAccessChanged(boolean enabled);

}
