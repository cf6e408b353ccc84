/*
 * Builds a PlayerEventListener bound to the given BasePlayerFragment.
 */
package com.welteno.android.core.fragments;

public interface PlayerEventListenerFactory {
    PlayerEventListener createEventListener(BasePlayerFragment fragment);
}
