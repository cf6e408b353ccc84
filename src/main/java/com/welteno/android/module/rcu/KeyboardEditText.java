/*
 * Text field whose key input is reported to a KeyCodeListener. Each constructor installs a
 * BackspaceKeyListener, and every input connection handed to an input method is wrapped in a
 * KeyboardInputConnection built with true. The listener field stays null until
 * setVirtualKeyboardKeyPressedListener is called.
 */
package com.welteno.android.module.rcu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

public class KeyboardEditText extends EditText {
    KeyCodeListener keyPressedListener;

    public KeyboardEditText(Context context) {
        super(context);
        initKeyListener();
    }

    public KeyboardEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initKeyListener();
    }

    public KeyboardEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initKeyListener();
    }


    void initKeyListener() {
        this.setOnKeyListener(new BackspaceKeyListener(this));
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        return new KeyboardInputConnection(this, super.onCreateInputConnection(outAttrs), true);
    }

    public void setVirtualKeyboardKeyPressedListener(KeyCodeListener listener) {
        this.keyPressedListener = listener;
    }
}
