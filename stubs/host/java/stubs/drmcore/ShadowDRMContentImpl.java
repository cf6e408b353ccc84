/*
 * Stand-in for the natives of com.obmelia.drmagent.v2.internal.DRMContentImpl, that is
 * libdrmagent's per-content calls: headers opened from bytes or a file, their metadata, the PLAY
 * constraint of their key, licence challenges and deleting rights, answered by DrmEngine. The
 * playback calls (state checks, metering, HDMI control, set content) succeed without effect.
 */
package stubs.drmcore;

import com.obmelia.drmagent.v2.internal.DRMContentImpl;
import com.obmelia.drmagent.v2.internal.DRMHeaderInfo;

import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Field;

@Implements(value = DRMContentImpl.class, isInAndroidSdk = false)
public class ShadowDRMContentImpl {

  @Implementation
  protected long nativeInitializeFromBytes(long agent, byte[] header) {
    return DrmEngine.openHeader(header);
  }

  @Implementation
  protected long nativeInitialize(long agent, String path) {
    return DrmEngine.openFile(path);
  }

  @Implementation
  protected int nativeUninitialize(long agent, long handle) {
    DrmEngine.headers.remove(handle);
    return 0;
  }

  /** The DRMMetaData ordinal plus one: CONTENT_ID, CONTENT_TYPE, RI_URL_SILENT, WEB_INITIATOR_URL_SILENT. */
  @Implementation
  protected String nativeGetMetaData(long agent, long handle, int metaData) {
    DrmEngine.Header header = DrmEngine.header(handle);
    if (header == null) {
      return null;
    }
    switch (metaData) {
      case 1:
        return header.keyId;
      case 2:
        return DrmEngine.element(header.xml, "CONTENT_TYPE");
      case 3:
        return header.laUrl;
      default:
        return header.luiUrl;
    }
  }

  /** Fills the DRMConstraint as the JNI layer does, through its fields. */
  @Implementation
  protected int nativeGetConstraint(long agent, long handle, int permission,
      @ClassName("com.obmelia.drmagent.v2.internal.DRMContentImpl$DRMConstraint") Object constraint) throws Exception {
    if (DrmEngine.header(handle) == null) {
      return -1;
    }
    long[] dates = new long[2];
    set(constraint, "status", DrmEngine.rights(handle, dates));
    set(constraint, "startDate", dates[0]);
    set(constraint, "endDate", dates[1]);
    return 0;
  }

  @Implementation
  protected byte[] nativeGenerateLicenseChallenge(long agent, long handle, String customData, int forcePlayReady) {
    return DrmEngine.licenseChallenge(handle, customData);
  }

  @Implementation
  protected int nativeDeleteRights(long agent, long handle) {
    return DrmEngine.deleteRights(handle);
  }

  @Implementation
  protected int nativeStartMetering(long agent, long handle, int inputKeys) {
    return 0;
  }

  @Implementation
  protected int nativeStopMetering(long agent, long handle) {
    return 0;
  }

  @Implementation
  protected void nativeSetHdmiControl(long agent, int flag) {
    DrmEngine.hdmiControl = flag;
  }

  @Implementation
  protected void nativeValidateState(long agent, int format, String contentUri, int player, boolean live,
      boolean protectedContent) {
  }

  @Implementation
  protected int nativeSetContent(long agent, long handle, DRMHeaderInfo[] headers, int format, int scheme, String uri,
      String sessionId, boolean downloadAndPlay) {
    return 0;
  }

  @Implementation
  protected int nativeVerifyDownloadFeature(long agent, int format) {
    return 0;
  }

  @Implementation
  protected int nativeEmbedLicenses(long agent, String path) {
    return 0;
  }

  private static void set(Object target, String name, Object value) throws Exception {
    Field field = target.getClass().getDeclaredField(name);
    field.setAccessible(true);
    field.set(target, value);
  }
}
