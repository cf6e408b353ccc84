/*
 * Handles a click on one app-grid cell by passing the cell's item index to the adapter's selection
 * listener, then playing the click sound. That listener is read without a null check, so it must
 * be set before any click.
 */
package com.welteno.android.module.rcu;

import android.view.SoundEffectConstants;
import android.view.View;
import android.widget.TextView;

class AppClickListener implements View.OnClickListener {
    final AppGridAdapter adapter;
    final int position;
    final TextView textView;

    AppClickListener(AppGridAdapter adapter, int position, TextView textView) {
        this.adapter = adapter;
        this.position = position;
        this.textView = textView;
    }

    public void onClick(View v) {
        this.adapter.listener.onItemSelected(this.position);
        // The click sound is played after the selection is handed on.
        this.textView.playSoundEffect(SoundEffectConstants.CLICK);
    }
}
