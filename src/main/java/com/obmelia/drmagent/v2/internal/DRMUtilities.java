/*
 * Gathers the agent's shared static helpers: process-wide settings and services in public static
 * fields, logging gated by a stored level that writes to the Android log and falls back to
 * standard output, byte, hex and hash conversions, HTTP header helpers, resolution of the app data
 * and native library directories, device identifier lookup, and control of one HDCP check thread.
 * The stored log level gates every log method and the isDebugEnabled and isDetailEnabled queries.
 * getAppDataDir caches its first successful result in appDataDir, which getNativeLibDir reuses on
 * its fallback path. startHdcpCheck and stopHdcpCheck share the class lock, so one check thread is
 * held at a time and a new one is created only after a stop.
 */
package com.obmelia.drmagent.v2.internal;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import com.obmelia.drmagent.v2.DRMAgentConfiguration;
import com.obmelia.drmagent.v2.DRMAgentException;
import com.obmelia.drmagent.v2.DRMContent;
import com.obmelia.drmagent.v2.DRMContent.SubtitleTrackType;
import com.obmelia.drmagent.v2.DRMContent.VideoQualityLevel;
import com.obmelia.drmagent.v2.DRMError;
import com.obmelia.drmagent.v2.DRMLogLevel;
import com.obmelia.drmagent.v2.HTTPConnectionHelper;
import com.obmelia.drmagent.v2.internal.http.ConnectionFactory;
import com.obmelia.drmagent.v2.internal.media.ByteOrderMark;
import com.obmelia.drmagent.v2.internal.qosevents.QOSManagerImpl;
import com.obmelia.drmagent.v2.internal.nativeplayer.PlayerSettings;
import com.obmelia.drmagent.v2.internal.nativeplayer.GeneralSettings;
import com.obmelia.drmagent.v2.internal.nativeplayer.HttpSettings;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URI;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.IllegalFormatException;
import java.util.List;
import java.util.Map;
import java.util.MissingFormatArgumentException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds only static members and is used without instances; the public static fields are
 * process-wide and any caller can reassign them.
 */
public final class DRMUtilities {
    /**
     * Read by getUserAgent; while it is null, or its user agent is null, requests use
     * defaultUserAgent.
     */
    public static DRMAgentConfiguration configuration;
    public static HTTPConnectionHelper httpHelper;
    private static HdcpCheckThread hdcpCheckThread;
    public static ConnectionFactory connectionFactory;
    public static String appDataDir;
    public static int proxyPort;
    public static String proxyHost;
    public static String deviceId;
    public static boolean offlineMode = false;
    /**
     * Stores the ordinal of a DRMLogLevel rather than the enum. It starts at DETAIL, so debug and
     * trace output is on until setLogLevel changes it. Errors print unless the level is NONE,
     * warnings and info at or above their own ordinal, and debug and trace only at exactly DETAIL.
     */
    private static int logLevel = DRMLogLevel.DETAIL.ordinal();
    /**
     * Set through setVerbose; it widens only isDetailEnabled and has no effect on which log
     * methods print.
     */
    private static boolean detailEnabled = false;
    public static boolean strictMode = false;
    /**
     * Created once when the class loads and shared by every user of this class.
     */
    public final static QOSManagerImpl qosManager = new QOSManagerImpl();
    public final static String defaultUserAgent =
        "ObmeLia/" + BuildInfo.version + " (DRM Fusion Agent for Android)";
    /**
     * Maps each recognised subtitle kind to the exact, case-sensitive track names that identify
     * it; filled once in the static block below and read by subtitleTrackTypeFor.
     */
    private final static Map<SubtitleTrackType, List<String>> subtitleTypeKeywords = new HashMap<>();
    static {
        subtitleTypeKeywords.put(SubtitleTrackType.SUBTITLE, Arrays.asList("SUBTITLES", "SUBT"));
        subtitleTypeKeywords.put(SubtitleTrackType.CLOSED_CAPTIONS, Arrays.asList("CLOSED-CAPTIONS", "CAPT"));
    }

    public static int connectTimeoutSeconds = 15;
    public static int readTimeoutSeconds = 15;

    // @formatter:off
    private static ThreadLocal<Map<String, MessageDigest>> messageDigests = new ThreadLocal<Map<String, MessageDigest>>()
    {
        /** {@inheritDoc} */
        @Override
        protected Map<String, MessageDigest> initialValue()
        {
            // Each thread gets its own map, so the MessageDigest instances cached by md5 are never
            // used by two threads at once.
            return new HashMap<>();
        }
    };
    // @formatter:on

    public static boolean useInMemoryMediaCache = false;

    /**
     * Lowercase digits, so toHex and appendHex always produce lowercase output such as "0fa0".
     */
    private static final char[] hexDigits = "0123456789abcdef".toCharArray();
    /**
     * Applied to the upper-cased key with matches(), so the whole key must be letters or digits
     * followed by at least one letter, dot or hyphen: "player.type" becomes "PLAYER.TYPE" and
     * passes, "A1" fails because it ends in a digit, and "MY_KEY" fails on the underscore.
     */
    final static Pattern deviceKeyPattern = Pattern.compile("[A-Z0-9]+[A-Z.-]+");

    /**
     * The cast keeps only the low 32 bits, which come from the last four array elements; any
     * earlier bytes do not reach the result.
     */
    public static int bytesToInt(byte[] bytes)
    {
        return (int) bytesToLongLe(bytes);
    }

    public static long bytesToLong(byte[] bytes)
    {
        return bytesToLongLe(bytes);
    }

