package com.welteno.ilite.starter.bookmark;

/**
 * Status codes of the bookmark (BOOKMARK) calls and results.
 */
public enum BookmarkStatus {
  BOOKMARK_STATUS_OK(0),
  BOOKMARK_STATUS_ERROR(1),
  BOOKMARK_STATUS_INVALID_PARAMETER(2);

  private final int code;

  private BookmarkStatus(int code) {
    this.code = code;
  }

  public int getValue() {
    return code;
  }

  /**
   * An unknown code maps to BOOKMARK_STATUS_ERROR, never to null.
   */
  public static BookmarkStatus fromValue(int code) {
    for (BookmarkStatus status : values()) {
      if (status.code == code) return status;
    }
    return BOOKMARK_STATUS_ERROR;
  }

  /**
   * Same lookup as fromValue.
   */
  public static BookmarkStatus fromCode(int code) {
    return fromValue(code);
  }
}
