/*
 * Auto-repeat for a held simple remote key. While the fragment's currentKey is set, each run sends
 * another key-down and reposts itself 100 ms later on the fragment's handler.
 */
package com.welteno.android.module.rcu;

class SimpleKeyRepeater implements Runnable {

    final SimpleRcuFragment fragment;

    SimpleKeyRepeater(SimpleRcuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        RcuKey key = fragment.currentKey;
        if (key != null) {
            fragment.sendKeyEvent("keydn", fragment.currentKey.getCode());
            if (fragment.handler != null)  {
                fragment.handler.postDelayed(this, 100);
            }
        }
    }
}
