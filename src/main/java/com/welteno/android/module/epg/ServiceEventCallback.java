/*
 * Single-method callback receiving a RecordingItem service together with an int index.
 */
package com.welteno.android.module.epg;

import com.welteno.android.core.data.RecordingItem;

public interface ServiceEventCallback {
    void onEventSelected(RecordingItem service, int index);
}
