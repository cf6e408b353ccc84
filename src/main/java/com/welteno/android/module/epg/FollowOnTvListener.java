/*
 * Callback an activity implements to handle follow-on-TV clicks for a service item.
 */
package com.welteno.android.module.epg;

import android.view.View;

import com.welteno.android.core.data.RecordingItem;

public interface FollowOnTvListener {

    public void onFollowOnTvClick(View v, RecordingItem item);
}
