package com.welteno.android.core.util;

/**
 * Listener for network access.
 */
@SuppressWarnings("javadoc")
public interface AccessListener {

    /**
     * Invoked through the monitor's handler with the new access state.
     */
    public void onAccessChanged(boolean enabled);

}
