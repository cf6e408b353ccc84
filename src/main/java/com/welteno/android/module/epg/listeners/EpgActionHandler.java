/*
 * Declares the callback for a click on a channel item, given the clicked view and the channel.
 */
package com.welteno.android.module.epg.listeners;

import android.view.View;

import com.welteno.android.core.data.RecordingItem;

public interface EpgActionHandler {

    public void onItemClicked(View view, RecordingItem channel);
}
