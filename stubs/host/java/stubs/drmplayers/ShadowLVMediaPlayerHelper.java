// Stand-in for the natives of the DRM agent's LifeVibes helper: VideoShield is not supported here
// (JNI_DRM_NOT_SUPPORTED), and the SSL data is the local certificate and its key.
package stubs.drmplayers;

import com.obmelia.drmagent.v2.internal.nativeplayer.LVMediaPlayerHelper;
import com.obmelia.drmagent.v2.internal.nativeplayer.MediaPlayerSslData;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = LVMediaPlayerHelper.class, isInAndroidSdk = false)
public class ShadowLVMediaPlayerHelper {

  private static final int JNI_DRM_SUCCESS = 0;
  private static final int JNI_DRM_NOT_SUPPORTED = -32;

  @Implementation
  protected static int nativeIsVideoShieldEnabled() {
    return JNI_DRM_NOT_SUPPORTED;
  }

  @Implementation
  protected static int nativeSetMediaPlayerSslData(MediaPlayerSslData data) {
    ShadowProxyClass.setField(data, "_serverCAData", LocalCertificate.certificatePem());
    ShadowProxyClass.setField(data, "_playerCertData", LocalCertificate.certificatePem());
    ShadowProxyClass.setField(data, "_playerKeyData", LocalCertificate.privateKeyPem());
    return JNI_DRM_SUCCESS;
  }
}
