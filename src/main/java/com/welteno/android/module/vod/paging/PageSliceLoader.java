/*
 * Loads a window of programs around a position in a channel and hands the slice, the position and
 * the listener to WindowWatcher. The start index is half a window before the position, clamped at
 * zero.
 */
package com.welteno.android.module.vod.paging;

import com.welteno.android.core.data.Channel;
import com.welteno.android.core.data.Program;
import com.welteno.android.core.media.window.AssetWindowListener;
import com.welteno.android.core.media.window.WindowWatcher;

/**
 * Metoda loadSortedByName zwraca listę, w której od indexu, znajduje się x pozycji.
 * Chcemy załadować pozycję i 4 sąsiadujące pozycje. Stąd poniższa logika.
 *
 */
public class PageSliceLoader extends WindowWatcher<Program> {

  /**
   * Uses a window of 9, so the slice reaches four entries either side of pos once pos is at least
   * 4.
   */
  public PageSliceLoader(Channel channel,
                         int type,
                         int pos,
                         boolean isUseCache,
                         AssetWindowListener<Program> listener
  ){
    this(channel, type, pos, 9, isUseCache, listener);
  }

  public PageSliceLoader(Channel channel,
                         int type,
                         int pos, int window,
                         boolean isUseCache,
                         AssetWindowListener<Program> listener
  ){
    // Type 1 loads newest first and any other type loads sorted by name. For example, pos 10 with
    // window 9 gives start 6 (entries 6 to 14), while pos 2 gives start 0.
    super(
        type == 1 ?
            channel.loadNewestFirst((pos-(window/2)) >=0 ? (pos - (window/2)) : 0, window, isUseCache) :
            channel.loadSortedByName((pos-(window/2)) >=0 ? (pos - (window/2)) : 0, window, isUseCache),
        pos,
        listener
    );
  }

}
