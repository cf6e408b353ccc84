/*
 * Stand-in for the native methods of com.welteno.ilite.jni.MRMANAGER: the paired media servers
 * (kept by the stand-in engine IliteEngine) and the set-top box that follows content and takes
 * remote-control input events. A target that is not a catalog set-top box, or no paired media
 * server for input, answers NOT_MATCHED. Results come through the context's MRMANAGERCallback
 * before the call returns. What the box takes it shows on its screen: a line on standard output.
 */
package stubs.ilite;

import com.welteno.android.jni.IntPtr;
import com.welteno.android.jni.StringPtr;
import com.welteno.ilite.jni.MRMANAGER;
import com.welteno.ilite.jni.MRMANAGERActionResultT;
import com.welteno.ilite.jni.MRMANAGERCallback;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = MRMANAGER.class, isInAndroidSdk = false)
public class ShadowMRMANAGER {

  /** MultiroomStatus MRMANAGER_STATUS_NOT_MATCHED. */
  static final int NOT_MATCHED = 3;

  private static int result(int contextId, int status) {
    MRMANAGERCallback ref;
    synchronized (IliteEngine.lock()) {
      ref = (MRMANAGERCallback) IliteEngine.refs.get(contextId);
    }
    if (ref == null) return IliteEngine.INVALID_PARAMETER;
    ref.mrmanagerCallback(contextId, new MRMANAGERActionResultT(status));
    return IliteEngine.OK;
  }

  /** Whether the UDN or MAC names a set-top box that is on the LAN now. */
  private static boolean isStb(String id) {
    for (IliteEngine.Node stb : IliteEngine.stbs()) {
      if (id.equals(stb.first("UDN")) || id.equals(stb.first("X_ADB_macNumber"))) return true;
    }
    return false;
  }

  @Implementation
  protected static int nativeCreateContext(IntPtr context) {
    return IliteEngine.createContext(context);
  }

  @Implementation
  protected static int nativeDestroyContext(int contextId) {
    return IliteEngine.OK;
  }

  @Implementation
  protected static int nativeRegisterActionResultCallback(int contextId, MRMANAGERCallback contextRef) {
    return IliteEngine.register(contextId, contextRef);
  }

  @Implementation
  protected static int nativeUnregisterActionResultCallback(int contextId, MRMANAGERCallback contextRef) {
    return IliteEngine.unregister(contextId, contextRef);
  }

  @Implementation
  protected static int nativeSetMediaServers(String mediaServersList) {
    synchronized (IliteEngine.lock()) {
      IliteEngine.mediaServers = mediaServersList == null ? "" : mediaServersList;
    }
    return IliteEngine.OK;
  }

  @Implementation
  protected static int nativeGetMediaServers(StringPtr mediaServersList) {
    if (mediaServersList == null) return IliteEngine.INVALID_PARAMETER;
    synchronized (IliteEngine.lock()) {
      mediaServersList.value = IliteEngine.mediaServers;
    }
    return IliteEngine.OK;
  }

  @Implementation
  protected static int nativeAddUPnPDevice(int contextId, String deviceUrl) {
    return deviceUrl == null ? IliteEngine.INVALID_PARAMETER : result(contextId, IliteEngine.OK);
  }

  @Implementation
  protected static int nativePostInputEvent(int contextId, String inputName, String eventType) {
    if (inputName == null || eventType == null) return IliteEngine.INVALID_PARAMETER;
    int status = NOT_MATCHED;
    synchronized (IliteEngine.lock()) {
      for (String server : IliteEngine.mediaServers.split(",")) {
        if (!server.trim().isEmpty() && isStb(server.trim())) status = IliteEngine.OK;
      }
      if (status == IliteEngine.OK) IliteEngine.inputEvents.add(inputName + ":" + eventType);
      if (status == IliteEngine.OK) System.out.println("(set-top box " + inputName + ": input " + eventType + ")");
    }
    return result(contextId, status);
  }

  @Implementation
  protected static int nativeFollowOn(int contextId, String recordId, String baseUrl, String contextType,
      long startPosition) {
    if (recordId == null || baseUrl == null || contextType == null) return IliteEngine.INVALID_PARAMETER;
    int status;
    synchronized (IliteEngine.lock()) {
      status = isStb(recordId) ? IliteEngine.OK : NOT_MATCHED;
      if (status == IliteEngine.OK) {
        IliteEngine.follows.add(recordId + "|" + baseUrl + "|" + contextType + "|" + startPosition);
        System.out.println("(set-top box " + recordId + ": plays " + baseUrl + ")");
      }
    }
    return result(contextId, status);
  }
}
