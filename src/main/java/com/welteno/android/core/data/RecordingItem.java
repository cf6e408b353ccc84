/*
 * Item combining source lookup, paged querying and follow support. It adds a date-based
 * ScheduledItem load, a filtered load over an integer id set, channel id, logo, two ScheduleResult
 * accessors, tags and name; validate can throw StatsException.
 */
package com.welteno.android.core.data;

import com.welteno.ilite.multiroom.Followable;
import com.welteno.ilite.stats.StatsException;

import java.util.Date;
import java.util.Set;

public interface RecordingItem extends SourceProvider, Queryable, Followable {

    AsyncResult<ScheduledItem> loadByDate(Date when, int offset, int count);

    AsyncResult<? extends Identifiable> loadByIdsFiltered(Set<Integer> activeProfileIds, int startIdx, int i, boolean b);

    int getChannelId();

    String getLogo();

    ScheduleResult getPresentEvent();

    ScheduleResult getFollowingEvent();

    String[] getTags();

    void validate() throws StatsException;

    String getName();
}
