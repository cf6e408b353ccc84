/*
 * Looks up a container ID for an id and type through a native call that writes into an
 * out-pointer. It throws AmcException on any non-OK status.
 */
package com.welteno.ilite.amc;

import com.welteno.android.jni.StringPtr;
import com.welteno.ilite.jni.AMC;

public class AmcUtil {

  public static String getContainerId(String id, String type) throws AmcException {
    StringPtr ptr = new StringPtr();
    AmcException.check("AMC_GetContainerID", AMC.nativeGetContainerID(id, type, ptr));
    return ptr.value;
  }

}
