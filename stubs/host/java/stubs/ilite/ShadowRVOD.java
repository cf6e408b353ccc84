/*
 * Stand-in for the native methods of com.welteno.ilite.jni.RVOD: the operator's VOD entitlement
 * and licence server. Nothing is bought unless a test calls IliteEngine.purchase(name), or the
 * catalog lists the name as "free" (granted without purchase). An unpaid session is not
 * available, and activating or starting it answers "not bought" (package or asset). The licence
 * server refuses every request. Events come through the session's RVODCallback before the call
 * returns.
 */
package stubs.ilite;

import com.welteno.android.jni.IntPtr;
import com.welteno.ilite.jni.RVOD;
import com.welteno.ilite.jni.RVODCallback;
import com.welteno.ilite.jni.RVODEventInfoT;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.HashMap;
import java.util.Map;

@Implements(value = RVOD.class, isInAndroidSdk = false)
public class ShadowRVOD {

  /** RVODEventInfoT.EventT ordinals. */
  static final int ASSET_NOT_BOUGHT = 1;
  static final int ASSET_READY_TO_PLAY = 2;
  static final int PACKAGE_NOT_BOUGHT = 4;

  /** Open sessions: id to asset or package name. */
  static final Map<Integer, String> sessions = new HashMap<Integer, String>();

  private static String name(int sessionId) {
    synchronized (IliteEngine.lock()) {
      return sessions.get(sessionId);
    }
  }

  private static int event(int sessionId, RVODEventInfoT event) {
    RVODCallback ref;
    synchronized (IliteEngine.lock()) {
      ref = sessions.containsKey(sessionId) ? (RVODCallback) IliteEngine.refs.get(sessionId) : null;
    }
    if (ref == null) return IliteEngine.INVALID_PARAMETER;
    ref.rvodCallback(sessionId, event);
    return IliteEngine.OK;
  }

  /** Ready to play once bought; otherwise "not bought", for a package or an asset. */
  private static int play(int sessionId) {
    String name = name(sessionId);
    if (name == null) return IliteEngine.INVALID_PARAMETER;
    boolean bought;
    synchronized (IliteEngine.lock()) {
      bought = IliteEngine.purchases.contains(name) || IliteEngine.free.contains(name);
    }
    int code = bought ? ASSET_READY_TO_PLAY : name.startsWith("packageId=") ? PACKAGE_NOT_BOUGHT : ASSET_NOT_BOUGHT;
    return event(sessionId, new RVODEventInfoT(code, null));
  }

  @Implementation
  protected static int nativeOpen(String assetUrl, IntPtr sessionId) {
    if (assetUrl == null || sessionId == null) return IliteEngine.INVALID_PARAMETER;
    synchronized (IliteEngine.lock()) {
      sessionId.value = IliteEngine.newHandle();
      sessions.put(sessionId.value, assetUrl);
    }
    return IliteEngine.OK;
  }

  @Implementation
  protected static int nativeClose(int sessionId) {
    synchronized (IliteEngine.lock()) {
      return sessions.remove(sessionId) == null ? IliteEngine.INVALID_PARAMETER : IliteEngine.OK;
    }
  }

  @Implementation
  protected static int nativeRegisterCallback(int sessionId, RVODCallback cb) {
    if (cb == null || name(sessionId) == null) return IliteEngine.INVALID_PARAMETER;
    synchronized (IliteEngine.lock()) {
      IliteEngine.refs.put(sessionId, cb);
    }
    return IliteEngine.OK;
  }

  @Implementation
  protected static int nativeUnregisterCallback(int sessionId, RVODCallback cb) {
    return IliteEngine.unregister(sessionId, cb);
  }

  @Implementation
  protected static int nativeIsAvailable(int sessionId, IntPtr isAval) {
    String name = name(sessionId);
    if (name == null || isAval == null) return IliteEngine.INVALID_PARAMETER;
    synchronized (IliteEngine.lock()) {
      isAval.value = IliteEngine.purchases.contains(name) || IliteEngine.free.contains(name) ? 1 : 0;
    }
    return IliteEngine.OK;
  }

  @Implementation
  protected static int nativeActivate(int sessionId) {
    return play(sessionId);
  }

  @Implementation
  protected static int nativeStart(int sessionId) {
    return play(sessionId);
  }

  @Implementation
  protected static int nativeGetLicense(int sessionId, String serverUrl, String assetId) {
    return event(sessionId, new RVODEventInfoT.ErrorT("Licence refused for " + name(sessionId)));
  }

  @Implementation
  protected static int nativeConfirm(int sessionId) {
    return name(sessionId) == null ? IliteEngine.INVALID_PARAMETER : IliteEngine.OK;
  }
}