    /**
     * Treats the last array element as the least significant byte: {0x01, 0x02} gives 0x0102,
     * which is 258. An empty array yields 0.
     */
    private static long bytesToLongLe(byte[] bytes)
    {
        long val = 0;
        // Masking with 0xff stops sign extension, so a byte of 0xFF adds 255 rather than -1.
        for (int i = bytes.length, shift = 0; --i >= 0; shift += 8)
            val += ((long) bytes[i] & 0xffL) << shift;
        return val;
    }

    /**
     * Deletes everything inside the directory but keeps the directory itself; a missing path or a
     * plain file is rejected with INVALID_STATE before anything is touched.
     */
    public static void clearDirectory(File inputDirectory)
    {
        if (!inputDirectory.exists()) {
            throw new DRMAgentException("Input directory " + inputDirectory.getAbsolutePath() +
                                        " does not exist, check your logic?", DRMError.INVALID_STATE);
        }
        else if (!inputDirectory.isDirectory()) {
            throw new DRMAgentException("Input directory " + inputDirectory.getAbsolutePath() +
                                        " is not a directory, can not delete", DRMError.INVALID_STATE);
        }
        // listFiles returns null on an I/O error, in which case nothing is deleted and no error is
        // raised; the result of each deleteRecursively call is ignored as well.
        File[] inputDirectoryFiles = inputDirectory.listFiles();
        if (inputDirectoryFiles != null) {
            for (File f : inputDirectoryFiles) {
                deleteRecursively(f);
            }
        }
    }

    /**
     * Appends hash to the string builder
     *
     * @param result string builder result
     * @param key original data
     * @param length data length
     */
    public static void appendHash(StringBuilder result, byte[] key, int length)
    {
        // The first length bytes of key are hashed, in whole 8-byte blocks and then a 0 to 7 byte
        // tail, so key must hold at least length bytes. For length 13 there is one block over
        // bytes 0 to 7 and a 5-byte tail over bytes 8 to 12.
        final int blocks = length / 8;
        // length is widened to long before the multiplication by the 64-bit constant K, and the
        // product is mixed with a fixed seed, so inputs of different lengths start from different
        // states.
        long h = (length * K) ^ 0xe17a1465L;

        // Each block is read little-endian with key[i] as the lowest byte, multiplied by K, folded
        // with its own bits shifted down 47 places, then merged into h with two more
        // multiplications by K.
        for (int blockIdx = 0; blockIdx < blocks; ++blockIdx) {
            final int i = blockIdx * 8;
            long k =
                ((key[i + 0] & 0xffL)
                    + ((key[i + 1] & 0xffL) << 8)
                    + ((key[i + 2] & 0xffL) << 16)
                    + ((key[i + 3] & 0xffL) << 24)
                    + ((key[i + 4] & 0xffL) << 32)
                    + ((key[i + 5] & 0xffL) << 40)
                    + ((key[i + 6] & 0xffL) << 48)
                    + ((key[i + 7] & 0xffL) << 56))
                * K;

            k ^= k >>> 47;
            h = (h ^ (k * K)) * K;
        }

        // The cases have no break on purpose: entering at the tail length runs every lower case
        // too. For length 13, case 5 falls through to case 1, so bytes 8 to 12, starting at index
        // length & ~7, are all XORed in before the single multiply by K.
        switch (length % 8) {
            case 7:
                h ^= ((long) key[(length & ~7) + 6] & 0xff) << 48;
            case 6:
                h ^= ((long) key[(length & ~7) + 5] & 0xff) << 40;
            case 5:
                h ^= ((long) key[(length & ~7) + 4] & 0xff) << 32;
            case 4:
                h ^= ((long) key[(length & ~7) + 3] & 0xff) << 24;
            case 3:
                h ^= ((long) key[(length & ~7) + 2] & 0xff) << 16;
            case 2:
                h ^= ((long) key[(length & ~7) + 1] & 0xff) << 8;
            case 1:
                h ^= key[length & ~7] & 0xff;
                h *= K;
        }

        // Final mixing folds the high bits into the low ones twice around one more multiplication,
        // so the high bits also influence the low bits of the result.
        h ^= h >>> 47;
        h *= K;
        h ^= h >>> 47;

        // The 64-bit result is written big-endian and appended as exactly 16 lowercase hex
        // characters through the two-argument appendHex, which converts bytes directly without
        // digesting them.
        byte[] bytesToAppend = longToBytes(h, 8);
        appendHex(result, bytesToAppend);
    }

    /**
     * Parses header string blob to array of name->value pairs
     * 
     * @param headers headers string
     * @return array of name->value pairs.
     */
    public static List<String[]> parseHeaders(String headers)
    {
        // Null input gives an empty list; duplicate names are kept as separate entries in their
        // original order.
        List<String[]> parsedHeaders = new ArrayList<String[]>();
        if (headers != null) {
            // Request lines such as "GET /path HTTP/1.1" are skipped; the dot in the pattern is
            // unescaped, so any character is accepted between "1" and the minor version.
            Pattern httpHeaderSkipPattern = Pattern.compile("^(POST|GET|HEAD) .* HTTP/1.[012]$");
            for (String s : headers.split("\r\n")) {
                if (s.trim().equals("")) {
                    continue;
                }
                if (!httpHeaderSkipPattern.matcher(s).matches()) {
                    // Every other non-blank line must contain a colon, since indexOf returns -1
                    // otherwise and substring(0, -1) throws. The split is at the first colon only,
                    // so "Host: cdn:80" yields name "Host" and value "cdn:80".
                    int index = s.indexOf(":");
                    String name = s.substring(0, index).trim();
                    String value = s.substring(index + 1).trim();
                    new StringBuilder("Found header: ").append(name).append(" = ").append(value);
                    parsedHeaders.add(new String[] {
                        name, value
                    });
                }
            }
        }
        return parsedHeaders;
    }

