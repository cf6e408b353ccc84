/*
 * Keeps a process-wide table from generated local URLs to MappedEntry records that hold the
 * original URL, its content and stream metadata. buildUrl derives each local URL by putting the
 * current update timestamp in front of the source URL's bytes and encoding the result. addEntry
 * stores an entry under that key through putEntry, and getEntry later resolves it. removeEntries
 * drops every entry or one stream's entries and refreshes the timestamp. The scratch buffer, the
 * builder and the timestamp are shared static state guarded by one lock.
 */
package com.obmelia.drmagent.v2.internal.nativeplayer;

import com.obmelia.drmagent.v2.internal.DRMUtilities;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Class that maps generated local URLs to their original entries.
 */
public final class URLMapper {

    public static String logTag = URLMapper.class.getSimpleName();

    /**
     * Keyed by the generated local URL, which is the entry's target; volatile so that resetMap's
     * replacement map is seen by other threads.
     */
    private static volatile Map<String, MappedEntry> mappedUrls = new ConcurrentHashMap<String, MappedEntry>(10000);
    private static String separator = "/";
    private static long lastUpdateTime;
    private static Lock lock = new ReentrantLock();
    /**
     * Scratch space for buildUrl: the first 8 bytes hold the timestamp and the source URL bytes
     * follow; it only ever grows.
     */
    private static byte[] buffer = new byte[500];
    private static StringBuilder urlBuilder = new StringBuilder(500);
    /**
     * Declared after buffer and urlBuilder so the constructor finds both initialised; it stamps
     * the starting time into the buffer and seeds the builder with the separator that buildUrl
     * keeps.
     */
    private static URLMapper instance = new URLMapper();
    
    /**
     * Makes buildUrl encode with appendHash instead of appendHex.
     */
    public static boolean useAltEncoding = false;

    private URLMapper() {
        lastUpdateTime = System.currentTimeMillis();
        DRMUtilities.writeLongTo(lastUpdateTime, buffer);
        urlBuilder.append(separator);
    }

    public static MappedEntry getEntry(String target) {
        return mappedUrls.get(target);
    }

    public static MappedEntry putEntry(String target, 
            UUID uuid, String url, MappedEntryType type, 
            String extension, 
            boolean cacheable, 
            byte[] content,
            String contentType,
            int mediaSequenceNumber,
            float startTime,
            int bandwidth,
            long byteRangeStart,
            long byteRangeLen) {
        
        MappedEntry mappedEntry = new MappedEntry(url, extension);
        mappedEntry.cacheable = cacheable;
        mappedEntry.target = target;
        mappedEntry.url = url;
        mappedEntry.content = content;
        mappedEntry.uuid = uuid;
        mappedEntry.contentType = contentType;
        mappedEntry.type = type;
        mappedEntry.mediaSequenceNumber = mediaSequenceNumber;
        mappedEntry.startsAt = startTime;
        mappedEntry.bandwidth = bandwidth;
        
        // Only a positive length records the range; addEntry passes -1 and -1, so its entries keep
        // both fields at 0 and hasByteRange returns false.
        if (byteRangeLen > 0) {
            mappedEntry.byteRangeStart = byteRangeStart;
            mappedEntry.byteRangeLen = byteRangeLen;
        }

        // An existing entry under the same target is replaced, not merged; the old one is only
        // logged.
        MappedEntry oldValue = mappedUrls.put(target, mappedEntry);
        if (oldValue != null) {
            DRMUtilities.logWarning(logTag, "Newly mapped URL is already present in the map: %s => %s vs %s", 
                    target, mappedEntry.url, oldValue.url);
        }

        return mappedEntry;
    }

    /*
      Adds an entry in the map for the given URL, keyed by a local URL built
      from it with buildUrl.
     */
    public static MappedEntry addEntry(UUID uuid, String template,
            MappedEntryType type,
            String extension,
            boolean cacheable,
            byte[] content,
            String contentType,
            int bandwidth) {
        
        // The template doubles as the entry's original URL; sequence number and start time are
        // passed as -1.
        return putEntry(buildUrl(template, extension), uuid, template, type, extension, cacheable, content, contentType, -1, -1, bandwidth, -1, -1);
    }
    
    public static String buildUrl(String url, String extension) {
        byte[] sourceBuffer = url.getBytes();
        lock.lock();
        try {
            // The first 8 bytes of the buffer hold the last update time
            if (sourceBuffer.length + 8 > buffer.length) {
                // Example: a 500-byte buffer fits a 492-byte URL exactly, while a 600-byte URL
                // grows it to 608; the timestamp is written again because a new array starts
                // zeroed.
                DRMUtilities.logWarning(logTag, "Source length %d is greater than the current buffer length %d, will increase it to %d (reserving 8 bytes extra)", 
                        sourceBuffer.length, buffer.length, sourceBuffer.length + 8);
                buffer = new byte[sourceBuffer.length + 8];
                DRMUtilities.writeLongTo(lastUpdateTime, buffer);
            }
            System.arraycopy(sourceBuffer, 0, buffer, 8, sourceBuffer.length);
            // Reset the URL builder and just take the separator
            urlBuilder.setLength(separator.length());

            // Only the first length plus 8 bytes are encoded, so bytes left over from a longer
            // earlier URL are ignored.
            if (useAltEncoding) {
                DRMUtilities.appendHash(urlBuilder, buffer, sourceBuffer.length + 8);
            } else {
                DRMUtilities.appendHex(urlBuilder, buffer, sourceBuffer.length + 8);
            }

            // If any extension was specified
            if (extension != null) {
                // Append the extension to the URL too
                urlBuilder.append(".");
                urlBuilder.append(extension);
            }

           return urlBuilder.toString();
        } finally {
            lock.unlock();
        }
    }

    public static void dumpContents() {
        DRMUtilities.logDebug(logTag, "Dumping content of URL map");
        for (Map.Entry<String, MappedEntry> entry : mappedUrls.entrySet()) {
            // Each value prints through MappedEntry.toString, which includes the whole content
            // array.
            DRMUtilities.logDebug(logTag, "" + entry.getKey() + " -> " + entry.getValue());
        }
    }

    public static void resetMap(int initialCapacity) {
        Map<String, MappedEntry> oldMap = mappedUrls;
        mappedUrls = new ConcurrentHashMap<String, MappedEntry>(initialCapacity);
        // The field points at the new empty map before the old one is emptied.
        oldMap.clear();
    }

    /**
     * Clears out the map with all its contents, or just the entries of the
     * specified owner if any.
     */
    public static void removeEntries(UUID uuid) {
        DRMUtilities.logDebug(logTag, "Clearing out map");
        lock.lock();
        try {
            if (uuid != null) {
                // ConcurrentHashMap iterators allow removal while the loop runs.
                for (Map.Entry<String, MappedEntry> entry : mappedUrls.entrySet()) {
                    if (entry.getValue().uuid.equals(uuid)) {
                        mappedUrls.remove(entry.getKey());
                    }
                }
            } else {
                mappedUrls.clear();
            }
            // A new timestamp changes every URL built from now on, so the same source URL maps to
            // a new key after a clear.
            lastUpdateTime = System.currentTimeMillis();
            DRMUtilities.writeLongTo(lastUpdateTime, buffer);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public final String toString() {
        return "URLMapper{" +
                "mMappedURLs=" + mappedUrls +
                '}';
    }
}
