/*
 * Joins source lookup, scheduling request, paged querying and basic recording info into one type.
 * It adds description, tags, timing, size, protection, stop reason and channel info, and exposes
 * child recordings as a list.
 */
package com.welteno.android.core.data;

import com.welteno.android.core.scheduler.RecordingRequest;
import com.welteno.ilite.multiroom.Followable;

import java.util.Date;
import java.util.List;

public interface Recording extends SourceProvider, RecordingRequest, Queryable, RecordingInfo, Followable {
    String getDescription();

    List<String> getTags();

    Date getStartDate();

    Date getEndDate();

    long getDurationMillis();

    Date getRecordedAt();

    long getSizeBytes();

    boolean isProtected();

    com.welteno.android.core.data.StopReason getStopReason();

    List<Recording> getChildren();

    ChannelInfo getChannelInfo();
}
