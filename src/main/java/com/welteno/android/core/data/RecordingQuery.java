/*
 * Queryable whose own loads yield RecordingItem results: plain paging, by SourceType with or
 * without a cache flag, by a query string, or by an integer id set. RecordingService hands it out
 * from getScheduled and getRecordings.
 */
package com.welteno.android.core.data;

import com.welteno.android.core.SourceType;

import java.util.Set;

public interface RecordingQuery extends Queryable {

    @Override
    AsyncResult<RecordingItem> load(int offset, int count, boolean useCache);

    AsyncResult<RecordingItem> loadBySourceType(SourceType sourceType, int offset, int count);

    AsyncResult<RecordingItem> loadBySourceTypeFiltered(SourceType sourceType, int offset, int count, boolean useCache);

    AsyncResult<RecordingItem> loadByQuery(String query, int offset, int count);

    AsyncResult<RecordingItem> loadByIds(Set<Integer> asSet, int offset, int count);

}
