package com.welteno.android.core.fragments;

/**
 * Use this interface to fetch an instance of a class that implements the
 * {@link PlayerControlsCallback} interface.
 */
public interface ControlsCallbackProvider {

    /**
     * Fetches a {@link PlayerControlsCallback} instance.
     * 
     * @return An instance of a class that implements the controls callback.
     */
    public PlayerControlsCallback getControlsCallback();

}
