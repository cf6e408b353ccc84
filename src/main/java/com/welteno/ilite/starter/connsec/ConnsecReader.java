package com.welteno.ilite.starter.connsec;

import com.welteno.android.jni.IntPtr;
import com.welteno.ilite.jni.CONNSEC;
import com.welteno.ilite.jni.CONNSECActionResultT.GetDataResultT;

/**
 * Contains utility methods for retrieving named secret data.
 */
public final class ConnsecReader {

  /**
   * Retrieves named secret data
   * @param name secret name
   * @return data array
   * @throws NullPointerException  if {@code name} is <code>null</code> 
   * @throws ConnsecException      if an exception occurred
   */
  public static byte[] getData(String name) {
    return read(name, null);
  }

  /**
   * Retrieves named secret data with filter.
   * @param name secret name
   * @param filter secret filter
   * @return data array
   * @throws NullPointerException  if {@code name} is <code>null</code> 
   * @throws ConnsecException      if an exception occurred
   */
  public static byte[] getDataFiltered(String name, String filter)
      throws ConnsecException, InterruptedException {
    return read(name, filter);
  }

  // Declares nothing: the checked exceptions are rethrown unchecked by the helper and the future.
  private static byte[] read(String name, String filter) {
    // Only name is checked. A null filter is passed to the native call unchanged.
    if (name == null) {
      throw new NullPointerException();
    }
    byte[] result;
    IntPtr contextId = new IntPtr();
    ConnsecHelper.checkStatusCode(CONNSEC.createContext(contextId));
    try {
      ConnsecCallbackFuture callback = ConnsecHelper.createCallback();
      // The callback is registered before nativeGetData starts, so the result of that call goes to
      // this callback.
      ConnsecHelper.checkStatusCode(CONNSEC.registerActionResultCallback(contextId.value, callback));
      try {
        ConnsecHelper.checkStatusCode(CONNSEC.nativeGetData(contextId.value, name, filter));
        GetDataResultT getDataResult 
            = (GetDataResultT) callback.getResult();
        ConnsecHelper.checkStatusCode(getDataResult.getStatus());
        result = getDataResult.getData();
      } finally {
        // Cleanup runs in reverse order of setup: the callback is unregistered, then the context
        // is destroyed, each in its own finally.
        ConnsecHelper.checkStatusCode(CONNSEC.unregisterActionResultCallback(contextId.value, 
            callback));
      }
    } finally {
      ConnsecHelper.checkStatusCode(CONNSEC.destroyContext(contextId.value));
    }
    return result;
  }
}
