package com.welteno.android.core.fragments;

/**
 * This interface lets the player controls ask whether panels may be shown or hidden and
 * notifies about panels that were shown or hidden.
 */
public interface PlayerControlsCallback {

    /**
     * Returns whether the specified panels can be shown.
     */
    public boolean canShow(boolean immediate, int mode);

    /**
     * Returns whether the specified panels can be hidden.
     */
    public boolean canHide(boolean immediate, int mode);

    /**
     * Called when the specified panels are shown.
     */
    public void onShown(boolean immediate, int mode);

    /**
     * Called when the specified panels are hidden.
     */
    public void onHidden(boolean immediate, int mode);

}
