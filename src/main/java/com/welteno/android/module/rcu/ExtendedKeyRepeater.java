/*
 * Auto-repeats a held extended remote key: each run sends another key-down for the fragment's
 * pending key and reposts itself 100 ms later until that key is cleared.
 */
package com.welteno.android.module.rcu;

class ExtendedKeyRepeater implements Runnable {

    final ExtendedRcuFragment fragment;

    ExtendedKeyRepeater(ExtendedRcuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        ExtendedRcuKey key = this.fragment.pendingKey;
        if (key == null) return;
        fragment.sendRawEvent("keydn", fragment.pendingKey.getCode());
        if (this.fragment.handler == null)  return;
        this.fragment.handler.postDelayed(this, 100);
    }
}
