/*
 * Stand-in for the native methods of com.welteno.ilite.jni.DEVREG: the operator's device
 * registry, kept by the stand-in engine IliteEngine from the catalog's accounts, their devices
 * and the local device. Credentials of type 1 (contract number), 2 (PESEL) or 3 (set-top box MAC
 * and chip id) select the accounts; adding, exchanging, updating and removing devices, the PIN and
 * the registration state change as the calls go. Results come through the registered
 * DEVREGCallback, called before the action call returns. After a login by set-top box, type 1
 * takes the chip id of the account's box for a password; an account's "status" refuses adding.
 */
package stubs.ilite;

import com.welteno.android.jni.IntPtr;
import com.welteno.ilite.jni.DEVREG;
import com.welteno.ilite.jni.DEVREGActionResultT;
import com.welteno.ilite.jni.DEVREGCallback;
import com.welteno.ilite.jni.ObjectT;
import com.welteno.ilite.jni.ObjectTPtr;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@Implements(value = DEVREG.class, isInAndroidSdk = false)
public class ShadowDEVREG {

  /** DevregStatus codes. */
  static final int DEVICE_ALREADY_REGISTERED = 4;
  static final int DEVICE_LIMIT_EXCEEDED = 5;
  static final int CREDENTIALS_NOT_SET = 6;
  static final int PIN_INVALID = 9;
  static final int WRONG_CREDENTIALS = 10;
  static final int MISSING_DEVICE = 17;

  private static final String[] DEVICE = {"mac", "pin", "name", "model", "property", "serialNumber", "description"};

  private static int result(int context, int status, List<ObjectT> objects) {
    Object ref;
    synchronized (IliteEngine.lock()) {
      ref = IliteEngine.refs.get(context);
    }
    if (ref == null) return IliteEngine.INVALID_PARAMETER;
    ((DEVREGCallback) ref).devregCallback(context,
        new DEVREGActionResultT(status, objects == null ? null : objects.toArray(new ObjectT[0])));
    return IliteEngine.OK;
  }

  private static String localMac() {
    return IliteEngine.localDevice.optString("mac");
  }

  /** [account, device] holding the device of this MAC, or null. */
  private static JSONObject[] device(String mac) {
    for (JSONObject account : IliteEngine.accounts) {
      JSONArray devices = account.optJSONArray("devices");
      for (int i = 0; devices != null && i < devices.length(); i++) {
        if (devices.optJSONObject(i).optString("mac").equals(mac)) {
          return new JSONObject[] {account, devices.optJSONObject(i)};
        }
      }
    }
    return null;
  }

  private static void removeDevice(JSONObject account, String mac) {
    JSONArray devices = account.optJSONArray("devices");
    for (int i = 0; devices != null && i < devices.length(); i++) {
      if (devices.optJSONObject(i).optString("mac").equals(mac)) devices.remove(i--);
    }
    if (mac.equals(localMac()) && account.optString("accountId").equals(IliteEngine.localAccountId)) {
      IliteEngine.localAccountId = null;
    }
  }

  /** Credentials matching the account: type 1 contract number, 2 PESEL, 3 STB MAC and chip id. */
  private static boolean matches(JSONObject account, JSONObject credentials) {
    String name = credentials.optString("name");
    String password = credentials.optString("password");
    switch (credentials.optString("type")) {
      case "1":
        // After a login by set-top box, the chip id of the account's own box stands for its password.
        return account.optString("accountId").equals(name)
            && (account.optString("password").equals(password) || ownBox(account, password));
      case "2":
        return account.optString("pesel").equals(name) && account.optString("password").equals(password);
      case "3":
        for (IliteEngine.Node stb : IliteEngine.stbs()) {
          if (name.equals(stb.first("X_ADB_macNumber")) && password.equals(stb.first("X_ADB_chipId"))
              && account.optString("description").startsWith(name + ",")) {
            return true;
          }
        }
        return false;
      default:
        return false;
    }
  }

