/*
 * Stand-in for the native methods of com.welteno.ilite.jni.UriSelector: the providers that can
 * serve a content URI, one per set-top box of the stand-in engine, with its physical URI, whether
 * it has a free tuner, and its current HGM connections. Registered callbacks get the new list
 * through UriSelector.nativeCallbackDispatcher whenever an HGM session opens or closes.
 */
package stubs.ilite;

import com.welteno.ilite.jni.ConnectionDescription;
import com.welteno.ilite.jni.UriSelector;
import com.welteno.ilite.jni.UriSelectorProvider;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Implements(value = UriSelector.class, isInAndroidSdk = false)
public class ShadowUriSelector {

  /** Registered callback ids and their content URIs. */
  static final Map<Integer, String> contentUris = new HashMap<Integer, String>();

  static List<UriSelectorProvider> providers(String contentUri) {
    List<UriSelectorProvider> result = new ArrayList<UriSelectorProvider>();
    IliteEngine.Node master = ShadowHGM.stb();
    for (IliteEngine.Node stb : IliteEngine.stbs()) {
      List<ConnectionDescription> connections = new ArrayList<ConnectionDescription>();
      if (stb == master) {
        for (Map.Entry<Integer, String> session : ShadowHGM.sessions.entrySet()) {
          if (session.getValue() == null) continue;
          Map<String, String[]> c = new HashMap<String, String[]>();
          c.put("contentId", new String[] {String.valueOf(session.getKey())});
          c.put("contentURI", new String[] {session.getValue()});
          c.put("physicalURI", new String[] {physical(stb, session.getValue())});
          c.put("peer", new String[] {stb.first("UDN")});
          c.put("type", new String[] {"PLAY"});
          connections.add(new ConnectionDescription(c));
        }
      }
      boolean available = connections.size() < ShadowHGM.tuners(stb);
      result.add((UriSelectorProvider) IliteEngine.construct(UriSelectorProvider.class.getName(),
          ClassParameter.from(String.class, stb.first("UDN")),
          ClassParameter.from(String.class, physical(stb, contentUri)),
          ClassParameter.from(boolean.class, available),
          ClassParameter.from(ConnectionDescription[].class, connections.toArray(new ConnectionDescription[0]))));
    }
    return result;
  }

  private static String physical(IliteEngine.Node stb, String contentUri) {
    try {
      return stb.first("URLBase") + "hgm?content=" + URLEncoder.encode(contentUri, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      throw new IllegalStateException(e);
    }
  }

  /** Sends every registered callback its providers again. */
  static void providersChanged() {
    Map<Integer, List<UriSelectorProvider>> updates = new HashMap<Integer, List<UriSelectorProvider>>();
    synchronized (IliteEngine.lock()) {
      for (Map.Entry<Integer, String> e : contentUris.entrySet()) updates.put(e.getKey(), providers(e.getValue()));
    }
    for (Map.Entry<Integer, List<UriSelectorProvider>> e : updates.entrySet()) {
      ReflectionHelpers.callStaticMethod(UriSelector.class, "nativeCallbackDispatcher",
          ClassParameter.from(int.class, e.getKey()), ClassParameter.from(List.class, e.getValue()));
    }
  }

  @Implementation
  protected static int nativeRegisterCallback(int callbackId, String contentUri, String sessionUri,
      List<UriSelectorProvider> providers) {
    if (contentUri == null || providers == null) return IliteEngine.INVALID_PARAMETER;
    synchronized (IliteEngine.lock()) {
      providers.addAll(providers(contentUri));
      contentUris.put(callbackId, contentUri);
    }
    return IliteEngine.OK;
  }

  @Implementation
  protected static int nativeUnregisterCallback(int callbackId) {
    synchronized (IliteEngine.lock()) {
      contentUris.remove(callbackId);
    }
    return IliteEngine.OK;
  }
}
