/*
 * Hooks the radio list calls to start playback and to fill child rows.
 */
package com.welteno.android.module.radio.adapter;

import android.view.View;

import com.welteno.ilite.starter.devreg.DevregException;

public interface PlayCallback {
	void play(int position) throws DevregException;
    void bindChildView(View view);
}
