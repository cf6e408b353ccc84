/*
 * Shared support for DeviceRegistry: it creates callback futures and maps native status codes to
 * DevregException. It writes FlatPropertyT entries for requests and reads values out of result
 * property arrays. Every setter funnels into setPropertyValues with a one-element value array and
 * the string type flag, so ints are sent as text. Lookups chain findProperty, getPropertyValues
 * and getPropertyValue, each passing null on when nothing matches or no values exist.
 */
package com.welteno.ilite.starter.devreg;

import com.welteno.ilite.jni.FlatPropertyT;
import com.welteno.ilite.jni.ObjectT;

class DevregHelper {

  static DevregCallbackFuture createCallback() {
    return new DevregFutureTask();
  }

  static String getPropertyValue(FlatPropertyT[] properties, String propertyName) {
    String[] values = getPropertyValues(properties, propertyName);
    return (values != null && values.length > 0 ? values[0] : null);
  }

  static void checkStatusCode(int statusCode) throws DevregException {
    checkStatus(DevregStatus.fromCode(statusCode));
  }

  static void checkStatus(DevregStatus status) throws DevregException {
    if (!DevregStatus.OK.equals(status)) {
      throw new DevregException(status);
    }
  }

  static void setIntProperty(FlatPropertyT flatProperty, String name, int value) {
    setStringProperty(flatProperty, name, String.valueOf(value));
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

  static String[] getPropertyValues(FlatPropertyT[] properties, String name) {
    FlatPropertyT obtainedFlatProperty = findProperty(properties, name);
    return (obtainedFlatProperty != null ? obtainedFlatProperty.values : null);
  }

  static FlatPropertyT findProperty(FlatPropertyT[] properties, String name) {
    FlatPropertyT obtainedFlatProperty = null;
    // A linear scan returns the first entry whose name matches, so later duplicates are ignored. A
    // null properties array, or an entry with a null name reached before a match, throws
    // NullPointerException.
    for (FlatPropertyT flatProperty : properties) {
      if (flatProperty.name.equals(name)) {
        obtainedFlatProperty = flatProperty;
        break;
      }
    }
    return obtainedFlatProperty;
  }
}
