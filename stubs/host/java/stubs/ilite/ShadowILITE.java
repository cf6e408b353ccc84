/*
 * Stand-in for the native methods of com.welteno.ilite.jni.ILITE (engine start and its
 * environment), on the stand-in engine IliteEngine.
 */
package stubs.ilite;

import android.content.Context;

import com.welteno.ilite.jni.ILITE;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = ILITE.class, isInAndroidSdk = false)
public class ShadowILITE {

  @Implementation
  protected static int start(Context context, String baseDirectory, String configuration) {
    if (context == null || baseDirectory == null) return IliteEngine.INVALID_PARAMETER;
    synchronized (IliteEngine.lock()) {
      IliteEngine.env.put("started", baseDirectory);
    }
    return IliteEngine.OK;
  }

  @Implementation
  protected static void setEnv(String variable, String value) {
    synchronized (IliteEngine.lock()) {
      IliteEngine.env.put(variable, value);
    }
  }

  @Implementation
  protected static void setupDebugMode(String debugMode) {
    setEnv("debugMode", debugMode);
  }
}
