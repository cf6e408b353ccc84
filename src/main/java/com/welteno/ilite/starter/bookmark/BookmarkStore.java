package com.welteno.ilite.starter.bookmark;

import com.welteno.android.jni.IntPtr;
import com.welteno.ilite.jni.BOOKMARK;
import com.welteno.ilite.jni.ObjectT;

/**
 * Contains methods for creating and deleting last-viewed bookmarks identified by media name.
 */
public class BookmarkStore {

  /**
   * The caller owns the context. A null name is rejected before any native call is made.
   */
  private static void deleteInContext(int contextId, String mediaName, int plugInIndex) {
    if (mediaName == null) {
      throw new NullPointerException();
    }
    BookmarkUtils.checkStatusCode(BOOKMARK.nativeDelete(contextId, mediaName, plugInIndex));
  }

  /**
   * Negative offsets are rejected before a native object is built. Zero is accepted.
   */
  private static void createInContext(int contextId, String mediaName, long offset,
      int plugInIndex) {
    if (offset < 0) {
      throw new IllegalArgumentException();
    }
    ObjectT objectT = new LastViewedBookmark(offset).toObjectT();
    BookmarkUtils.checkStatusCode(BOOKMARK.nativeCreate(contextId, mediaName, objectT, plugInIndex));
  }

  /**
   * Deletes a bookmark identified by the media name.
   * 
   * @param mediaName  unique name identifying particular bookmark. Must not 
   *                   be null.
   * @param plugInIndex index of the plug-in on which bookmark should be deleted.
   * @throws NullPointerException    if {@code mediaName} is null. 
   * @throws BookmarkException       if operation could not be completed successfully
   */
  public static void delete(String mediaName, int plugInIndex) {
    // Each call opens its own native context and destroys it in finally, even when the operation
    // throws. A failure while destroying replaces any exception thrown by the operation.
    IntPtr contextIdPtr = new IntPtr();
    BookmarkUtils.checkStatus(BOOKMARK.createContext(contextIdPtr));
    try {
      deleteInContext(contextIdPtr.value, mediaName, plugInIndex);
    } finally {
      BookmarkUtils.checkStatus(BOOKMARK.destroyContext(contextIdPtr.value));
    }
  }

  /**
   * Creates a last-viewed bookmark identified by media name.
   * 
   * @param mediaName  unique name identifying particular bookmark.
   * @param offset     offset from the beginning of content
   * @param plugInIndex index of the plug-in for which bookmark should be created.
   * @throws IllegalArgumentException if {@code offset} is less then 0. 
   * @throws BookmarkException        if operation could not be completed successfully
   */
  public static void create(String mediaName, long offset, int plugInIndex) {
    // Same context lifecycle as delete. The offset is checked only after the context has been
    // created, and the finally block still destroys it.
    IntPtr contextIdPtr = new IntPtr();
    BookmarkUtils.checkStatus(BOOKMARK.createContext(contextIdPtr));
    try {
      createInContext(contextIdPtr.value, mediaName, offset, plugInIndex);
    } finally {
      BookmarkUtils.checkStatus(BOOKMARK.destroyContext(contextIdPtr.value));
    }
  }
}
