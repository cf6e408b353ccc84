/*
 * Turns each release of the delete key on the attached view into a single key code sent to the
 * edit text's key-pressed listener.
 */
package com.welteno.android.module.rcu;

import android.view.KeyEvent;
import android.view.View;

class BackspaceKeyListener implements View.OnKeyListener {

    final KeyboardEditText keyboardText;

    BackspaceKeyListener(KeyboardEditText keyboardText) {
        this.keyboardText = keyboardText;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        if ((event.getAction() == KeyEvent.ACTION_UP) && (event.getKeyCode() == KeyEvent.KEYCODE_DEL)) {
            // forwarded as the backspace character
            this.keyboardText.keyPressedListener.onKeyCode(8);
        }
        // Returning false leaves the event unconsumed, so the view still handles the delete key as
        // usual.
        return false;
    }
}
