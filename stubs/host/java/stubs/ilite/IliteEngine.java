/*
 * Stand-in for the iLite native engine (libilite_jni) and what stands behind it: the set-top box
 * on the LAN and the operator's back-end (registration, secure data, VOD entitlement, recordings).
 * It holds one catalog, read from the resource ilite/catalog.json (more files may extend it, see
 * load), and the state that the calls change: registration, PIN, media servers, bookmarks,
 * deletions, counters, open sessions. The Robolectric shadows of this package answer the native
 * methods of com.welteno.ilite.jni from it. Licences always refuse; purchases are unpaid unless a
 * test calls purchase. URLs in the catalog point at {host}, the system property ilite.host
 * (default localhost:8080), the server on this machine.
 */
package stubs.ilite;

import com.welteno.android.jni.IntPtr;

import android.os.Handler;
import android.os.Looper;

import com.welteno.ilite.jni.DEVREG;
import com.welteno.ilite.jni.FlatPropertyT;
import com.welteno.ilite.jni.ObjectT;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class IliteEngine {

  public static final String CATALOG = "ilite/catalog.json";

  static final int OK = 0;
  static final int ERROR = 1;
  static final int INVALID_PARAMETER = 2;

  static final Object LOCK = new Object();

  /** An object of the content directory: a set-top box, container, channel, event, title... */
  static final class Node {
    final Map<String, String[]> props = new LinkedHashMap<String, String[]>();
    final List<Node> children = new ArrayList<Node>();
    Node parent;
    String kind;
    /** Raised by each change, so that watching views see it. */
    int version;

    String id() {
      return props.get("#id")[0];
    }

    String first(String name) {
      String[] v = props.get(name);
      return v == null || v.length == 0 ? null : v[0];
    }
  }

  /** Handles of views, contexts and sessions; never reused, so stale Java-side maps never clash. */
  private static final AtomicInteger handles = new AtomicInteger(1);

  private static Object application;
  static Node root;
  static final Map<String, Node> nodes = new HashMap<String, Node>();
  static final List<JSONObject> accounts = new ArrayList<JSONObject>();
  static final Map<String, String> connsec = new LinkedHashMap<String, String>();
  static JSONObject localDevice;
  static String pin;

  static String localAccountId;
  static JSONObject credentials;
  static String mediaServers;
  static final Map<String, String> env = new HashMap<String, String>();
  static final Map<String, Long> bookmarks = new HashMap<String, Long>();
  static final Map<String, Integer> counters = new HashMap<String, Integer>();
  static final Set<String> deleted = new HashSet<String>();
  static final Set<String> purchases = new HashSet<String>();
  /** RVOD names the operator grants without a purchase (catalog "free"). */
  static final Set<String> free = new HashSet<String>();
  static final List<String> inputEvents = new ArrayList<String>();
  static final List<String> follows = new ArrayList<String>();
  /** Callback holders handed to the native side, by context or session id. */
  static final Map<Integer, Object> refs = new HashMap<Integer, Object>();

  private IliteEngine() {
  }

  /** Back to the catalog file alone, with no state. */
  public static void reset() {
    synchronized (LOCK) {
      root = null;
      nodes.clear();
      accounts.clear();
      connsec.clear();
      localDevice = null;
      pin = null;
      localAccountId = null;
      credentials = null;
      mediaServers = "";
      env.clear();
      bookmarks.clear();
      counters.clear();
      deleted.clear();
      purchases.clear();
      free.clear();
      inputEvents.clear();
      follows.clear();
      refs.clear();
      ShadowAMCVIEW.views.clear();
      ShadowHGM.sessions.clear();
      ShadowUriSelector.contentUris.clear();
      ShadowRVOD.sessions.clear();
      ShadowSRM.partition = "internal";
    }
  }

  /**
   * Adds a catalog resource over the current one: objects with a known #id get its properties
   * and children, new ones join their parent; accounts, CONNSEC data, pin and localDevice are
   * added or replaced; "absent" lists objects taken away (a set-top box off the LAN).
   */
  public static void load(String resource) {
    synchronized (lock()) {
      merge(read(resource));
    }
    ShadowAMCVIEW.refresh();
  }

  /** The test's own purchase: RVOD sessions of this name become available and play. */
  public static void purchase(String rvodName) {
    synchronized (lock()) {
      purchases.add(rvodName);
    }
  }

  /** Changes a property of a catalog object (no values removes it); watching views are told. */
  public static void update(String id, String property, String... values) {
    synchronized (lock()) {
      Node node = node(id);
      if (values.length == 0) node.props.remove(property);
      else node.props.put(property, values);
      node.version++;
    }
    ShadowAMCVIEW.refresh();
  }

  /** Removes a catalog object, e.g. a set-top box leaving the LAN; watching views are told. */
  public static void remove(String id) {
    synchronized (lock()) {
      deleted.add(node(id).id());
    }
    ShadowAMCVIEW.refresh();
  }

  /** Input events sent to the set-top box, as "name:data". */
  public static List<String> inputEvents() {
    synchronized (lock()) {
      return new ArrayList<String>(inputEvents);
    }
  }

  /** Follow-on requests the set-top box accepted, as "udn|id|type|startMs". */
  public static List<String> follows() {
    synchronized (lock()) {
      return new ArrayList<String>(follows);
    }
  }

  public static int presentationCount(String id) {
    synchronized (lock()) {
      return counters.containsKey(id) ? counters.get(id) : 0;
    }
  }

  public static Long bookmark(String itemId) {
    synchronized (lock()) {
      return bookmarks.get(itemId);
    }
  }

  /** Sends a session event (HGMSessionEvent ordinal) from the set-top box to an HGM session. */
  public static void hgmEvent(int sessionId, int status) {
    ShadowHGM.post(sessionId, status);
  }

  static int newHandle() {
    return handles.getAndIncrement();
  }

  /** The natives' contexts and callback registrations, alike in every module. */
  static int createContext(IntPtr context) {
    if (context == null) return INVALID_PARAMETER;
    context.value = newHandle();
    return OK;
  }

  static int register(int context, Object callback) {
    if (callback == null) return INVALID_PARAMETER;
    synchronized (lock()) {
      refs.put(context, callback);
    }
    return OK;
  }

  static int unregister(int context, Object callback) {
    synchronized (lock()) {
      return refs.remove(context) == callback ? OK : INVALID_PARAMETER;
    }
  }

  /** The engine's lock, once the catalog of the running test is loaded. */
  static Object lock() {
    synchronized (LOCK) {
      ensure();
    }
    return LOCK;
  }

  /**
   * Loads the catalog when needed. Each test runs with a new Application: the engine then starts
   * again from the catalog file alone.
   */
  static void ensure() {
    if (application != RuntimeEnvironment.getApplication()) {
      reset();
      application = RuntimeEnvironment.getApplication();
    }
    if (root == null) {
      merge(read(CATALOG));
      // The start's switch: more catalog files over it, e.g. ILITE_LOAD=ilite/regset_no_stb.json
      String more = System.getenv("ILITE_LOAD");
      for (String resource : more == null ? new String[0] : more.split(",")) merge(read(resource.trim()));
    }
  }

  static Node node(String id) {
    ensure();
    Node node = id == null || deleted.contains(id) ? null : nodes.get(id);
    if (node == null) throw new IllegalArgumentException("No catalog object " + id);
    return node;
  }

  static Node find(String id) {
    ensure();
    return id == null || deleted.contains(id) ? null : nodes.get(id);
  }

  /** The set-top boxes (#type container.device) present now. */
  static List<Node> stbs() {
    ensure();
    List<Node> result = new ArrayList<Node>();
    for (Node child : root.children) {
      if ("container.device".equals(child.first("#type")) && !deleted.contains(child.id())) {
        result.add(child);
      }
    }
    return result;
  }

  /** Values of a property as the engine shows them, with its state laid over the catalog. */
  static String[] values(Node node, String name) {
    if (name.equals("#parentID")) {
      return node.parent == null ? null : new String[] {node.parent.id()};
    }
    if (name.equals("object")) {
      List<String> all = new ArrayList<String>();
      for (String[] v : node.props.values()) Collections.addAll(all, v);
      return all.toArray(new String[0]);
    }
    if (name.equals("presentationCount") && counters.containsKey(node.id())) {
      String base = node.first(name);
      int count = counters.get(node.id()) + (base == null ? 0 : Integer.parseInt(base));
      return new String[] {String.valueOf(count)};
    }
    return node.props.get(name);
  }

  static ObjectT toObjectT(Node node, String propertyList) {
    List<String> names = new ArrayList<String>();
    if (propertyList == null || propertyList.trim().equals("*")) {
      names.addAll(node.props.keySet());
      names.add("#parentID");
    } else {
      Collections.addAll(names, "#id", "#type", "#parentID");
      for (String name : propertyList.split(",")) {
        if (!names.contains(name.trim())) names.add(name.trim());
      }
    }
    Map<String, String[]> props = new LinkedHashMap<String, String[]>();
    for (String name : names) {
      String[] v = values(node, name);
      if (v != null) props.put(name, v);
    }
    return objectT(props, node.first("#type").startsWith("container") ? 1 : 0);
  }

  static ObjectT objectT(Map<String, String[]> props, int flags) {
    FlatPropertyT[] array = DEVREG.createEmptyFlatPropertyTArray(props.size(), 0x02);
    int i = 0;
    for (Map.Entry<String, String[]> e : props.entrySet()) {
      array[i].name = e.getKey();
      array[i++].values = e.getValue();
    }
    return DEVREG.createObjectT(array, flags);
  }

  /** ObjectT from a JSON object's string members. */
  static ObjectT objectT(JSONObject json, String... names) {
    Map<String, String[]> props = new LinkedHashMap<String, String[]>();
    for (String name : names) {
      if (json.has(name)) props.put(name, new String[] {json.optString(name)});
    }
    return objectT(props, 0);
  }

  /** The first value of each property of an ObjectT sent by the Java side. */
  static Map<String, String> properties(ObjectT object) {
    Map<String, String> result = new HashMap<String, String>();
    if (object != null && object.properties != null) {
      for (FlatPropertyT p : object.properties) {
        if (p != null && p.name != null) {
          result.put(p.name, p.values != null && p.values.length > 0 ? p.values[0] : null);
        }
      }
    }
    return result;
  }

  /** Calls a method of a callback holder, whose class may be package-private. */
  static void call(Object target, String method, ClassParameter<?>... args) {
    if (target != null) ReflectionHelpers.callInstanceMethod(target, method, args);
  }

  static Object construct(String className, ClassParameter<?>... args) {
    try {
      return ReflectionHelpers.callConstructor(Class.forName(className), args);
    } catch (ClassNotFoundException e) {
      throw new IllegalStateException(e);
    }
  }

  static void onMainLooper(Runnable r) {
    new Handler(Looper.getMainLooper()).post(r);
  }

  static byte[] resource(String name) {
    InputStream in = IliteEngine.class.getClassLoader().getResourceAsStream(name);
    if (in == null) throw new IllegalArgumentException("No resource " + name);
    try {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      byte[] buffer = new byte[8192];
      for (int n; (n = in.read(buffer)) > 0;) out.write(buffer, 0, n);
      in.close();
      return out.toByteArray();
    } catch (IOException e) {
      throw new IllegalStateException(e);
    }
  }

  private static final Pattern NOW = Pattern.compile("\\{now(_s)?([+-]\\d+)?\\}");

  /** Resolves {host} and {now+N} / {now_s+N} (minutes from now, in ms / s). */
  static String resolve(String text) {
    text = text.replace("{host}", System.getProperty("ilite.host", "localhost:8080"));
    Matcher m = NOW.matcher(text);
    StringBuffer sb = new StringBuffer();
    long now = System.currentTimeMillis() / 60000 * 60000;
    while (m.find()) {
      long t = now + (m.group(2) == null ? 0 : Long.parseLong(m.group(2)) * 60000);
      m.appendReplacement(sb, String.valueOf(m.group(1) == null ? t : t / 1000));
    }
    m.appendTail(sb);
    return sb.toString();
  }

  private static JSONObject read(String resource) {
    try {
      return new JSONObject(new String(resource(resource), StandardCharsets.UTF_8));
    } catch (JSONException e) {
      throw new IllegalArgumentException("Bad catalog " + resource, e);
    }
  }

  private static void merge(JSONObject catalog) {
    try {
      if (catalog.has("pin")) pin = catalog.getString("pin");
      if (catalog.has("localDevice")) localDevice = catalog.getJSONObject("localDevice");
      JSONArray list = catalog.optJSONArray("accounts");
      for (int i = 0; list != null && i < list.length(); i++) {
        JSONObject account = list.getJSONObject(i);
        accounts.remove(account(account.getString("accountId")));
        accounts.add(account);
      }
      JSONArray absent = catalog.optJSONArray("absent");
      for (int i = 0; absent != null && i < absent.length(); i++) deleted.add(absent.getString(i));
      JSONArray granted = catalog.optJSONArray("free");
      for (int i = 0; granted != null && i < granted.length(); i++) free.add(granted.getString(i));
      JSONObject data = catalog.optJSONObject("connsec");
      for (Iterator<String> it = data == null ? null : data.keys(); it != null && it.hasNext();) {
        String key = it.next();
        connsec.put(key, resolve(data.getString(key)));
      }
      if (catalog.has("objects")) {
        Node top = merge(catalog.getJSONObject("objects"), null);
        if (root == null) root = top;
      }
    } catch (JSONException e) {
      throw new IllegalArgumentException("Bad catalog", e);
    }
  }

  private static Node merge(JSONObject json, Node parent) throws JSONException {
    String id = json.getString("#id");
    Node node = nodes.get(id);
    if (node == null) {
      node = new Node();
      node.parent = parent;
      if (parent != null) parent.children.add(node);
      nodes.put(id, node);
    }
    for (Iterator<String> it = json.keys(); it.hasNext();) {
      String key = it.next();
      if (key.equals("children")) continue;
      if (key.equals("kind")) {
        node.kind = json.getString(key);
        continue;
      }
      JSONArray array = json.optJSONArray(key);
      String[] values = new String[array == null ? 1 : array.length()];
      for (int i = 0; i < values.length; i++) {
        values[i] = resolve(array == null ? json.getString(key) : array.getString(i));
      }
      node.props.put(key, values);
    }
    JSONArray children = json.optJSONArray("children");
    for (int i = 0; children != null && i < children.length(); i++) {
      merge(children.getJSONObject(i), node);
    }
    return node;
  }

  static JSONObject account(String accountId) {
    for (JSONObject account : accounts) {
      if (account.optString("accountId").equals(accountId)) return account;
    }
    return null;
  }
}
