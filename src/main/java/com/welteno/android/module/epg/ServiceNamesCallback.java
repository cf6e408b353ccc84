/*
 * Receives a service list together with the category names that ServiceNameLoadTask built from it.
 */
package com.welteno.android.module.epg;

import com.welteno.android.core.data.RecordingItem;

import java.util.List;

public interface ServiceNamesCallback {
    void onNamesLoaded(List<RecordingItem> services, List<String> names);
}
