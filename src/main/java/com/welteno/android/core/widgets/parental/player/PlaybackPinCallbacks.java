package com.welteno.android.core.widgets.parental.player;

public interface PlaybackPinCallbacks {

    /**
     * Fired by the controller when a show is requested while the prompt is already showing.
     */
    public void onPinDismissed();

    /**
     * Called after pin prompt is shown
     */
    public void onPinPromptShown();

    /**
     * Called after pin prompt is hidden
     */
    public void onPinPromptHidden();

    /**
     * Called after a valid pin is entered
     */
    public void onPinVerified();

    /**
     * Called after pin is rejected
     */
    public void onPinRejected();

    /**
     * Called after cancel button is clicked
     */
    public void onPinCancelled();
}
