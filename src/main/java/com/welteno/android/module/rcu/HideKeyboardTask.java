/*
 * Hides the soft keyboard for the fragment's edit text, using the input method service from the
 * application context. getActivity() is dereferenced, so it needs an attached fragment.
 */
package com.welteno.android.module.rcu;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

class HideKeyboardTask implements Runnable {

    final ExtendedRcuFragment fragment;

    HideKeyboardTask(ExtendedRcuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        InputMethodManager manager = (InputMethodManager) this.fragment.getActivity().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(this.fragment.editText.getWindowToken(), 0);
    }
}
