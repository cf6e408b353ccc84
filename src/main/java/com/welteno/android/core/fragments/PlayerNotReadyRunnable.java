/*
 * Wraps the owner's onPlayerNotReady() hook with timing logs: the wall-clock time at entry and at
 * exit, and the elapsed milliseconds between them.
 */
package com.welteno.android.core.fragments;

import com.welteno.android.core.util.AppLog;

import java.util.Date;

class PlayerNotReadyRunnable implements Runnable {
    final BasePlayerFragment owner;

    PlayerNotReadyRunnable(BasePlayerFragment fragment) {
        owner = fragment;
    }

    @Override
    public void run() {
        // Calls onPlayerNotReady(); log tags and labels match OnPlayerReadyRunnable.
        Date d1 = new Date();
        AppLog.tl("BasePlayerFragment time&", "entry mOnPlayerReadyRunnable :" + d1.toString());
        owner.onPlayerNotReady();
        Date d2 = new Date();
        AppLog.tl("BasePlayerFragment time&", "exit mOnPlayerReadyRunnable :" + d2.toString());
        // Elapsed time is the difference of the two Date millisecond values, so it is wall-clock
        // time and shifts if the system clock changes during the call.
        AppLog.tl("BasePlayerFragment time&", "mOnPlayerReadyRunnable :" + String.valueOf(d2.getTime() - d1.getTime()));

    }
}