  /** A set-top box of this chip id present, and the account's own. */
  private static boolean ownBox(JSONObject account, String chipId) {
    for (IliteEngine.Node stb : IliteEngine.stbs()) {
      if (chipId.equals(stb.first("X_ADB_chipId"))
          && account.optString("description").startsWith(stb.first("X_ADB_macNumber") + ",")) {
        return true;
      }
    }
    return false;
  }

  private static int add(Map<String, String> props, boolean exchange) throws JSONException {
    JSONObject account = IliteEngine.account(props.get("accountId"));
    if (account == null || props.get("name") == null) return IliteEngine.INVALID_PARAMETER;
    // A back-end refusal that the catalog gives the account, e.g. 16 (DEBT_OVERDRAW).
    if (account.has("status")) return account.optInt("status");
    String mac = props.get("mac") != null ? props.get("mac") : localMac();
    JSONObject[] registered = device(mac);
    if (registered != null) {
      if (!exchange) return DEVICE_ALREADY_REGISTERED;
      removeDevice(registered[0], mac);
    }
    JSONArray devices = account.optJSONArray("devices");
    if (devices == null) account.put("devices", devices = new JSONArray());
    if (devices.length() >= account.optInt("deviceLimit", Integer.MAX_VALUE)) return DEVICE_LIMIT_EXCEEDED;
    // A phone registers itself: the MAC it sends becomes the local device's.
    IliteEngine.localDevice.put("mac", mac);
    JSONObject device = new JSONObject().put("mac", mac).put("name", props.get("name"))
        .put("pin", props.get("pin")).put("property", props.get("property"))
        .put("model", IliteEngine.localDevice.optString("model"))
        .put("serialNumber", IliteEngine.localDevice.optString("serialNumber"))
        .put("description", account.optString("description"));
    devices.put(device);
    IliteEngine.localAccountId = account.optString("accountId");
    if (props.get("pin") != null) IliteEngine.pin = props.get("pin");
    // The operator tells the subscriber the new device's PIN.
    System.out.println("(operator: " + props.get("name") + " registered, PIN " + props.get("pin") + ")");
    return IliteEngine.OK;
  }

  @Implementation
  protected static int nativeCreateContext(IntPtr context) {
    return IliteEngine.createContext(context);
  }

  @Implementation
  protected static int nativeDestroyContext(int context) {
    return IliteEngine.OK;
  }

  @Implementation
  protected static int nativeRegisterActionResultCallback(int context, DEVREGCallback callback) {
    return IliteEngine.register(context, callback);
  }

  @Implementation
  protected static int nativeUnregisterActionResultCallback(int context, DEVREGCallback callback) {
    return IliteEngine.unregister(context, callback);
  }

  @Implementation
  protected static int nativeSetCredentials(ObjectT credentials) {
    synchronized (IliteEngine.lock()) {
      IliteEngine.credentials = credentials == null ? null : new JSONObject(IliteEngine.properties(credentials));
    }
    return IliteEngine.OK;
  }

  @Implementation
  protected static int nativeGetCredentials(ObjectTPtr props) {
    synchronized (IliteEngine.lock()) {
      if (IliteEngine.credentials == null) return CREDENTIALS_NOT_SET;
      props.value = IliteEngine.objectT(IliteEngine.credentials, "name", "password", "type");
    }
    return IliteEngine.OK;
  }

  @Implementation
  protected static int nativeGetAccounts(int context) {
    int status = IliteEngine.OK;
    List<ObjectT> found = new ArrayList<ObjectT>();
    synchronized (IliteEngine.lock()) {
      if (IliteEngine.credentials == null) {
        status = CREDENTIALS_NOT_SET;
      } else {
        for (JSONObject account : IliteEngine.accounts) {
          if (matches(account, IliteEngine.credentials)) {
            found.add(IliteEngine.objectT(account, "accountId", "crmSystemId", "description"));
          }
        }
        if (found.isEmpty()) status = WRONG_CREDENTIALS;
      }
    }
    return result(context, status, found);
  }

