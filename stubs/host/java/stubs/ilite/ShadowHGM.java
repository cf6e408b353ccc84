/*
 * Stand-in for the native methods of com.welteno.ilite.jni.HGM: home-gateway media sessions that
 * stream from the stand-in engine's set-top box. A session for content the catalog holds (a
 * channel's res or a recording's uri, named with the app's "&session_id=") gets OK while the box
 * has a free tuner ("tuners"; sessions of the same content share one), else NO_RESOURCES; unknown
 * content gets NO_SIGNAL. Events go to the session's callback from the main
 * looper, after openSession has returned; IliteEngine.hgmEvent sends later ones. Opening and
 * closing tell the URI selector's callbacks.
 */
package stubs.ilite;

import com.welteno.android.jni.IntPtr;
import com.welteno.ilite.jni.HGM;
import com.welteno.ilite.jni.HGMSessionEvent;

import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

@Implements(value = HGM.class, isInAndroidSdk = false)
public class ShadowHGM {

  /** HGMSessionEvent status ordinals. */
  static final int NO_RESOURCES = 1;
  static final int NO_SIGNAL = 2;

  /** Open sessions: id to content URI. */
  static final Map<Integer, String> sessions = new LinkedHashMap<Integer, String>();

  /** The set-top box that serves sessions: the multiscreen master, else the first one. */
  static IliteEngine.Node stb() {
    IliteEngine.Node result = null;
    for (IliteEngine.Node stb : IliteEngine.stbs()) {
      if (result == null || "true".equals(stb.first("X_ADB_multiscreenMaster"))) result = stb;
    }
    return result;
  }

  static int tuners(IliteEngine.Node stb) {
    return stb == null || stb.first("tuners") == null ? 1 : Integer.parseInt(stb.first("tuners"));
  }

  /** Tuners in use: sessions of the same content share one. */
  static int busy(String content) {
    java.util.Set<String> tuned = new java.util.HashSet<String>(sessions.values());
    tuned.remove(null);
    tuned.remove(content);
    return tuned.size();
  }

  private static boolean known(String uri) {
    for (IliteEngine.Node node : IliteEngine.nodes.values()) {
      for (String property : new String[] {"res", "uri"}) {
        String[] values = node.props.get(property);
        if (values != null && Arrays.asList(values).contains(uri) && IliteEngine.find(node.id()) != null) {
          return true;
        }
      }
    }
    return false;
  }

  static void post(final int sessionId, final int status) {
    IliteEngine.onMainLooper(new Runnable() {
      @Override
      public void run() {
        Object ref;
        synchronized (IliteEngine.lock()) {
          ref = sessions.containsKey(sessionId) ? IliteEngine.refs.get(sessionId) : null;
        }
        Object event = IliteEngine.construct(HGMSessionEvent.class.getName(), ClassParameter.from(int.class, status));
        IliteEngine.call(ref, "hgmCallback", ClassParameter.from(int.class, sessionId),
            ClassParameter.from(HGMSessionEvent.class, event));
      }
    });
  }

  @Implementation
  protected static int nativeOpen(String service, IntPtr session) {
    if (service == null || session == null) return IliteEngine.INVALID_PARAMETER;
    int status;
    // The app names its session after the content: "&session_id=<uuid>".
    String content = service.replaceFirst("&session_id=[^&]*$", "");
    synchronized (IliteEngine.lock()) {
      IliteEngine.Node stb = stb();
      if (stb == null || !known(content)) status = NO_SIGNAL;
      else status = busy(content) < tuners(stb) ? IliteEngine.OK : NO_RESOURCES;
      session.value = IliteEngine.newHandle();
      if (status == IliteEngine.OK) sessions.put(session.value, content);
      else sessions.put(session.value, null);
    }
    post(session.value, status);
    ShadowUriSelector.providersChanged();
    return IliteEngine.OK;
  }

  @Implementation
  protected static int nativeClose(int session) {
    synchronized (IliteEngine.lock()) {
      if (!sessions.containsKey(session)) return IliteEngine.INVALID_PARAMETER;
      sessions.remove(session);
    }
    ShadowUriSelector.providersChanged();
    return IliteEngine.OK;
  }

  @Implementation
  protected static int nativeRegisterCallback(int session,
      @ClassName("com.welteno.ilite.jni.HGMCallback") Object callback) {
    synchronized (IliteEngine.lock()) {
      if (callback == null || !sessions.containsKey(session)) return IliteEngine.INVALID_PARAMETER;
      IliteEngine.refs.put(session, callback);
    }
    return IliteEngine.OK;
  }

  @Implementation
  protected static int nativeUnregisterCallback(int session,
      @ClassName("com.welteno.ilite.jni.HGMCallback") Object callback) {
    synchronized (IliteEngine.lock()) {
      return IliteEngine.refs.remove(session) == callback ? IliteEngine.OK : IliteEngine.INVALID_PARAMETER;
    }
  }
}
