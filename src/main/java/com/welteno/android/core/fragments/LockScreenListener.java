package com.welteno.android.core.fragments;

/**
 * Callbacks for showing and hiding the lock screen.
 */
public interface LockScreenListener {

    /**
     * Called when the lock screen is shown.
     */
    public void onLockScreenShown();

    /**
     * Called when the lock screen has been hidden.
     */
    public void onLockScreenHidden();

}
