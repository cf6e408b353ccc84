/*
 * Queryable whose load yields RecordingInfo results.
 */
package com.welteno.android.core.data;

public interface StatusQueryable extends Queryable {

    @Override
    AsyncResult<RecordingInfo> load(int offset, int count, boolean useCache);

}
