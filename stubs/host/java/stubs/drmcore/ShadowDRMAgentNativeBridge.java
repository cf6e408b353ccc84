/*
 * Stand-in for the static natives of com.obmelia.drmagent.v2.internal.DRMAgentNativeBridge, that
 * is libdrmagent's agent, PKI, database, entitlement, domain and device calls, answered by
 * DrmEngine. The library itself counts as loaded, so loadAgentLibrary does not look for the .so.
 */
package stubs.drmcore;

import android.content.Context;

import com.obmelia.drmagent.v2.GenerateJoinDomainChallengeResponse;
import com.obmelia.drmagent.v2.RetrieveJoinedDomainsResponse;
import com.obmelia.drmagent.v2.internal.DRMAgentNativeBridge;
import com.obmelia.drmagent.v2.internal.NativeInstallLicenseResponseHolder;
import com.obmelia.drmagent.v2.internal.NativeLayerException;
import com.obmelia.drmagent.v2.internal.RADInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import stubs.drmplayers.NativeBuffers;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

@Implements(value = DRMAgentNativeBridge.class, isInAndroidSdk = false)
public class ShadowDRMAgentNativeBridge {

  /** The handle of the initialized agent, 0 when none. */
  private static final int AGENT = 1;

  @Resetter
  public static void reset() {
    DrmEngine.reset();
  }

  @Implementation
  protected static void loadAgentLibrary(Context context) {
  }

  @Implementation
  protected static int nativeLoadPkiCredentials(byte[] data, int length, int type, String databasePath) {
    if (data == null || length <= 0) {
      return -1;
    }
    DrmEngine.pki.put(type, data.clone());
    return 0;
  }

  @Implementation
  protected static int nativeInitializeAgent(String applicationDataPath, String nativeLibrariesPath, String deviceId,
      int logLevel, byte[] rad, boolean pkiInstalled, RADInfo radInfo) {
    int code = DrmEngine.open(applicationDataPath, deviceId, rad);
    if (code == DrmEngine.KEY_MISMATCH) {
      throw new NativeLayerException("Database was created with another key", code);
    }
    if (code != 0) {
      throw new NativeLayerException("Runtime activation data could not be read", code);
    }
    radInfo.customerIdentifier = -1;
    radInfo.generationDate = -1;
    radInfo.expirationDate = -1;
    radInfo.type = -1;
    return AGENT;
  }

  @Implementation
  protected static int nativeUninitializeAgent(long handle) {
    return 0;
  }

  @Implementation
  protected static int nativeShakedown() {
    return 0;
  }

  @Implementation
  protected static int nativeDatabaseStoreCleanup() {
    return DrmEngine.cleanup();
  }

  @Implementation
  protected static int nativeDatabaseStoreReset() {
    return DrmEngine.resetDatabase();
  }

  @Implementation
  protected static int nativeGetLastError() {
    return DrmEngine.lastError;
  }

  @Implementation
  protected static int nativeInstallDrmData(long handle, InputStream data, int size, int type, String friendlyName,
      String customData, NativeInstallLicenseResponseHolder out) throws IOException {
    String[] response = new String[1];
    int code = DrmEngine.install(DrmEngine.read(data, size), type, response);
    out.responseType = response[0];
    return code;
  }

  @Implementation
  protected static GenerateJoinDomainChallengeResponse nativeGenerateJoinDomainChallenge(long handle, InputStream fault,
      int size, String friendlyName, String customData) throws IOException {
    String[] challenge = DrmEngine.joinDomainChallenge(DrmEngine.read(fault, size), friendlyName, customData);
    if (challenge == null) {
      return null;
    }
    GenerateJoinDomainChallengeResponse response = new GenerateJoinDomainChallengeResponse();
    response.mChallenge = challenge[0].getBytes(StandardCharsets.UTF_8);
    response.mDomainControllerURL = challenge[1];
    return response;
  }

  /** No domain controller ever admits this device. */
  @Implementation
  protected static RetrieveJoinedDomainsResponse[] nativeDomainsGetInfo(long handle) {
    return new RetrieveJoinedDomainsResponse[0];
  }

  @Implementation
  protected static byte[] nativeGetPlayReadyDeviceID() {
    return DrmEngine.playReadyDeviceId();
  }

  @Implementation
  protected static int nativeIsTimeTrusted() {
    return 1;
  }

  @Implementation
  protected static int nativeIsDeviceRooted() {
    return DrmEngine.rootFlags();
  }

  @Implementation
  protected static int nativeIsSecureDevice() {
    return DrmEngine.rootFlags() == 0 ? 1 : 0;
  }

  @Implementation
  protected static int nativeVerifyRootDetectionSupportFeature(long handle) {
    return 0;
  }

  @Implementation
  protected static int nativeSetHdmiFromBroadcast(boolean enabled) {
    DrmEngine.hdmi = enabled;
    return 0;
  }

  @Implementation
  protected static int nativeSetHdcpFromBroadcast(boolean enabled) {
    DrmEngine.hdcp = enabled;
    return 0;
  }

  @Implementation
  protected static int nativeSetMiracastFromBroadcast(boolean enabled) {
    DrmEngine.miracast = enabled;
    return 0;
  }

  @Implementation
  protected static ByteBuffer createByteBuffer(int capacity) {
    return ByteBuffer.allocateDirect(capacity);
  }

  @Implementation
  protected static void releaseByteBuffer(ByteBuffer buffer) {
  }

  /** Frees native memory that the players' natives handed out (stubs.drmplayers.NativeBuffers). */
  @Implementation
  protected static void free(long reference) {
    NativeBuffers.free(reference);
  }

  @Implementation
  protected static long nativeResolveDaandContextHandle() {
    return AGENT;
  }
}
