package com.welteno.android.core.data;

public interface Channel extends Queryable {

    /**
     * Narrows Queryable.loadPage so that pages are typed as Channel.
     */
    @Override
    AsyncResult<Channel> loadPage(int offset, int count, boolean useCache);

    String getName();

	AsyncResult<Program> loadItems(int offset, int count, boolean useCache);

    boolean isHd();

    int getNumber();

    AsyncResult<Program> loadEntries(int i, int j, boolean b);

}