  @Implementation
  protected static int nativeGetDevices(int context, ObjectT props) {
    int status = IliteEngine.OK;
    List<ObjectT> found = new ArrayList<ObjectT>();
    synchronized (IliteEngine.lock()) {
      JSONObject account = IliteEngine.account(IliteEngine.properties(props).get("accountId"));
      if (account == null) {
        status = IliteEngine.INVALID_PARAMETER;
      } else {
        JSONArray devices = account.optJSONArray("devices");
        for (int i = 0; devices != null && i < devices.length(); i++) {
          found.add(IliteEngine.objectT(devices.optJSONObject(i), DEVICE));
        }
      }
    }
    return result(context, status, found);
  }

  @Implementation
  protected static int nativeAddDevice(int context, ObjectT props) throws JSONException {
    int status;
    synchronized (IliteEngine.lock()) {
      status = add(IliteEngine.properties(props), false);
    }
    return result(context, status, null);
  }

  @Implementation
  protected static int nativeExchangeDevice(int context, ObjectT props) throws JSONException {
    int status;
    synchronized (IliteEngine.lock()) {
      status = add(IliteEngine.properties(props), true);
    }
    return result(context, status, null);
  }

  @Implementation
  protected static int nativeUpdateDevice(int context, ObjectT props) throws JSONException {
    int status = IliteEngine.OK;
    synchronized (IliteEngine.lock()) {
      Map<String, String> p = IliteEngine.properties(props);
      String mac = p.containsKey("mac") ? p.get("mac") : localMac();
      JSONObject[] registered = device(mac);
      if (registered == null) {
        status = MISSING_DEVICE;
      } else {
        registered[1].put("name", p.get("name")).put("pin", p.get("pin")).put("property", p.get("property"));
        if (mac.equals(localMac()) && p.get("pin") != null) IliteEngine.pin = p.get("pin");
      }
    }
    return result(context, status, null);
  }

  @Implementation
  protected static int nativeRemoveDevice(int context, ObjectT props) {
    int status = IliteEngine.OK;
    synchronized (IliteEngine.lock()) {
      Map<String, String> p = IliteEngine.properties(props);
      String mac = p.containsKey("mac") ? p.get("mac") : localMac();
      JSONObject[] registered = device(mac);
      if (registered == null || (p.containsKey("accountId")
          && !registered[0].optString("accountId").equals(p.get("accountId")))) {
        status = MISSING_DEVICE;
      } else {
        removeDevice(registered[0], mac);
      }
    }
    return result(context, status, null);
  }

  @Implementation
  protected static int nativeVerifyPin(int context, String pin) {
    int status;
    synchronized (IliteEngine.lock()) {
      status = pin != null && pin.equals(IliteEngine.pin) ? IliteEngine.OK : PIN_INVALID;
    }
    return result(context, status, null);
  }

  @Implementation
  protected static int nativeValidateDevice(int context) {
    int status;
    synchronized (IliteEngine.lock()) {
      JSONObject[] registered = device(localMac());
      status = IliteEngine.localAccountId != null && registered != null ? IliteEngine.OK : MISSING_DEVICE;
    }
    return result(context, status, null);
  }

  @Implementation
  protected static int nativeIsDeviceRegistered(IntPtr isRegistered) {
    if (isRegistered == null) return IliteEngine.INVALID_PARAMETER;
    synchronized (IliteEngine.lock()) {
      isRegistered.value = IliteEngine.localAccountId != null ? 1 : 0;
    }
    return IliteEngine.OK;
  }

  @Implementation
  protected static int nativeGetLocalDeviceInfo(ObjectTPtr objectPtr) throws JSONException {
    if (objectPtr == null) return IliteEngine.INVALID_PARAMETER;
    synchronized (IliteEngine.lock()) {
      JSONObject local = new JSONObject(IliteEngine.localDevice.toString()).put("pin", IliteEngine.pin);
      JSONObject account = IliteEngine.account(IliteEngine.localAccountId);
      if (account != null) {
        local.put("accountId", account.optString("accountId")).put("crmSystemId", account.optString("crmSystemId"))
            .put("description", account.optString("description"));
        JSONObject[] registered = device(localMac());
        if (registered != null) local.put("name", registered[1].optString("name"));
      }
      objectPtr.value = IliteEngine.objectT(local, "mac", "pin", "name", "model", "property", "serialNumber",
          "description", "accountId", "crmSystemId");
    }
    return IliteEngine.OK;
  }
}
