/*
 * Narrows Queryable so loadPage returns Channel results, and adds two paged Program loads plus
 * logo, HD flag and number accessors.
 */
package com.welteno.android.core.data;

public interface Channel extends Queryable {

    @Override
    AsyncResult<Channel> loadPage(int offset, int count, boolean useCache);

    String getLogoUrl();

	AsyncResult<Program> loadNewestFirst(int offset, int count, boolean useCache);

    boolean isHd();

    int getNumber();

    AsyncResult<Program> loadSortedByName(int offset, int count, boolean useCache);

}
