/*
 * Stand-in for the native methods of com.welteno.ilite.jni.CONNSEC: the operator's secure data
 * store. Names are looked up in the catalog's "connsec" map (exact, else the longest "prefix*"
 * key); a value "@path" is a resource file. A licence challenge always gets a refusal. The result
 * comes through the registered CONNSECCallback before nativeGetData returns.
 */
package stubs.ilite;

import com.welteno.android.jni.IntPtr;
import com.welteno.ilite.jni.CONNSEC;
import com.welteno.ilite.jni.CONNSECActionResultT;
import com.welteno.ilite.jni.CONNSECCallback;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.charset.StandardCharsets;
import java.util.Map;

@Implements(value = CONNSEC.class, isInAndroidSdk = false)
public class ShadowCONNSEC {

  static byte[] lookup(String name) {
    String value = IliteEngine.connsec.get(name);
    String best = null;
    for (Map.Entry<String, String> e : IliteEngine.connsec.entrySet()) {
      String key = e.getKey();
      if (value == null && key.endsWith("*") && name.startsWith(key.substring(0, key.length() - 1))
          && (best == null || key.length() > best.length())) {
        best = key;
      }
    }
    if (value == null && best != null) value = IliteEngine.connsec.get(best);
    if (value == null) return null;
    return value.startsWith("@") ? IliteEngine.resource(value.substring(1)) : value.getBytes(StandardCharsets.UTF_8);
  }

  @Implementation
  protected static int nativeCreateContext(IntPtr context) {
    return IliteEngine.createContext(context);
  }

  @Implementation
  protected static int nativeDestroyContext(int context) {
    return IliteEngine.OK;
  }

  @Implementation
  protected static int nativeRegisterActionResultCallback(int context, CONNSECCallback cb) {
    return IliteEngine.register(context, cb);
  }

  @Implementation
  protected static int nativeUnregisterActionResultCallback(int context, CONNSECCallback cb) {
    return IliteEngine.unregister(context, cb);
  }

  @Implementation
  protected static int nativeGetData(int context, String certificateID, String trustedID) {
    if (certificateID == null) return IliteEngine.INVALID_PARAMETER;
    CONNSECCallback cb;
    byte[] data;
    synchronized (IliteEngine.lock()) {
      cb = (CONNSECCallback) IliteEngine.refs.get(context);
      // The licence server behind a challenge refuses every request.
      data = trustedID != null && trustedID.startsWith("license_challenge=") ? null : lookup(certificateID);
    }
    if (cb == null) return IliteEngine.INVALID_PARAMETER;
    cb.connsecCallback(context, new CONNSECActionResultT.GetDataResultT(
        data == null ? IliteEngine.ERROR : IliteEngine.OK, data));
    return IliteEngine.OK;
  }
}
