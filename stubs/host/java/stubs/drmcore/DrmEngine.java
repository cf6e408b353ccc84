/*
 * Stand-in for the PlayReady engine inside the DRM agent's native library (libdrmagent): the
 * state behind the Robolectric shadows of DRMAgentNativeBridge, DRMContentImpl, DRMSecureStoreImpl
 * and DRMAgentImpl. It accepts PKI and RAD, reads PlayReady headers (the UTF-16LE WRMHEADER found
 * in an HLS envelope record, a Smooth ProtectionHeader object or a file) for their key id and
 * URLs, builds AcquireLicense and JoinDomain challenges, and keeps its database in
 * <app data dir>/drmagent.db: the key it was created with (device id and RAD), the licences
 * installed per key id and the secure store entries. A licence is the base64 in a <License>
 * element of a licence response: 16 bytes of key id, optionally followed by the start and end of
 * its validity (epoch milliseconds, 8 bytes each, big-endian). Rights are NONE until a licence is
 * installed for the key. No signature is checked, and nothing is decrypted.
 */
package stubs.drmcore;

import android.util.Base64;

import com.obmelia.drmagent.v2.internal.DRMAgentNativeBridge;
import com.obmelia.drmagent.v2.internal.HttpRequestCallbackResponse;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class DrmEngine {

  /** Native codes, as NativeErrorCode holds them. */
  static final int FAILURE = -1;
  static final int FILE_OPEN = -26;
  static final int NON_DRM = -13;
  static final int KEY_MISMATCH = -16;
  static final int HTTP = -49;
  static final int LICENSE = -50;
  static final int RAD_PARSE = -55;

  /** DRMRightsType ordinals. */
  static final int VALID = 0;
  static final int NONE = 1;
  static final int EXPIRED = 2;
  static final int NOT_YET_VALID = 3;

  /** A read PlayReady header. */
  static final class Header {
    String xml;
    String keyId;
    String laUrl;
    String luiUrl;
  }

  private static final Pattern LICENSE_ELEMENT = Pattern.compile("<License>\\s*([A-Za-z0-9+/=\\s]+?)\\s*</License>");

  static String directory;
  static String deviceId;
  static final Map<Integer, byte[]> pki = new HashMap<>();
  static final Map<Long, Header> headers = new HashMap<>();
  static long nextHandle = 0x100;
  static int lastError;
  public static boolean hdmi;
  static boolean hdcp;
  public static boolean miracast;
  static int hdmiControl;

  private DrmEngine() {
  }

  static synchronized void reset() {
    directory = null;
    deviceId = null;
    pki.clear();
    headers.clear();
    lastError = 0;
    hdmi = hdcp = miracast = false;
    hdmiControl = 0;
  }

  // ---- database

  static File databaseFile() {
    return new File(directory, "drmagent.db");
  }

  static synchronized Properties load() {
    Properties database = new Properties();
    if (directory != null && databaseFile().exists()) {
      try (InputStream in = new FileInputStream(databaseFile())) {
        database.load(in);
      } catch (IOException e) {
        throw new IllegalStateException(e);
      }
    }
    return database;
  }

  static synchronized void save(Properties database) {
    new File(directory).mkdirs();
    try (FileOutputStream out = new FileOutputStream(databaseFile())) {
      database.store(out, "DRM agent stand-in database");
    } catch (IOException e) {
      throw new IllegalStateException(e);
    }
  }

  /** Opens the database for the device and RAD; a database made for others is a key mismatch. */
  static synchronized int open(String dataPath, String device, byte[] rad) {
    directory = dataPath;
    deviceId = device;
    if (rad == null || rad.length == 0) {
      return RAD_PARSE;
    }
    String key = hex(sha1((device + ":" + hex(rad)).getBytes(StandardCharsets.UTF_8)));
    Properties database = load();
    String existing = database.getProperty("key");
    if (existing != null && !existing.equals(key)) {
      return KEY_MISMATCH;
    }
    database.setProperty("key", key);
    save(database);
    return 0;
  }

  /** Removes the whole database: licences, store entries and its key. */
  static synchronized int resetDatabase() {
    if (directory != null) {
      databaseFile().delete();
    }
    return 0;
  }

  /** Removes the licences whose validity has ended. */
  static synchronized int cleanup() {
    Properties database = load();
    long now = System.currentTimeMillis();
    for (String name : database.stringPropertyNames()) {
      if (name.startsWith("license.") && rightsOf(database.getProperty(name), now) == EXPIRED) {
        database.remove(name);
      }
    }
    if (directory != null) {
      save(database);
    }
    return 0;
  }

  // ---- headers and rights

  /** Reads the first WRMHEADER of the data, or returns null (last error: not DRM protected). */
  static synchronized long openHeader(byte[] data) {
    String text = new String(data, StandardCharsets.UTF_16LE);
    int start = text.indexOf("<WRMHEADER");
    int end = text.indexOf("</WRMHEADER>");
    if (start < 0 || end < start) {
      lastError = NON_DRM;
      return FAILURE;
    }
    Header header = new Header();
    header.xml = text.substring(start, end + "</WRMHEADER>".length());
    header.keyId = element(header.xml, "KID");
    if (header.keyId == null) {
      Matcher value = Pattern.compile("<KID[^>]*VALUE=\"([^\"]+)\"").matcher(header.xml);
      header.keyId = value.find() ? value.group(1) : null;
    }
    header.laUrl = element(header.xml, "LA_URL");
    header.luiUrl = element(header.xml, "LUI_URL");
    long handle = nextHandle++;
    headers.put(handle, header);
    return handle;
  }

  static synchronized long openFile(String path) {
    File file = new File(path);
    if (!file.canRead()) {
      lastError = FILE_OPEN;
      return FAILURE;
    }
    try (InputStream in = new FileInputStream(file)) {
      return openHeader(read(in, (int) file.length()));
    } catch (IOException e) {
      lastError = FILE_OPEN;
      return FAILURE;
    }
  }

  static synchronized Header header(long handle) {
    return headers.get(handle);
  }

  /** The rights status of the header's key, with the licence's dates (or -1) in dates. */
  static synchronized int rights(long handle, long[] dates) {
    dates[0] = -1;
    dates[1] = -1;
    Header header = headers.get(handle);
    String license = header == null || header.keyId == null ? null : load().getProperty("license." + header.keyId);
    if (license == null) {
      return NONE;
    }
    String[] parts = license.split(",");
    dates[0] = Long.parseLong(parts[0]);
    dates[1] = Long.parseLong(parts[1]);
    return rightsOf(license, System.currentTimeMillis());
  }

  private static int rightsOf(String license, long now) {
    String[] parts = license.split(",");
    long begin = Long.parseLong(parts[0]);
    long end = Long.parseLong(parts[1]);
    if (begin != -1 && now < begin) {
      return NOT_YET_VALID;
    }
    return end != -1 && now > end ? EXPIRED : VALID;
  }

  static synchronized int deleteRights(long handle) {
    Header header = headers.get(handle);
    if (header == null) {
      return FAILURE;
    }
    Properties database = load();
    database.remove("license." + header.keyId);
    save(database);
    return 0;
  }

  /** The SOAP body of an AcquireLicense request for the header. */
  static synchronized byte[] licenseChallenge(long handle, String customData) {
    Header header = headers.get(handle);
    if (header == null) {
      return null;
    }
    String body = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
        + "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
        + "<AcquireLicense xmlns=\"http://schemas.microsoft.com/DRM/2007/03/protocols\"><challenge>"
        + "<Challenge xmlns=\"http://schemas.microsoft.com/DRM/2007/03/protocols/messages\">"
        + "<LA xmlns=\"http://schemas.microsoft.com/DRM/2007/03/protocols\" Id=\"SignedData\"><Version>1</Version>"
        + "<ContentHeader>" + header.xml + "</ContentHeader>"
        + (customData == null ? "" : "<CustomData>" + escape(customData) + "</CustomData>")
        + "<ClientInfo><ClientVersion>" + deviceId + "</ClientVersion></ClientInfo>"
        + "</LA></Challenge></challenge></AcquireLicense></soap:Body></soap:Envelope>";
    return body.getBytes(StandardCharsets.UTF_8);
  }

  // ---- entitlements

  /**
   * Installs entitlement data of the given InstallEntitlementRequestType ordinal. Returns a
   * native code; response[0] gets the InstallEntitlementResponseType name.
   */
  static int install(byte[] data, int type, String[] response) {
    String text = new String(data, StandardCharsets.UTF_8);
    switch (type) {
      case 0: // PR_LICENSE_RESPONSE
        return installLicenses(text, response);
      case 1: // PR_INITIATOR: acquire the licence of the header it names
        return acquireForInitiator(text, response);
      case 2: // PR_REVOCATION_DATA
        response[0] = "SUCCESS";
        return 0;
      default: // PR_JOIN_DOMAIN_RESPONSE: a domain controller's answer
        if (!text.contains("<JoinDomainResult")) {
          return LICENSE;
        }
        response[0] = "SUCCESS";
        return 0;
    }
  }

  private static synchronized int installLicenses(String text, String[] response) {
    Matcher license = LICENSE_ELEMENT.matcher(text);
    Properties database = load();
    int count = 0;
    while (license.find()) {
      byte[] bytes = Base64.decode(license.group(1), Base64.DEFAULT);
      if (bytes.length < 16) {
        return LICENSE;
      }
      ByteBuffer buffer = ByteBuffer.wrap(bytes);
      byte[] keyId = new byte[16];
      buffer.get(keyId);
      long begin = buffer.remaining() >= 16 ? buffer.getLong() : -1;
      long end = buffer.remaining() >= 8 ? buffer.getLong() : -1;
      database.setProperty("license." + Base64.encodeToString(keyId, Base64.NO_WRAP), begin + "," + end);
      count++;
    }
    if (count == 0) {
      return LICENSE;
    }
    save(database);
    response[0] = "SUCCESS";
    return 0;
  }

  private static int acquireForInitiator(String text, String[] response) {
    String wrmHeader = element(text, "Header");
    if (wrmHeader == null) {
      return LICENSE;
    }
    long handle = openHeader(wrmHeader.trim().getBytes(StandardCharsets.UTF_16LE));
    Header header = header(handle);
    if (header == null || header.laUrl == null) {
      return LICENSE;
    }
    HttpRequestCallbackResponse answer = (HttpRequestCallbackResponse) DRMAgentNativeBridge.nativeMakeHttpRequestCallback(
        header.laUrl, "POST",
        "SOAPAction: \"http://schemas.microsoft.com/DRM/2007/03/protocols/AcquireLicense\"\r\nContent-Type: text/xml\r\n",
        licenseChallenge(handle, element(text, "CustomData")));
    headers.remove(handle);
    if (answer.mJNIError != 0) {
      return answer.mJNIError;
    }
    if (answer.mResponseCode != 200 || answer.mResponseBodyByteBuffer == null) {
      return HTTP;
    }
    byte[] body = new byte[answer.mResponseBodyLength];
    answer.mResponseBodyByteBuffer.get(body);
    return installLicenses(new String(body, StandardCharsets.UTF_8), response);
  }

  /** The JoinDomain challenge for a domain-required fault, sent to the fault's redirect URL. */
  static String[] joinDomainChallenge(byte[] fault, String friendlyName, String customData) {
    String controller = element(new String(fault, StandardCharsets.UTF_8), "RedirectUrl");
    if (controller == null) {
      return null;
    }
    String body = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
        + "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
        + "<JoinDomain xmlns=\"http://schemas.microsoft.com/DRM/2007/03/protocols\"><challenge>"
        + "<Challenge xmlns=\"http://schemas.microsoft.com/DRM/2007/03/protocols/messages\">"
        + "<Domain xmlns=\"http://schemas.microsoft.com/DRM/2007/03/protocols\" Id=\"SignedData\"><Version>1</Version>"
        + "<FriendlyName>" + escape(String.valueOf(friendlyName)) + "</FriendlyName>"
        + (customData == null ? "" : "<CustomData>" + escape(customData) + "</CustomData>")
        + "</Domain></Challenge></challenge></JoinDomain></soap:Body></soap:Envelope>";
    return new String[] {body, controller.trim()};
  }

  // ---- secure store

  static synchronized byte[] entry(byte[] key) {
    String value = load().getProperty("entry." + hex(key));
    return value == null ? null : unhex(value);
  }

  static synchronized boolean putEntry(byte[] key, byte[] value) {
    Properties database = load();
    database.setProperty("entry." + hex(key), hex(value));
    save(database);
    return true;
  }

  static synchronized boolean removeEntry(byte[] key) {
    Properties database = load();
    boolean removed = database.remove("entry." + hex(key)) != null;
    save(database);
    return removed;
  }

  static synchronized boolean clearEntries() {
    Properties database = load();
    database.stringPropertyNames().stream().filter(name -> name.startsWith("entry.")).forEach(database::remove);
    save(database);
    return true;
  }

  // ---- the device

  /** Bit flags of the root checks that fail on this device: 1 properties, 2 su, 4 busybox, 8 /system writable. */
  static int rootFlags() {
    int flags = 0;
    if ("1".equals(android.os.SystemProperties.get("ro.debuggable")) && "0".equals(android.os.SystemProperties.get("ro.secure"))) {
      flags |= 1;
    }
    if (new File("/system/bin/su").exists() || new File("/system/xbin/su").exists()) {
      flags |= 2;
    }
    if (new File("/system/xbin/busybox").exists() || new File("/system/bin/busybox").exists()) {
      flags |= 4;
    }
    if (new File("/system").canWrite()) {
      flags |= 8;
    }
    return flags;
  }

  static byte[] playReadyDeviceId() {
    byte[] id = new byte[16];
    System.arraycopy(sha1(String.valueOf(deviceId).getBytes(StandardCharsets.UTF_8)), 0, id, 0, 16);
    return id;
  }

  // ---- helpers

  static byte[] read(InputStream in, int size) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream(Math.max(size, 32));
    byte[] buffer = new byte[8192];
    for (int n; (n = in.read(buffer)) > 0; ) {
      out.write(buffer, 0, n);
    }
    return out.toByteArray();
  }

  static String element(String xml, String name) {
    Matcher matcher = Pattern.compile("<(?:\\w+:)?" + name + "(?:\\s[^>]*)?>(.*?)</(?:\\w+:)?" + name + ">", Pattern.DOTALL).matcher(xml);
    return matcher.find() ? matcher.group(1) : null;
  }

  private static String escape(String text) {
    return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
  }

  private static byte[] sha1(byte[] data) {
    try {
      return MessageDigest.getInstance("SHA-1").digest(data);
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }

  private static String hex(byte[] data) {
    StringBuilder text = new StringBuilder();
    for (byte b : data) {
      text.append(String.format("%02x", b));
    }
    return text.toString();
  }

  private static byte[] unhex(String text) {
    byte[] data = new byte[text.length() / 2];
    for (int i = 0; i < data.length; i++) {
      data[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
    }
    return data;
  }
}
