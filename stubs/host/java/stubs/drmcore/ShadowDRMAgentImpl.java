/*
 * Stand-in for the native of com.obmelia.drmagent.v2.internal.DRMAgentImpl: libdrmagent supports
 * the QoS API, so the check passes.
 */
package stubs.drmcore;

import com.obmelia.drmagent.v2.internal.DRMAgentImpl;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = DRMAgentImpl.class, isInAndroidSdk = false)
public class ShadowDRMAgentImpl {

  @Implementation
  protected void nativeVerifyQosApiSupportFeature(long handle) {
  }
}
