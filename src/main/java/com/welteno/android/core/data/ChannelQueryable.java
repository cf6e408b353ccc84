/*
 * Narrows Queryable's return types: load yields ChannelDetails results and loadPage yields further
 * ChannelQueryable pages.
 */
package com.welteno.android.core.data;

public interface ChannelQueryable extends Queryable {

    @Override
    AsyncResult<ChannelDetails> load(int offset, int count, boolean useCache);

    @Override
    AsyncResult<ChannelQueryable> loadPage(int offset, int count, boolean useCache);

}
