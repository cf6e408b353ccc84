/*
 * Turns native bookmark status codes into BookmarkException and fills FlatPropertyT entries for
 * native objects. checkStatusCode maps an int through BookmarkStatus.fromCode, and checkStatus
 * throws for anything but BOOKMARK_STATUS_OK. The checked exception is rethrown unchecked, so
 * callers need not declare it. All property setters funnel into setPropertyValues, which stores a
 * one-element value array and a type flag.
 */
package com.welteno.ilite.starter.bookmark;

import com.welteno.ilite.jni.FlatPropertyT;
import com.welteno.ilite.jni.ObjectT;

public class BookmarkUtils {

  static void checkStatusCode(int status) {
    checkStatus(BookmarkStatus.fromCode(status));
  }

  static void checkStatus(BookmarkStatus status) {
    try {
      if (!BookmarkStatus.BOOKMARK_STATUS_OK.equals(status)) {
        throw new BookmarkException(status, "Bookmark operation was failed!");
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  static void setLongProperty(FlatPropertyT flatProperty, String name, long value) {
    // Longs go out as decimal text flagged as a number, so 1500 is stored as the string "1500"
    // with the number type flag.
    setStringPropertyWithFlags(flatProperty, name, String.valueOf(value), ObjectT.OBJECT_FLAG_VALUE_TYPE_NUMBER);
  }

  static void setStringProperty(FlatPropertyT flatProperty, String name, String value) {
    setStringPropertyWithFlags(flatProperty, name, value, ObjectT.OBJECT_FLAG_VALUE_TYPE_STRING);
  }

  static void setStringPropertyWithFlags(FlatPropertyT flatProperty, String name, String value,
      int flags) {
    setPropertyValues(flatProperty, name, new String[] {value}, flags);
  }

  static void setPropertyValues(FlatPropertyT flatProperty, String name, String[] values,
      int flags) {
    flatProperty.name = name;
    flatProperty.values = values;
    flatProperty.flags = flags;
  }

  // Rethrows a checked exception without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
