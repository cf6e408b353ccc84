package com.welteno.android.module.live;

import com.welteno.android.core.widgets.VisibilityListener;

/**
 * Listener for change of visibility of controls in player.
 */
class ToggleStateListener implements VisibilityListener
{
    final ServiceAssetPlayerFragment fragment;

    /**
     * Default constructor.
     * @param fragment link to fragment.
     */
    ToggleStateListener(ServiceAssetPlayerFragment fragment)
    {
        this.fragment = fragment;
    }

    /**
     * Works inversely: when the watched widget becomes visible the player controls hide and their
     * auto-hide is cancelled. When it hides, the controls return and auto-hide is re-armed.
     */
    @Override
    public void onVisibilityChanged(boolean visible)
    {
        if (visible)
        {
            this.fragment.cancelHideMessages();
            this.fragment.setControlsVisible(false);
        }
        else
        {
            this.fragment.setControlsVisible(true);
            this.fragment.scheduleHide(3);
        }
    }
}
