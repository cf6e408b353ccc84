/*
 * Callback an activity implements to handle live-button clicks for a service item.
 */
package com.welteno.android.module.epg;

import android.view.View;

import com.welteno.android.core.data.RecordingItem;

public interface LiveButtonListener {

    public void onLiveButtonClick(View v, RecordingItem item);
}
