/*
 * Base for paged queries that return AsyncResult handles; subinterfaces narrow the element types
 * that load and loadPage return.
 */
package com.welteno.android.core.data;

public interface Queryable extends Identifiable {

    AsyncResult<? extends Identifiable> loadFiltered(String s, int begin, int end, boolean tags);

    AsyncResult<? extends Identifiable> load(int offset, int count, boolean useCache);

    boolean hasElements();

    AsyncResult<? extends Queryable> loadPage(int offset, int count, boolean useCache);

    int getTotalCount();

}
