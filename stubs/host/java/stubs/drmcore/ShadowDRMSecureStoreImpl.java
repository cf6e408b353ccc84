/*
 * Stand-in for the natives of com.obmelia.drmagent.v2.internal.DRMSecureStoreImpl, that is
 * libdrmagent's secure store: entries kept in DrmEngine's database, so they outlive the agent.
 */
package stubs.drmcore;

import com.obmelia.drmagent.v2.internal.DRMSecureStoreImpl;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = DRMSecureStoreImpl.class, isInAndroidSdk = false)
public class ShadowDRMSecureStoreImpl {

  @Implementation
  protected byte[] nativeRetrieveEntry(byte[] key) {
    return DrmEngine.entry(key);
  }

  @Implementation
  protected int nativeStoreEntry(byte[] key, byte[] value) {
    return DrmEngine.putEntry(key, value) ? 0 : -1;
  }

  @Implementation
  protected boolean nativeIsEntryStored(byte[] key) {
    return DrmEngine.entry(key) != null;
  }

  @Implementation
  protected boolean nativeRemoveEntry(byte[] key) {
    return DrmEngine.removeEntry(key);
  }

  @Implementation
  protected boolean nativeClearAllEntries() {
    return DrmEngine.clearEntries();
  }
}
