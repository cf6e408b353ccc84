/*
 * Queryable whose load yields Recording results, with an extra paged load limited to a set of
 * names.
 */
package com.welteno.android.core.data;

import java.util.Set;

public interface RecordingListQueryable extends Queryable {

    @Override
    AsyncResult<Recording> load(int offset, int count, boolean useCache);

    AsyncResult<Recording> loadByNames(Set<String> names, int offset, int count, boolean useCache);

}
