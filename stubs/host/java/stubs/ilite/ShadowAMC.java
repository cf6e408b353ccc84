/*
 * Stand-in for the native methods of com.welteno.ilite.jni.AMC: container lookup by type in the
 * stand-in engine's catalog (a container's "kind"), and a rescan that re-runs the watching views.
 */
package stubs.ilite;

import com.welteno.android.jni.StringPtr;
import com.welteno.ilite.jni.AMC;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = AMC.class, isInAndroidSdk = false)
public class ShadowAMC {

  /** AmcStatus AMC_STATUS_NO_DATA. */
  static final int NO_DATA = 4;

  @Implementation
  protected static int nativeRescanDevices() {
    ShadowAMCVIEW.refresh();
    return IliteEngine.OK;
  }

  @Implementation
  protected static int nativeGetContainerID(String uri, String objectId, StringPtr parentId) {
    if (uri == null || objectId == null || parentId == null) return IliteEngine.INVALID_PARAMETER;
    synchronized (IliteEngine.lock()) {
      IliteEngine.Node parent = IliteEngine.find(uri);
      if (parent == null) return NO_DATA;
      for (IliteEngine.Node child : parent.children) {
        if (objectId.equals(child.kind) && IliteEngine.find(child.id()) != null) {
          parentId.value = child.id();
          return IliteEngine.OK;
        }
      }
    }
    return NO_DATA;
  }
}