    /**
     * Finds a DRMAgentException in the causality chain, if any
     *
     * @param t throwable to inspect
     * @return a DRMAgentException if found or null
     */
    public static Throwable findDrmAgentException(Throwable t)
    {
        // Walks getCause links starting from the throwable itself, so the outermost
        // DRMAgentException is returned when several are nested; null input or a chain without one
        // gives null.
        while (t != null) {
            if (t instanceof DRMAgentException) {
                return t;
            }
            t = t.getCause();
        }
        return null;
    }

    /**
     * requestStop sets the stop request, and interrupt wakes the thread if it is blocked. The join
     * then waits for it to finish. This method is synchronized with startHdcpCheck, so a start
     * cannot slip in between.
     */
    public synchronized static void stopHdcpCheck()
    {
        if (hdcpCheckThread != null) {
            hdcpCheckThread.requestStop();
            hdcpCheckThread.interrupt();
            try {
                // join has no timeout, so the caller blocks while holding the class lock, and
                // startHdcpCheck waits too, until the thread's run method returns.
                hdcpCheckThread.join();
            }
            catch (InterruptedException e) {
                DRMUtilities.logError("DRMUtilities", "Ignoring this exception for now: " + e.getMessage());
            }
            // Cleared even when the join was interrupted, so the next startHdcpCheck creates a fresh
            // thread.
            hdcpCheckThread = null;
        }
    }

    /**
     * Writes all eight bytes of v big-endian into toBuf[0] to toBuf[7]; toBuf needs at least eight
     * elements and anything after index 7 is left as is. For v = 0x0102, toBuf[6] is 1, toBuf[7]
     * is 2 and the other six are 0.
     */
    public static void writeLongTo(long v, byte[] toBuf)
    {
        for (int i = 8, shift = 0; --i >= 0; shift += 8) {
            toBuf[i + 0] = (byte) (v >> shift);
        }
    }

    /**
     * Maps the configured player name to a PlayerType: "ANDROID_NATIVE" is refused outright,
     * "INSIDE_SECURE" is treated as EXOPLAYER, and any other value must equal a PlayerType
     * constant name exactly.
     */
    public static PlayerType getPlayerType()
    {
        String playerTypeStr = PlayerSettings.getProperty(GeneralSettings.selectedMediaPlayer);
        if ("ANDROID_NATIVE".equals(playerTypeStr)) {
            logError("DRMUtilities", "Invalid media player type specified: " + playerTypeStr);
            throw new DRMAgentException("Invalid media player type specified: " + playerTypeStr,
                DRMError.INVALID_CONFIGURATION_PARAMETER);
        }

        PlayerType playerType;
        try {
            if ("INSIDE_SECURE".equals(playerTypeStr)) {
                playerType = PlayerType.EXOPLAYER;
            }
            else {
                // A null setting or an unknown name makes valueOf throw; the catch turns either
                // into INVALID_CONFIGURATION_PARAMETER with the same message as the explicit
                // refusal above.
                playerType = PlayerType.valueOf(playerTypeStr);
            }
        }
        catch (Exception e) {
            logError("DRMUtilities", "Invalid media player type specified: " + playerTypeStr);
            throw new DRMAgentException("Invalid media player type specified: " + playerTypeStr,
                DRMError.INVALID_CONFIGURATION_PARAMETER);
        }
        return playerType;
    }

    /*
     * Returns the User-Agent to use in HTTP requests.
     *
     * @return User-Agent String
     */
    public static String getUserAgent()
    {
        // An empty string from the configuration is kept as the user agent; only null falls back
        // to the default.
        String ua = null;
        if (configuration != null) {
            ua = configuration.getUserAgent();
        }
        return ua != null ? ua : defaultUserAgent;
    }

    public static void addAkamaiPragma(final HttpURLConnection connection)
    {
        if (PlayerSettings.getProperty(HttpSettings.sendAkamaiCacheDebugHeaders)) {
            connection.addRequestProperty("Pragma", "akamai-x-cache-on, akamai-x-cache-remote-on, " +
                                                    "akamai-x-check-cacheable, akamai-x-get-cache-key, " +
                                                    "akamai-x-get-extracted-values, akamai-x-get-nonces, " +
                                                    "akamai-x-get-ssl-client-session-id, " +
                                                    "akamai-x-get-true-cache-key, akamai-x-serial-no");
        }
    }

    /**
     * Logs the Akamai cache headers of the response when detail logging is on
     *
     * @param connection http connection
     */
    public static void logAkamaiServerInfo(HttpURLConnection connection)
    {
        // Needs both the DETAIL log level and the same setting that addAkamaiPragma checks; each
        // header is logged only when present. Reading header fields makes the connection send its
        // request if it has not yet done so.
        if (isDebugEnabled() && PlayerSettings.getProperty(HttpSettings.sendAkamaiCacheDebugHeaders)) {
            logDebug("DRMUtilities", "Akamai Server Info");
            String xCache = connection.getHeaderField("X-Cache");
            if (xCache != null) {
                logDebug("DRMUtilities", "  X-Cache:                  " + xCache);
            }
            String xCacheKey = connection.getHeaderField("X-Cache-Key");
            if (xCacheKey != null) {
                logDebug("DRMUtilities", "  X-Cache-Key:              " + xCacheKey);
            }
            String xTrueCacheKey = connection.getHeaderField("X-True-Cache-Key");
            if (xTrueCacheKey != null) {
                logDebug("DRMUtilities", "  X-True-Cache-Key:         " + xTrueCacheKey);
            }
            String xCheckCacheable = connection.getHeaderField("X-Check-Cacheable");
            if (xCheckCacheable != null) {
                logDebug("DRMUtilities", "  X-Check-Cacheable:        " + xCheckCacheable);
            }
            String xSessionInfo = connection.getHeaderField("X-Akamai-Session-Info");
            if (xSessionInfo != null) {
                logDebug("DRMUtilities", "  X-Akamai-Session-Info:    " + xSessionInfo);
            }
            String xSerial = connection.getHeaderField("X-Serial");
            if (xSerial != null) {
                logDebug("DRMUtilities", "  X-Serial:                 " + xSerial);
            }
        }
    }

