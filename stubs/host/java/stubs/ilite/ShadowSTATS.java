/*
 * Stand-in for the native method of com.welteno.ilite.jni.STATS: presentation counters kept by
 * the stand-in engine IliteEngine and shown as the presentationCount of the catalog object.
 */
package stubs.ilite;

import com.welteno.ilite.jni.STATS;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = STATS.class, isInAndroidSdk = false)
public class ShadowSTATS {

  @Implementation
  protected static int nativeIncrementPresentationCounter(String counterName) {
    if (counterName == null) return IliteEngine.INVALID_PARAMETER;
    synchronized (IliteEngine.lock()) {
      IliteEngine.counters.put(counterName, IliteEngine.presentationCount(counterName) + 1);
    }
    return IliteEngine.OK;
  }
}
