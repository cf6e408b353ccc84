package com.welteno.android.core.fragments;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Handles show and hide messages for the player controls.
 */
class PlayerMessageHandler extends Handler {

    /**
     * The reference is weak, so queued or delayed messages do not keep the fragment alive.
     */
    private final WeakReference<MediaAssetPlayerFragment> playerRef;

    /**
     * Create the handler with a weak reference to the player.
     *
     * @param fragment The fragment instance, wrapped to prevent activity and fragment
     *                 memory leaks.
     */
    public PlayerMessageHandler(MediaAssetPlayerFragment fragment) {
        this.playerRef = new WeakReference<MediaAssetPlayerFragment>(fragment);
    }

    /**
     * If the fragment is available, this method shows or hides parts of the user controls on
     * the screen.
     *
     * @param msg The message instance. The arg1 field holds the controls mode (0 means 3) and
     *            a positive arg2 field sets the animation flag.
     */
    @Override
    public void handleMessage(Message msg) {
        // Messages that arrive after the fragment is collected are dropped.
        MediaAssetPlayerFragment fragment = playerRef.get();
        if (fragment != null) {
            int mode = msg.arg1;
            boolean animate = msg.arg2 > 0;

            // A zero arg1, as from obtainMessage without arguments, falls back to mode 3.
            if (mode == 0) {
                mode = 3;
            }

            // what 1 shows, 2 hides and 3 updates progress. Other values are ignored.
            switch (msg.what) {
                case MediaAssetPlayerFragment.SHOW_CHILD_CONTROLS:
                    fragment.showControls(animate, mode);
                    break;
                case MediaAssetPlayerFragment.HIDE_CHILD_CONTROLS:
                    fragment.hideControls(animate, mode);
                    break;
                case MediaAssetPlayerFragment.SHOW_HIDE_CONTROL_LAYOUT:
                    fragment.updateProgress();
                    break;
            }
        }
    }

}