    /**
     * Format bytes to user-friendly size
     *
     * @param size bytes number
     * @return human-readable byte string
     */
    public static String formatBytes(long size)
    {
        // Zero and negative sizes return "0" with no unit, which also keeps log10 away from
        // non-positive input.
        if (size <= 0) {
            return "0";
        }
        final String[] units = new String[] {
            "B", "KB", "MB", "GB", "TB"
        };
        // digitGroups is the whole number of 1024 steps in size: for 1536, log10(1536) /
        // log10(1024) is about 1.06, giving 1 and "1.5 KB". For 1000 it is 0, printing "1,000 B"
        // in an English locale, the pattern adding grouping separators and at most one decimal.
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    /**
     * Sets current log verbosity
     *
     * @param logLevel new log verbosity
     */
    public static void setLogLevel(DRMLogLevel logLevel)
    {
        // Replaces the shared level that every log method reads on each call; a null argument
        // throws NullPointerException from ordinal().
        DRMUtilities.logLevel = logLevel.ordinal();
    }

    /**
     * Close http connection with no exceptions
     * 
     * @param con http connection
     * @param ins input stream
     */
    public static void closeQuietly(HttpURLConnection con, InputStream ins)
    {
        // The stream is closed before the connection is disconnected; either argument may be null,
        // and a close failure is only logged as a warning so disconnect still runs.
        if (ins != null) {
            try {
                ins.close();
            }
            catch (IOException e) {
                logWarning("DRMUtilities", "Error while closing request objects: " + e.getMessage(), e);
            }
        }
        if (con != null) {
            con.disconnect();
        }
    }

    /**
     * Reads context application library directory
     * 
     * @param context Android context
     * @return path to the libs
     */
    public static String getNativeLibDir(Context context)
    {
        // Tries the public nativeLibraryDir field through reflection first; any failure there
        // falls back to the lib folder under the app data directory. Either result is then checked
        // to exist and be readable.
        String nativeLibraryDir = null;
        ApplicationInfo info = context.getApplicationInfo();
        try {
            Field field = ApplicationInfo.class.getField("nativeLibraryDir");
            nativeLibraryDir = (String) field.get(info);
            logDebug("DRMUtilities", "Found native library directory in the application info: " + nativeLibraryDir);
        }
        catch (Exception e) {
            logDebug("DRMUtilities", "Error evaluating directory from application info, will try good old way");
            // getAppDataDir returns its cached value when set; otherwise it may throw, and that
            // exception leaves this catch block and propagates out of this method.
            String appdir = getAppDataDir(context);
            if (appdir != null && !TextUtils.isEmpty(appdir)) {
                nativeLibraryDir = appdir + "/lib";
                logDebug("DRMUtilities", "Native library directory good old way: " + nativeLibraryDir);
            }
        }
        if (nativeLibraryDir == null) {
            logError("DRMUtilities", "Could not resolve a good native library directory");
            throw new DRMAgentException("Could not resolve a good native library directory",
                DRMError.CONFIGURATION_REQUIRED_DATA_NOT_AVAILABLE);
        }

        File nativeLibFile = new File(nativeLibraryDir);
        if (!nativeLibFile.exists()) {
            logError("DRMUtilities", "Native library directory does not exists: " + nativeLibraryDir);
            throw new DRMAgentException("Specified native library directory does not exist: " + nativeLibraryDir,
                DRMError.IO_FILE_NOT_FOUND);
        }
        else if (!nativeLibFile.canRead()) {
            logError("DRMUtilities", "Native library directory can not be reaed: " + nativeLibraryDir);
            throw new DRMAgentException("Specified native library directory can not be read: " + nativeLibraryDir,
                DRMError.IO_FILE_ACCESS_DENIED);
        }
        logDebug("DRMUtilities", "Found and validated native library directory: " + nativeLibraryDir);

        // Appending "/" only when absent lets callers join a library file name directly.
        return nativeLibraryDir + (nativeLibraryDir.endsWith("/") ? "" : "/");
    }

    /**
     * Verifies strings that should comply to device properties pattern
     *
     * @param devicePropertiesMap device properties to verify
     * @throws DRMAgentException if verification of keys or values fails
     */
    public static void validateDeviceProperties(Map<String, Object> devicePropertiesMap)
    {
        // Checks entries in map iteration order and stops at the first bad one; an empty map
        // passes. Each key must match deviceKeyPattern after upper-casing, every value must be
        // non-null, and the media player key may not carry "ANDROID_NATIVE".
        Matcher m;
        for (Map.Entry<String, Object> e : devicePropertiesMap.entrySet()) {
            String key = e.getKey();
            String upperKey = key.toUpperCase();
            m = deviceKeyPattern.matcher(upperKey);
            if (!m.matches()) {
                throw new DRMAgentException("Invalid device properties key '" + key + "'",
                    DRMError.INVALID_CONFIGURATION_PARAMETER);
            }
            else if (e.getValue() == null) {
                throw new DRMAgentException("Invalid null device properties value for key '" + key + "'",
                    DRMError.INVALID_CONFIGURATION_PARAMETER);
            }
            else if (PlayerSettings.getPropertyKey(GeneralSettings.selectedMediaPlayer).equals(key)
                     && "ANDROID_NATIVE".equals(e.getValue())) {
                // The key comparison here uses the original key case-sensitively, unlike the
                // pattern check, and mirrors the refusal of the same value in getPlayerType.
                throw new DRMAgentException("Unsupported device properties value for key '" + key + "'",
                    DRMError.INVALID_CONFIGURATION_PARAMETER);
            }
        }
    }

    /**
     * Reflection to read application directory
     *
     * @param context Android context
     * @return existing directory
     * @throws DRMAgentException if path can not be resolved or does not exist in system
     */
    public static String getAppDataDir(Context context)
    {
        // Only a successful resolution is cached, so a failed call is retried in full next time;
        // once cached, the context argument is ignored.
        if (DRMUtilities.appDataDir != null) {
            return DRMUtilities.appDataDir;
        }
        String dataDir = null;
        try {
            Field field = ApplicationInfo.class.getField("dataDir");
            dataDir = (String) field.get(context.getApplicationInfo());
            logDebug("DRMUtilities", "Found application directory in the application info: " + dataDir);
        }
        catch (Exception e) {
            logWarning("DRMUtilities", "Error evaluating application directory from application info, will try good old way");
            // The fallback takes the parent of the files directory; if getFilesDir returns null,
            // dataDir stays null and the check below throws.
            File filedir = context.getFilesDir();
            if (filedir != null) {
                logDebug("DRMUtilities", "Application directory in context: " + filedir.getAbsolutePath());
                dataDir = filedir.getParent();
            }
        }
        if (dataDir == null) {
            logError("DRMUtilities", "Unable to resolve application data directory");
            throw new DRMAgentException("Unable to resolve application data directory",
                DRMError.CONFIGURATION_REQUIRED_DATA_NOT_AVAILABLE);
        }
        File dataDirFile = new File(dataDir);
        if (!dataDirFile.exists()) {
            throw new DRMAgentException("Application data directory not found: " + dataDir, DRMError.IO_FILE_NOT_FOUND);
        }
        else if (!dataDirFile.canRead()) {
            throw new DRMAgentException("Application data directory can not be read: " + dataDir,
                DRMError.IO_FILE_ACCESS_DENIED);
        }
        // The cached and returned path always ends in "/", so callers append file names without
        // adding a separator.
        dataDir += dataDir.endsWith("/") ? "" : "/";
        logDebug("DRMUtilities", "Application data directory resolved and verified to: " + dataDir);
        DRMUtilities.appDataDir = dataDir;
        return dataDir;
    }

    /**
     * Verifies if function param object is not null
     *
     * @param name name of input parameter
     * @param obj input parameter
     */
    public static void requireNonNull(String name, Object obj)
    {
        // Throws a NullPointerException whose message is just the parameter name; non-null values
        // pass with no other check.
        if (obj == null) {
            throw new NullPointerException(name);
        }
    }

    /**
     * Prints at every level except NONE; if the Android Log call fails for another reason, the
     * line goes to standard output prefixed with [ERROR] and the tag.
     */
    public static void logError(String tag, String msg)
    {
        if (logLevel != DRMLogLevel.NONE.ordinal()) {
            try {
                Log.e(tag, msg);
            }
            catch (IllegalFormatException e) {
                Log.e("DRMUtilities", "Log format error: " + e.getMessage(), e);
            }
            catch (Exception e) {
                System.out.println(String.format("[ERROR][%s] %s", tag, msg));
            }
        }
    }

    /**
     * Handles a format error raised while logging; a missing format argument is rethrown
     *
     * @param tag log tag
     * @param e format error
     */
    private static void logFormatError(String tag, Exception e)
    {
        // A missing format argument is escalated to a DRMAgentException with INVALID_STATE so the
        // caller sees it; every other format error is only logged.
        if (e instanceof MissingFormatArgumentException) {
            throw new DRMAgentException("Missing format argument exception: " + e.getMessage(), DRMError.INVALID_STATE,
                e);
        }
        // Resolves to the Throwable overload of logError, so the format error's stack trace is
        // kept.
        logError(tag, "Logging format error: " + e.getMessage(), e);
    }

    /**
     * Converts bytes to a hex string
     *
     * @param bytes bytes to convert to a hex string
     */
    public static String toHex(byte[] bytes)
    {
        // Each byte becomes two hex characters, high nibble first: {0x0f, 0xa0} gives "0fa0", and
        // an empty array gives an empty string.
        char[] chars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            chars[i * 2] = hexDigits[(bytes[i] & 0xF0) >>> 4];
            chars[i * 2 + 1] = hexDigits[bytes[i] & 0x0F];
        }
        return new String(chars);
    }

