/*
 * Receives the RecordingItem list after a service list delivery whose size changed.
 */
package com.welteno.android.module.epg;

import com.welteno.android.core.data.RecordingItem;

import java.util.List;

public interface EpgListCallback {
    void onListLoaded(List<RecordingItem> items);
}
