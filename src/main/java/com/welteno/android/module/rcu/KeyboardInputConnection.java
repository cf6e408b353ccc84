/*
 * Wraps the edit text's input connection so that every character the keyboard commits is forwarded
 * one at a time to the key-pressed listener, and is then committed normally.
 */
package com.welteno.android.module.rcu;

import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

class KeyboardInputConnection extends InputConnectionWrapper {

    final KeyboardEditText editText;

    public KeyboardInputConnection(KeyboardEditText editText, InputConnection target, boolean mutable) {
        super(target, mutable);
        this.editText = editText;
    }

    @Override
    public boolean commitText(CharSequence text, int newCursorPosition) {
        // For example, committing "ab" calls onKeyCode(97) and then onKeyCode(98).
        for (int i = 0; i < text.length(); ++i) {
            this.editText.keyPressedListener.onKeyCode(text.charAt(i));
        }
        return super.commitText(text, newCursorPosition);
    }
}
