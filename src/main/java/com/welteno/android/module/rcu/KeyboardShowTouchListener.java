/*
 * Touch handler for the button that opens the on-screen keyboard. On press it dims the button,
 * focuses the fragment's edit text and asks the input method service to show the keyboard. On
 * release or cancel it plays a click and restores full opacity.
 */
package com.welteno.android.module.rcu;

import android.content.Context;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class KeyboardShowTouchListener implements View.OnTouchListener {

    final ExtendedRcuFragment fragment;

    KeyboardShowTouchListener(ExtendedRcuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motion) {
        switch (motion.getAction()) {
            case MotionEvent.ACTION_DOWN:
                view.getBackground().setAlpha(100);
                // Focus comes first so that the keyboard is shown for this edit text and its
                // typing reaches that view.
                this.fragment.editText.requestFocus();
                InputMethodManager manager = (InputMethodManager) this.fragment.getActivity().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // SHOW_IMPLICIT marks the request as not explicitly made by the user.
                manager.showSoftInput(this.fragment.editText, InputMethodManager.SHOW_IMPLICIT);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                view.playSoundEffect(SoundEffectConstants.CLICK);
                view.getBackground().setAlpha(255);
                break;
        }
        return false;
    }
}
