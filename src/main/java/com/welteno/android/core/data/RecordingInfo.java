package com.welteno.android.core.data;

/**
 * Basic information about a recording.
 */
public interface RecordingInfo extends TimeRange, Identifiable {
    String getTitle();
    String getChannelName();

    /**
     * For a Recording, RecordingStatus.fromRecording maps this state to a coarse status.
     */
    RecordingState getState();
}