    /**
     * Returns the MD5 digest of the bytes as a hex string
     *
     * @param bytes bytes to digest
     * @return hex string of the digest
     */
    public static String md5Hex(byte[] bytes)
    {
        // Digests the whole array, so the result is always 32 hex characters.
        return toHex(md5(bytes, bytes.length));
    }

    /**
     * Appends the MD5 digest of the bytes, converted to a hex string, to a string builder
     *
     * @param sb a string builder to to bytes in hex to.
     * @param buf bytes to digest
     * @param end number of bytes to digest
     */
    public static void appendHex(StringBuilder sb, byte[] buf, int end)
    {
        // Unlike the private two-argument overload, this one hashes first: the first end bytes of
        // buf are digested with MD5 and the 16-byte digest is appended as 32 hex characters.
        appendHex(sb, md5(buf, end));
    }

    /**
     * Appends bytes, converted to a hex string, to a string builder
     *
     * @param sb a string builder to to bytes in hex to.
     * @param bytes bytes to convert
     */
    private static void appendHex(StringBuilder sb, byte[] bytes)
    {
        // Same conversion as toHex, but writes into the caller's builder instead of creating a
        // string.
        char[] chars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            chars[i * 2] = hexDigits[(bytes[i] & 0xF0) >>> 4];
            chars[i * 2 + 1] = hexDigits[bytes[i] & 0x0F];
        }
        sb.append(chars);
    }

    /**
     * Deletes a file or a directory with all its contents.
     * 
     * @param dir File or directory to delete
     * @return true if the file or directory is deleted, otherwise false
     */
    public static boolean deleteRecursively(File dir)
    {
        // Children are deleted depth first so a directory is empty before its own delete; failures
        // among children do not stop the walk, and the returned flag reflects only the top-level
        // entry. A path that does not exist returns false.
        if (dir.exists()) {
            if (dir.isDirectory()) {
                File[] children = dir.listFiles();
                if (children != null) {
                    for (File child : children) {
                        deleteRecursively(child);
                    }
                }
            }
            (new Object[1])[0] = dir.getAbsolutePath();
            if (dir.delete()) {
                return true;
            }
            else {
                // When the entry cannot be removed now, deletion is retried when the JVM exits and
                // false is returned.
                dir.deleteOnExit();
                return false;
            }
        }
        return false;
    }

    /**
     * Prints only when the level is exactly DETAIL; a format error is passed to logFormatError
     * under this class's tag rather than the caller's.
     */
    public static void logDebug(String tag, String msg)
    {
        if (logLevel == DRMLogLevel.DETAIL.ordinal()) {
            try {
                Log.d(tag, msg);
            }
            catch (IllegalFormatException e) {
                logFormatError("DRMUtilities", e);
            }
            catch (Exception e) {
                System.out.println(String.format("[DEBUG][%s] %s", tag, msg));
            }
        }
    }

    /**
     * Same gating as the two-argument logError, but passes the throwable to Log so its stack trace
     * is printed; the standard output fallback prints only the message.
     */
    public static void logError(String tag, String msg, Throwable t)
    {
        if (logLevel != DRMLogLevel.NONE.ordinal()) {
            try {
                Log.e(tag, msg, t);
            }
            catch (IllegalFormatException e) {
                Log.e("DRMUtilities", "Log format error: " + e.getMessage(), e);
            }
            catch (Exception e) {
                System.out.println(String.format("[ERROR][%s] %s", tag, msg));
            }
        }
    }

    public static void logError(String tag, String msgFormat, Object... args)
    {
        if (logLevel != DRMLogLevel.NONE.ordinal()) {
            try {
                // String.format runs before Log.e, so a bad pattern or argument list raises
                // IllegalFormatException here and reaches logFormatError. With no arguments, a
                // literal '%' in the message is still parsed as a format directive.
                Log.e(tag, String.format(msgFormat, args));
            }
            catch (IllegalFormatException e) {
                logFormatError(tag, e);
            }
            catch (Exception e) {
                System.out.println(String.format("[ERROR][%s] %s", tag, String.format(msgFormat, args)));
            }
        }
    }

    public static void logWarning(String tag, String msgFormat, Object... args)
    {
        // Prints when the stored ordinal is at or above WARNING's; extra arguments with no
        // matching directive, such as the exception closeQuietly passes, are ignored by
        // String.format.
        if (logLevel >= DRMLogLevel.WARNING.ordinal()) {
            try {
                Log.w(tag, String.format(msgFormat, args));
            }
            catch (IllegalFormatException e) {
                logFormatError("DRMUtilities", e);
            }
            catch (Exception e) {
                // This fallback also prints the stack trace of the Log failure, which the other
                // log methods do not.
                System.out.println(String.format("[WARN][%s] %s", tag, String.format(msgFormat, args)));
                e.printStackTrace();
            }
        }
    }

    /**
     * Formatting happens only after the DETAIL check passes, so the arguments are not turned into
     * text while debug output is off.
     */
    public static void logDebug(String tag, String msgFormat, Object... args)
    {
        if (logLevel == DRMLogLevel.DETAIL.ordinal()) {
            try {
                Log.d(tag, String.format(msgFormat, args));
            }
            catch (IllegalFormatException e) {
                logFormatError(tag, e);
            }
            catch (Exception e) {
                System.out.println(String.format("[DEBUG][%s] %s", tag, String.format(msgFormat, args)));
            }
        }
    }

    /**
     * Logs a trace message at detail level
     *
     * @param tag log tag
     * @param msg message to log
     */
    public static void logTrace(String tag, String msg)
    {
        // Behaves like the two-argument logDebug, printing through Log.d only at the DETAIL level.
        if (logLevel == DRMLogLevel.DETAIL.ordinal()) {
            try {
                Log.d(tag, msg);
            }
            catch (IllegalFormatException e) {
                logFormatError("DRMUtilities", e);
            }
            catch (Exception e) {
                System.out.println(String.format("[DEBUG][%s] %s", tag, msg));
            }
        }
    }

    public static void logInfo(String tag, String msg)
    {
        // Prints when the stored ordinal is at or above INFO's; a failing Log call sends the line
        // to standard output.
        if (logLevel >= DRMLogLevel.INFO.ordinal()) {
            try {
                Log.i(tag, msg);
            }
            catch (IllegalFormatException e) {
                logFormatError("DRMUtilities", e);
            }
            catch (Exception e) {
                System.out.println(String.format("[INFO][%s] %s", tag, msg));
            }
        }
    }

    public static void logInfo(String tag, String msgFormat, Object... args)
    {
        // Like logWarning, but unlike the format overloads of logError and logDebug, format errors
        // are reported under this class's tag, not the caller's.
        if (logLevel >= DRMLogLevel.INFO.ordinal()) {
            try {
                Log.i(tag, String.format(msgFormat, args));
            }
            catch (IllegalFormatException e) {
                logFormatError("DRMUtilities", e);
            }
            catch (Exception e) {
                System.out.println(String.format("[INFO][%s] %s", tag, String.format(msgFormat, args)));
            }
        }
    }

    /**
     * True only at exactly DETAIL; setVerbose has no effect on it.
     */
    public static boolean isDebugEnabled()
    {
        return logLevel == DRMLogLevel.DETAIL.ordinal();
    }

    public static boolean isDetailEnabled()
    {
        // True when setVerbose(true) was called or when the level is DETAIL, so it can be true
        // while debug logging is off.
        return detailEnabled || logLevel == DRMLogLevel.DETAIL.ordinal();
    }

    /**
     * Sets the detail flag
     *
     * @param detailEnabled new flag value
     */
    public static void setVerbose(boolean detailEnabled)
    {
        DRMUtilities.detailEnabled = detailEnabled;
    }

    /**
     * Swaps pairs from both ends toward the middle in place: {1, 2, 3} becomes {3, 2, 1} with the
     * middle byte untouched, and empty or one-element arrays are unchanged.
     */
    public static void reverseBytes(byte[] bytes)
    {
        int N = bytes.length;
        for (int i = 0, end = N / 2; i < end; i++) {
            int j = N - 1 - i;
            byte tmp = bytes[j];
            bytes[j] = bytes[i];
            bytes[i] = tmp;
        }
    }

    public static byte[] longToBytes(long v, int length)
    {
        // A long has only eight bytes, so larger lengths are refused; a length of 0 yields an
        // empty array, and a negative one fails when the array is allocated.
        if (length > 8) {
            throw new IllegalArgumentException("Argument length is to long: " + length);
        }
        byte[] byteBuf = new byte[length];
        // Keeps the low length bytes of v, most significant first: v = 0x01020304 with length 2
        // gives {0x03, 0x04}.
        for (int i = length, shift = 0; --i >= 0; shift += 8) {
            byteBuf[i] = (byte) (v >> shift);
        }
        return byteBuf;
    }

    /**
     * Writes the four bytes of v little-endian by reversing the big-endian buffer: 0x01020304 goes
     * out as 04 03 02 01.
     */
    public static void writeInt(OutputStream os, int v)
        throws IOException
    {
        byte[] intBuf = longToBytes(v, 4);
        reverseBytes(intBuf);
        os.write(intBuf);
    }

    /**
     * Only the low 16 bits of v are written, little-endian: 0x12345 goes out as 45 23 and the
     * higher bits are dropped.
     */
    public static void writeShort(OutputStream os, int v)
        throws IOException
    {
        byte[] shortBuf = longToBytes(v, 2);
        reverseBytes(shortBuf);
        os.write(shortBuf);
    }

    public static boolean isHttpUri(URI uri)
    {
        // The scheme comparison is case-sensitive, and a URI without a scheme has a null scheme
        // and gives false.
        return "http".equals(uri.getScheme()) || "https".equals(uri.getScheme());
    }

    /**
     * Fetch subtitle type or {@link SubtitleTrackType#UNKNOWN} for unrecognized
     *
     * @param trackName subtitle track name
     * @return recognized subtitle kind
     */
    public static SubtitleTrackType subtitleTrackTypeFor(String trackName)
    {

        // An exact, case-sensitive list lookup: "SUBT" gives SUBTITLE and "CAPT" gives
        // CLOSED_CAPTIONS, while "subtitles" or a null name gives UNKNOWN. The two keyword lists
        // share no entry, so the map's iteration order cannot change the answer.
        for (Map.Entry<SubtitleTrackType, List<String>> e : subtitleTypeKeywords.entrySet()) {
            if (e.getValue().contains(trackName)) {
                return e.getKey();
            }
        }
        return SubtitleTrackType.UNKNOWN;
    }

    /**
     * @param qualityLevels quality levels to examine
     * @return true if levels contain only the single audio-only level
     */
    public static boolean isSingleAudioOnly(List<VideoQualityLevel> qualityLevels)
    {
        // True only for a list of exactly one element equal to the audio-only level; null and
        // empty lists give false.
        return qualityLevels != null && !qualityLevels.isEmpty() &&
               qualityLevels.size() == 1 && qualityLevels.contains(DRMContent.AUDIO_ONLY_VIDEO_QUALITY_LEVEL);
    }

    /**
     * Returns true if levels list contains the audio-only level
     *
     * @param qualityLevels quality levels to examine
     * @return true if levels contain an audio stream
     */
    public static boolean containsOnlyAudio(List<VideoQualityLevel> qualityLevels)
    {
        // Returns true when the list contains the audio-only level at all, even next to video
        // levels. The list must not be null, since the loop below iterates it.
        if (isSingleAudioOnly(qualityLevels)) {
            return true;
        }
        for (VideoQualityLevel ql : qualityLevels) {
            // This loop compares by identity, while isSingleAudioOnly compares with equals through
            // contains.
            if (ql == DRMContent.AUDIO_ONLY_VIDEO_QUALITY_LEVEL) {
                return true;
            }
        }
        return false;
    }

    /**
     * Detects the encoding name of XML data from its byte order mark
     *
     * @param data XML data
     * @return XML encoding name
     */
    public static String detectXmlEncoding(byte[] data)
    {
        Xml.Encoding e;
        // Only the byte order mark decides: both UTF-16 marks give UTF-16, a UTF-8 mark or no mark
        // gives UTF-8, and any other detected mark falls to US-ASCII. An encoding declared inside
        // the XML text is not consulted.
        switch (ByteOrderMark.detect(data)) {
            case UTF16_BE:
            case UTF16_LE:
                e = Xml.Encoding.UTF_16;
                break;
            case UTF8:
                e = Xml.Encoding.UTF_8;
                break;
            case NONE:
                e = Xml.Encoding.UTF_8;
                break;
            default:
                e = Xml.Encoding.US_ASCII;
        }
        logDebug("DRMUtilities", "Detected encoding: " + e);
        switch (e) {
            case UTF_8:
                return "UTF-8";
            case UTF_16:
                return "UTF-16";
            case US_ASCII:
                return "US-ASCII";
            case ISO_8859_1:
                return "ISO-8859-1";
            default:
                logWarning("DRMUtilities", "Unhandled encoding, will default to UTF8");
                return "UTF-8";
        }
    }

    /**
     * The second argument is a byte count from index 0: only buf[0] to buf[offset - 1] are
     * digested.
     */
    private static byte[] md5(byte[] buf, int offset)
    {
        final String algorithm = "MD5";
        try {
            // The digest instance is created once per thread and reused; digest() resets it, so
            // each call starts from a fresh state.
            MessageDigest alg = messageDigests.get().get(algorithm);
            if (alg == null) {
                alg = MessageDigest.getInstance(algorithm);
                messageDigests.get().put(algorithm, alg);
            }
            alg.update(buf, 0, offset);
            return alg.digest();
        }
        catch (Exception e) {
            // Any failure, such as a count larger than the buffer, is rethrown as a
            // DRMAgentException carrying only the original message.
            throw new DRMAgentException(e.getMessage());
        }
    }

    /**
     * Converts hex string to bytes.
     *
     * @param hex hex string to convert
     * @return bytes the hex string represents
     */
    public static byte[] hexToBytes(String hex)
    {
        // Reads two characters per byte, either letter case accepted; an odd-length string drops
        // its last character, so "0fa" gives {0x0f}, and a non-hex character raises
        // NumberFormatException.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int i = 0;
        while (i < hex.length() - 1) {
            // The two charAt(i++) calls run left to right, so the first character becomes the high
            // nibble.
            out.write(Integer.parseInt("" + hex.charAt(i++) + hex.charAt(i++), 16));
        }
        return out.toByteArray();
    }

    /**
     * Picks device identifier from {@link Context}
     *
     * @param context service context
     * @return device identifier string
     */
    public static String retrieveDeviceId(Context context)
    {
        logInfo("DRMUtilities", "Retrieving device parameters from context: " + context);
        // Tries the telephony device id first and falls back to the ANDROID_ID setting; a missing
        // TelephonyManager fails at once.
        TelephonyManager tmgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tmgr == null) {
            throw new DRMAgentException("Cannot retrieve Telephony Manager",
                DRMError.CONFIGURATION_REQUIRED_DATA_NOT_AVAILABLE);
        }
        String deviceId = null;
        try {
            // The phone type and SIM state are only logged; they never change which identifier is
            // returned.
            int phoneType = tmgr.getPhoneType();
            if (phoneType == TelephonyManager.PHONE_TYPE_NONE) {
                logDebug("DRMUtilities", "Device is not a phone (%d), will most likely not use device identifier", phoneType);
            }
            else {
                int simstate = tmgr.getSimState();
                logDebug("DRMUtilities", "Evaluating simstate %d", simstate);
                switch (simstate) {
                    case TelephonyManager.SIM_STATE_READY:
                        logDebug("DRMUtilities", "Simstate indicates sim is ready");
                        break;
                    default:
                        logDebug("DRMUtilities", "Simstate indiates sim is not ready, may lead to inconsistent device identifier");
                }
            }

            // A SecurityException from getDeviceId is logged and treated like a null id, so the
            // settings lookup below runs instead.
            try {
                deviceId = tmgr.getDeviceId();
            }
            catch (SecurityException se) {
                logWarning("DRMUtilities", "Telephony device id not accessible: %s", se.getMessage());
            }
            if (deviceId == null) {
                logWarning("DRMUtilities", "No device id returned while querying telephony manager, attempting system settings");
                // Reads the ANDROID_ID name through Settings.System; if that also returns null, no
                // identifier is available and an error is raised.
                deviceId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                if (deviceId == null) {
                    logError("DRMUtilities", "No device id returned while querying system settings");
                    throw new DRMAgentException("No device id returned while querying system settings",
                        DRMError.CONFIGURATION_REQUIRED_DATA_NOT_AVAILABLE);
                }
            }
            else {
                logDebug("DRMUtilities", "Device identifier retrieved from telephony manager");
            }
            logDebug("DRMUtilities", "Retrieved device identifier: " + deviceId);
        }
        catch (Exception e) {
            // Any exception from the block is logged and rethrown as a DRMAgentException with
            // CONFIGURATION_REQUIRED_DATA_NOT_AVAILABLE, keeping it as the cause.
            logWarning("DRMUtilities", "Failed to get the device ID or subscriber ID: " + e.getMessage());
            throw new DRMAgentException("Failed to get the device ID or subscriber ID: " + e.getMessage(),
                DRMError.CONFIGURATION_REQUIRED_DATA_NOT_AVAILABLE, e);
        }
        return deviceId;
    }

    /**
     * A Thread can only be started once, so a second call without stopHdcpCheck in between leaves
     * the running thread as it is.
     */
    public synchronized static void startHdcpCheck(Context context)
    {
        // The context is handed to the new thread, and hdcpCheckThread refers to it until
        // stopHdcpCheck clears the field.
        if (hdcpCheckThread == null) {
            hdcpCheckThread = new HdcpCheckThread(context);
            hdcpCheckThread.start();
        }
    }

    /**
     * Stores the result in the shared deviceId field; if retrieval throws, the field keeps its
     * previous value.
     */
    public static void initDeviceId(Context context)
    {
        deviceId = DRMUtilities.retrieveDeviceId(context);
    }

    // @formatter:off
    private static final long K = 0xc6a4a7935bd1e995L;
    // @formatter:on

}
