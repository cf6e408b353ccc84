package com.welteno.android.core.fragments;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

class TapGestureListener extends GestureDetector.SimpleOnGestureListener {

    final MediaAssetPlayerFragment player;

    TapGestureListener(MediaAssetPlayerFragment player) {
        this.player = player;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        // Banner visibility decides the toggle. Pending show and hide messages are cancelled
        // first, so a queued one cannot undo this tap. Messages carry mode 3 and arg2 1, which
        // PlayerMessageHandler reads as animated.
        if (player.playbackBanner.getVisibility() != View.VISIBLE) {
            // Banner is not currently visible, so show the controls (message 1).
            player.cancelHideMessages();
            player.cancelShowMessages();
            player.messageHandler.sendMessage(player.messageHandler.obtainMessage(MediaAssetPlayerFragment.SHOW_CHILD_CONTROLS, 3, 1));
            // The auto-hide after 4000 ms is queued only when isControlsVisible returns true.
            if (player.isControlsVisible()) {
                // Hide them again (message 2) after a delay.
                player.messageHandler.sendMessageDelayed(player.messageHandler.obtainMessage(MediaAssetPlayerFragment.HIDE_CHILD_CONTROLS, 3, 1), 4000L);
            }
        } else {
            // Banner is visible, so hide the controls (message 2).
            player.cancelHideMessages();
            player.cancelShowMessages();
            player.messageHandler.sendMessage(player.messageHandler.obtainMessage(MediaAssetPlayerFragment.HIDE_CHILD_CONTROLS, 3, 1));
        }
        // Returning true consumes the tap.
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        // Long presses are not supported.
    }

}
