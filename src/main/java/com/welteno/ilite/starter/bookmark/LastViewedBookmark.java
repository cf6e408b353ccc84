/*
 * Holds a playback offset in milliseconds and converts it into a native ObjectT with two
 * properties: name, fixed to LAST_VIEWED, and offsetMs, stored as a number.
 */
package com.welteno.ilite.starter.bookmark;

import com.welteno.ilite.jni.BOOKMARK;
import com.welteno.ilite.jni.FlatPropertyT;
import com.welteno.ilite.jni.ObjectT;

import java.io.Serializable;

public class LastViewedBookmark implements Serializable {

  private static final long serialVersionUID = 1L;

  private final long offsetMs;

  public LastViewedBookmark(long offsetMs) {
    this.offsetMs = offsetMs;
  }

  public ObjectT toObjectT() {
    // The array size of 2 must match the two entries filled below.
    FlatPropertyT[] flatPropertyArray = BOOKMARK.createEmptyFlatPropertyTArray(2, 0);
    BookmarkUtils.setStringProperty(flatPropertyArray[0], "name", "LAST_VIEWED");
    BookmarkUtils.setLongProperty(flatPropertyArray[1], "offsetMs", offsetMs);
    return BOOKMARK.createObjectT(flatPropertyArray, 0);
  }
}
