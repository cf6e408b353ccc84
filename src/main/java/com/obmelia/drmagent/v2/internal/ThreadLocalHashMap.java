/*
 * Gives each thread its own HashMap, created on that thread's first get.
 */
package com.obmelia.drmagent.v2.internal;

import java.util.HashMap;

final class ThreadLocalHashMap extends ThreadLocal {

  @Override
  protected final Object initialValue() {
    return new HashMap();
  }

}
