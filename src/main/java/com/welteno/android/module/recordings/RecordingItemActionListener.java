package com.welteno.android.module.recordings;

import android.view.View;

import com.welteno.android.core.data.Recording;

/**
 * Receives user actions on one recording row, with the fragment and view they came from.
 */
public interface RecordingItemActionListener {
    void onItemClick(RecordingsInfoFragment fragment, View view, Recording recording);

    void onItemLongClick(RecordingsInfoFragment fragment, View view, Recording recording);

    void onItemMenuClick(RecordingsInfoFragment fragment, View view, Recording recording);

    void onItemAction(RecordingsInfoFragment fragment, View view, Recording recording);
}
