/*
 * Callback that receives one integer key code at a time, such as a typed character or backspace.
 */
package com.welteno.android.module.rcu;

public interface KeyCodeListener {

    void onKeyCode(int key);
}
