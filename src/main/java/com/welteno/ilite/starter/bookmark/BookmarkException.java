/*
 * Checked exception that keeps the BookmarkStatus of a failed bookmark operation along with its
 * message.
 */
package com.welteno.ilite.starter.bookmark;

public class BookmarkException extends Exception {

  private static final long serialVersionUID = 1L;

  private final BookmarkStatus status;

  public BookmarkException(BookmarkStatus status, String message) {
    super(message);
    this.status = status;
  }
}
