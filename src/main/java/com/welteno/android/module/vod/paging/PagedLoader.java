/*
 * Pages a channel's entries for MediaViewPagerLoader. createLoader picks newest-first or name
 * order from the type in its extra arguments. loadPage reloads a page using the cache flag given
 * at construction.
 */
package com.welteno.android.module.vod.paging;

import android.os.Handler;

import com.welteno.android.core.data.AsyncResult;
import com.welteno.android.core.data.Channel;
import com.welteno.android.core.data.Identifiable;
import com.welteno.android.core.data.Queryable;
import com.welteno.android.core.lazy.MediaViewPagerLoader;

public class PagedLoader extends MediaViewPagerLoader {

  private final boolean useCache;

  public PagedLoader(Channel channel, Handler theView, int numTasks, int window, boolean useCache) {
    super(channel, theView, numTasks, window, useCache);
    this.useCache = useCache;
  }

  @Override
  public AsyncResult<? extends Identifiable> createLoader(Queryable dataQuerySource,
                                                          int position,
                                                          Object... info) {
    AsyncResult<? extends Identifiable> res = null;
    // info must hold an Integer type at index 0 and a Boolean cache flag at index 1, or the
    // indexing or casts throw. This local flag, not the field, drives the query.
    int entryType = (Integer)info[0];
    boolean useCache = (Boolean)info[1];
    Channel chn = (Channel)dataQuerySource;
    switch(entryType){
      case 1:
        // Loads from index 0 with position as the count, so the result holds the first position
        // entries.
        res = chn.loadNewestFirst(0, position, useCache);
        break;
      default:
        res = chn.loadSortedByName(0, position, useCache);
        break;
    }
    return res;
  }

  public void loadPage(int id){
    reload(id, useCache);
  }

}
