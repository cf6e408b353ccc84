/*
 * Stores cache items by string name, either in memoryCache when inMemory is set or as files under
 * cacheDirectory, and items of persistent types are also kept decoded in itemCache. buildKey makes
 * names from two MD5 hex strings joined by '-', and getCacheFile turns the first seven characters
 * of the first string into nested directories. loadItem, storeItem and deleteItem take a per-name
 * read or write lock from getLock, as containsItem does on disk. A disk load with keepLocked false
 * keeps its read lock until the item's stream is closed. Stored media info names are listed in a
 * CacheIndex, and checkIntegrity rechecks segment completeness against the files present.
 */
package com.obmelia.drmagent.v2.internal.cache;

import com.obmelia.drmagent.v2.DRMAgentException;
import com.obmelia.drmagent.v2.DRMCacheInfo;
import com.obmelia.drmagent.v2.DRMCacheState;
import com.obmelia.drmagent.v2.DRMContent;
import com.obmelia.drmagent.v2.DRMError;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import static com.obmelia.drmagent.v2.internal.DRMUtilities.clearDirectory;
import static com.obmelia.drmagent.v2.internal.DRMUtilities.logDebug;
import static com.obmelia.drmagent.v2.internal.DRMUtilities.logError;
import static com.obmelia.drmagent.v2.internal.DRMUtilities.logInfo;
import static com.obmelia.drmagent.v2.internal.DRMUtilities.logWarning;
import static com.obmelia.drmagent.v2.internal.DRMUtilities.md5Hex;
import static com.obmelia.drmagent.v2.internal.DRMUtilities.parseHeaders;
import static com.obmelia.drmagent.v2.internal.cache.CacheItemType.CACHED_MEDIA_CONTENT;
import static com.obmelia.drmagent.v2.internal.cache.CacheItemType.CACHED_MEDIA_INFO;
import static java.lang.System.currentTimeMillis;

/**
 * CacheManager is a static repository for the cache interface.
 * This class handles all cache operations, as well as file system inconsistencies
 * and cache integrity checks.
 */
public final class CacheManager {

	/**
	 * Root of the on-disk cache. getCacheFile and clearCache read it on every call, so changing it
	 * affects only later lookups and leaves existing files where they are.
	 */
	public static String cacheDirectory = "/sdcard/obmelia-cache/";

	public static boolean cacheEnabled = true;

	/**
	 * Holds one ReentrantReadWriteLock per cache name, created on first request in getLock. It is
	 * a plain HashMap, so it is only touched while lockerLock is held.
	 */
	private static Map<String, ReadWriteLock> itemLocks = new HashMap<String, ReadWriteLock>();
	/**
	 * Guards itemLocks. clearCache also holds it while wiping, so getLock cannot hand out item
	 * locks in the meantime.
	 */
	private static Lock lockerLock = new ReentrantLock();

	/**
	 * Holds decoded items of persistent types, filled by storeItem and checked by loadItem before
	 * the disk. An entry here makes containsItem true even if the file is gone.
	 */
	private static Map<String, CacheItem> itemCache = Collections.synchronizedMap(new HashMap<String, CacheItem>());
	/**
	 * Names currently being downloaded. Only startDownload and finishDownload maintain it, and it
	 * is independent of the item locks.
	 */
	private static Set<String> inProgress = Collections.synchronizedSet(new HashSet<String>());

    /**
     * Used instead of files and itemCache when inMemory is true. storeItem puts the item object
     * itself here, not a serialized copy.
     */
    private static Map<String, CacheItem> memoryCache = Collections.synchronizedMap(new HashMap<String, CacheItem>());
    /**
     * Read on each call, so switching it leaves items stored the other way unreachable until it is
     * switched back.
     */
    public static boolean inMemory = false;
    public static String defaultKey = "__DEFAULT__";

    /**
     * Measures bytes for a key without taking its lock. For a media info file it sums every other
     * file in the same shard directory, for media content it uses the file's own length, and for
     * any other type it stays 0. A missing file, a file shorter than two bytes or any other
     * exception is logged and returns 0.
     */
    public static long calculateSize(String cacheKey) {
        long startTime = currentTimeMillis();
		long size = 0L;
		try {
			File suspect = getCacheFile(cacheKey);

			// size the files
            CacheItemType type = readType(suspect);
            switch (type) {
                case CACHED_MEDIA_INFO:
                    // The siblings are the other keys whose first part shares the same seven
                    // leading characters, such as the range files of the same URL, because
                    // buildKey derives that part from the URL alone.
                    File[] files = suspect.getParentFile().listFiles(
                            new OtherFileFilter(suspect));
                    if (files != null) {
                        // listFiles returns null for an unreadable or vanished directory, and the
                        // size then stays 0.
                        for (int i = 0; i < files.length; size += files[i].length(), i++)
                            ;
                    }
                    break;
                case CACHED_MEDIA_CONTENT:
                    size = suspect.length();
                    break;
            }
		}
		catch (Exception e) {
			logError("CacheManager", "Error occurred while calculating space occupied: " + e.getMessage(), e);
            return 0L;
		}

		logInfo("CacheManager", "Calculated space occupied by %s completed in %d ms", cacheKey, currentTimeMillis() - startTime);
		return size;
	}

	/**
	 * Loads information about the cached data.
	 *
	 * @param cacheKey  The key used to reference or retrieve the cache.
	 *
	 * @return a <code>DRMCacheInfo</code> object containing information about the cached data,
	 *         or <code>null</code> if no media info is cached for the key.
	 */
	public static DRMCacheInfo getCacheInfo(String cacheKey) {

		// loadItem with keepLocked true has released the read lock by the time it returns, so
		// nothing here unlocks. Any failure is rethrown as an IO_ERROR DRMAgentException.
		try {
			DRMCacheInfo info = null;
			CacheItem item = loadItem(cacheKey, true);
			if (item != null && item.getType() == CACHED_MEDIA_INFO) {
				// The state is COMPLETE when the info is complete, otherwise PARTIAL if at least
				// one segment is playable, otherwise NONE.
				CachedMediaInfo mediaInfo = (CachedMediaInfo)item;

				// transform status
				DRMCacheState state = mediaInfo.isComplete() ? DRMCacheState.COMPLETE : mediaInfo.getPlayableSegmentCount() > 0 ? DRMCacheState.PARTIAL : DRMCacheState.NONE;
				List<DRMContent.AudioTrack> audioTracks = new ArrayList<DRMContent.AudioTrack>();
				for (CachedAudioTrack track : mediaInfo.getAudioTracks().values()) {
					audioTracks.add(track.getTrack());
				}
				List<DRMContent.SubtitleTrack> subtitleTracks = new ArrayList<DRMContent.SubtitleTrack>();
				for (CachedSubtitleTrack track : mediaInfo.getSubtitleTracks().values()) {
					subtitleTracks.add(track.getTrack());
				}
				info = new DRMCacheInfo(
						mediaInfo.rootUrl.toURI(),
						cacheKey,
						state,
						mediaInfo.getVideoTrack().getQualityLevel(),
                        audioTracks,
                        subtitleTracks,
                        (long) mediaInfo.getTotalDuration(),
						(long) mediaInfo.getCachedDuration(),
						mediaInfo.getLastRead(),
                        mediaInfo.getLastWrite()
				);
			}

			return info;
		} catch (Exception e) {
			throw new DRMAgentException("Unable to load cache information: " + e.getMessage(), DRMError.IO_ERROR, e);
		}
	}

	/**
	 * Loads an index of all the cached media items.
	 * 
	 * @return the <code>CacheIndex</code> or <code>null</code> if no index was found on cache.
	 */
	public static CacheIndex loadIndex() {
		// The name "cache.idx" has no '-', so getCacheFile maps it to a file directly in
		// cacheDirectory.
		logDebug("CacheManager", "Loading cache index");
		CacheItem cacheItem = loadItem("cache.idx", true);

		// we found an index, return it
		CacheIndex cacheIndex = null;
		if (cacheItem instanceof CacheIndex) {
			cacheIndex = (CacheIndex)cacheItem;
			logDebug("CacheManager", "Cache index loaded: " + cacheIndex);

			// if the index was last modified more than 1 hour ago, verify and clean up
			if (cacheIndex.getLastWrite() < currentTimeMillis() - 60L * 60 * 1000L) {
				// Pruning runs only when the index is older than 60 * 60 * 1000 = 3,600,000 ms.
				// The read lock is taken on the name "index", not "cache.idx", and each
				// containsItem call below takes its own lock for its name.
				Lock lock = getLock("index", false);
				try {
					// check each index cache name
					List<String> removeNames = new ArrayList<String>();
					// When every listed name is still present, the write time stays old, so the
					// check repeats on each later load.
					boolean indexDirty = false;

					for (String cacheName : cacheIndex.cacheNames) {
						// if the cached item is missing, remove from index
						if (!containsItem(cacheName)) {
							removeNames.add(cacheName);
							indexDirty = true;
						}
					}

					// persist the updated index if dirty and update its last write time
					if (indexDirty) {
						// The index is stored only if removeAll changed it. lastWrite is set after
						// storeItem has already written the index, so the new time is on this
						// object and not in the file just written.
						if (cacheIndex.cacheNames.removeAll(removeNames)) {
							storeItem(cacheIndex);
						}
						cacheIndex.setLastWrite(currentTimeMillis());
					}

				} finally {
					lock.unlock();
				}
			}
		} else {
			logWarning("CacheManager", "Loaded CacheItem %s, expected CachedItemNames but it is %s",
					"cache.idx", cacheItem == null ? "null" : cacheItem.getType().name());
			return null;
		}

		return cacheIndex;
	}

	/**
	 * Loads any arbitrary generic cached item by name.
	 *
	 * @param cacheName  The name of the item to load.
	 *
	 * @return An object that derives from <code>CacheItem</code>, or <code>null</code>.
	 */
	private static CacheItem loadItem(String cacheName, boolean keepLocked) {
		// Looks in memoryCache when inMemory is set, otherwise in itemCache, otherwise in the
		// file. A disk read that fails for any reason deletes the file through removeItem and
		// returns null. With keepLocked false, a successful disk load leaves the read lock held
		// until the stream given to CacheItem.load is closed, because closing it reaches the
		// UnlockOnCloseStream underneath.
		InputStream in = null;
        long startTime = currentTimeMillis();
        Lock lock = getLock(cacheName, false);
        CacheItem cacheItem = null;
        // lookups that read nothing from disk always release the lock
        boolean releaseLock = keepLocked;
		try {
            if (inMemory) {
                cacheItem = memoryCache.get(cacheName);
                releaseLock = true;
                if (cacheItem != null) {
                    return cacheItem;
                }
                logDebug("CacheManager", "Cache file for CacheItem name %s does not exist", cacheName);
                return null;
            } else if ((cacheItem = itemCache.get(cacheName)) != null) {
                // This returns the same object that storeItem put in itemCache, so changes a
                // caller makes to it are seen by later loads of that name.
                releaseLock = true;
                return cacheItem;
            } else {
                File suspect = getCacheFile(cacheName);
                if (!suspect.exists()) {
                    releaseLock = true;
                    logDebug("CacheManager", "Cache file for CacheItem name %s does not exist", cacheName);
                    return null;
                } else {
                    try {
                        byte[] lead = new byte[2];
                        // The two-byte pushback lets the zip check below peek at the lead bytes
                        // and put them back. With keepLocked false, closing this stream also
                        // releases the read lock.
                        UnlockOnCloseStream leadIn = new UnlockOnCloseStream(new BufferedInputStream(new FileInputStream(suspect)), keepLocked, cacheName, lock);
                        in = leadIn;
                        FilterInputStream stream = leadIn;

                        // is this zipped?
                        if (leadIn.read(lead, 0, 2) != 2) {
                            // Fewer than two readable bytes, as in an empty file, is a consistency
                            // error, and the catch below then removes the file.
                            leadIn.close();
                            throw new DRMAgentException("Could not read 1st 2 bytes", DRMError.CACHE_CONSISTENCY_ERROR);
                        } else {
                            // Unreading returns the stream to its start, so CacheItem.load sees
                            // the whole item when the file is not zipped.
                            leadIn.unread(lead, 0, 2);
                            // storeItem writes pinned items as a zip that starts with these bytes
                            // and has one entry named "CachedItem". A zip with no entry at all
                            // fails on the null entry and is handled below like any other error.
                            if (lead[0] == 'P' && lead[1] == 'K') {
                                // a zip is starting with 2 bytes P K, so it is a zip
                                // open a zip input stream and wrap it again
                                ZipInputStream zipIn = new ZipInputStream(stream);
                                ZipEntry zipEntry = zipIn.getNextEntry();
                                if (!"CachedItem".equals(zipEntry.getName())) {
                                    throw new DRMAgentException("Names in zip do not match", DRMError.CACHE_CONSISTENCY_ERROR);
                                } else {
                                    stream = new BufferedInputStream(zipIn, 4096);
                                }
                            }
                        }

                        in = stream;
                        try {
                            cacheItem = CacheItem.load(stream);
                        } finally {
                            // With keepLocked true the stream is closed here and the outer finally
                            // unlocks, while UnlockOnCloseStream does not unlock in that case, so
                            // the lock is released once. With false the stream stays open here.
                            if (keepLocked) {
                                stream.close();
                            }
                        }
                    } catch (Exception e) {
                        logError("CacheManager", "Error while loading cache item: " + e.getMessage(), e);
                        // When keepLocked is false this close is what releases the read lock,
                        // because releaseLock stays false on that path.
                        if (in != null) {
                            try {
                                in.close();
                            } catch (IOException e1) {
                                logError("CacheManager", "Error while closing stream: " + e1.getMessage(), e1);
                            }
                        }
                        // The unreadable file is deleted, so the next request for this name sees a
                        // miss instead of the same error.
                        removeItem(cacheName);
                    }

                    return cacheItem;
                }
            }
		} finally {
			if (releaseLock) {
				lock.unlock();
			}
		}
	}

    /**
     * Reads only the leading int of an item, unzipping first when the file starts with "PK", and
     * maps it through CacheItemType.fromValue. It takes no lock, I/O errors propagate, and a short
     * file or a zip entry with another name raises a consistency error.
     */
    private static CacheItemType readType(File cacheFile) throws IOException {
        DataInputStream in = null;
        CacheItemType type;
        PushbackInputStream leadIn = new PushbackInputStream(new BufferedInputStream(new FileInputStream(cacheFile)), 2);
        FilterInputStream stream = leadIn;

        byte[] lead = new byte[2];
        // is this zipped?
        if (leadIn.read(lead, 0, 2) != 2) {
            leadIn.close();
            throw new DRMAgentException("Could not read 1st 2 bytes", DRMError.CACHE_CONSISTENCY_ERROR);
        } else {
            leadIn.unread(lead, 0, 2);
            if (lead[0] == 'P' && lead[1] == 'K') {
                // a zip is starting with 2 bytes P K, so it is a zip
                // open a zip input stream and wrap it again
                ZipInputStream zipIn = new ZipInputStream(stream);
                ZipEntry zipEntry = null;
                try {
                    zipEntry = zipIn.getNextEntry();
                } finally {
                    if (zipEntry == null) zipIn.close();
                }
                if (!"CachedItem".equals(zipEntry.getName())) {
                    zipIn.close();
                    throw new DRMAgentException("Names in zip do not match", DRMError.CACHE_CONSISTENCY_ERROR);
                } else {
                    // A four-byte buffer is enough because only the int type field is read.
                    stream = new BufferedInputStream(zipIn, 4);
                }
            }
        }

        try {
            in = new DataInputStream(stream);
            type = CacheItemType.fromValue(in.readInt());
        } finally {
            // Closing the DataInputStream closes the whole chain of streams down to the file.
            if (in != null) in.close();
        }

        return type;
    }

	/**
	 * Loads a cached media segment payload by cache name.
	 *
	 * @param cacheName  The name of the cached item.
	 * @return A <code>CachedMediaContent</code> or <code>null</code> if not found or error occurs.
	 */
	public static CachedMediaContent loadMediaContent(String cacheName) {
		// Loads with keepLocked false, so after a disk read the name's read lock stays held until
		// the content's input stream is closed. validateMediaInfoPart does this by closing
		// getInputStream().
		CacheItem cacheItem = loadItem(cacheName, false);

		CachedMediaContent mediaContent = null;
		if (cacheItem instanceof CachedMediaContent) {
			mediaContent = (CachedMediaContent)cacheItem;
		} else {
			logWarning("CacheManager", "Loaded CacheItem %s, expected CachedMediaContent but it is %s",
				cacheName, cacheItem == null ? "null" : cacheItem.getType().name());
			return null;
		}

		return mediaContent;
	}

	/**
	 * Builds an unsaved content item and takes from as the body size. The range fields come from
	 * Content-Range or Content-Length when any headers parse, and headers with neither of these
	 * throw a RuntimeException. With no headers and a non-null body, totalBytes becomes from.
	 */
	public static CachedMediaContent createMediaContent(String cacheName, String code, int responseCode, String responseHeaders, int from, ByteBuffer body) {
		List<String[]> headers = parseHeaders(responseHeaders);

		CachedMediaContent mediaContent = new CachedMediaContent();
		mediaContent.cacheName = cacheName;
		mediaContent.responseCode = responseCode;
		mediaContent.responseHeaders = responseHeaders;
		mediaContent.setBodySize(from);
		mediaContent.setByteBuffer(body);
        mediaContent.type = code;
		
		if (!headers.isEmpty()) {
			// depending on status, set the correct data
			applyContentHeaders(mediaContent, headers);
		} else if (body != null) {
			mediaContent.totalBytes = from;
		}
		
		return mediaContent;
	}

    /**
     * Unlike the ByteBuffer overload, totalBytes starts at from and, when no headers parse and a
     * body is given, becomes body.length. For example, a 4096-byte array with from 100 and no
     * headers ends with totalBytes 4096 and body size 100.
     */
    public static CachedMediaContent createMediaContent(String cacheName, String code, int responseCode, String responseHeaders, int from, byte[] body) {
        List<String[]> headers = parseHeaders(responseHeaders);

        CachedMediaContent mediaContent = new CachedMediaContent();
        mediaContent.cacheName = cacheName;
        mediaContent.responseCode = responseCode;
        mediaContent.responseHeaders = responseHeaders;
        mediaContent.totalBytes = from;
        mediaContent.setBodySize(from);
        mediaContent.setData(body);
        mediaContent.type = code;

        if (!headers.isEmpty()) {
            // depending on status, set the correct data
            applyContentHeaders(mediaContent, headers);
        } else if (body != null) {
            mediaContent.totalBytes = body.length;
        }

        return mediaContent;
    }

	/**
	 * Loads the cached media info by cache name.
	 *
	 * @param cacheName  The name of the cached item.
	 * @return A <code>CachedMediaInfo</code> or <code>null</code> if not found or error occurs.
	 */
	public static CachedMediaInfo loadMediaInfo(String cacheName) {

		// keepLocked is true, so the lock is released before this returns. A missing, unreadable
		// or differently typed item gives null, and loadItem also deletes an unreadable file.
		CacheItem cacheItem = loadItem(cacheName, true);

		CachedMediaInfo mediaInfo = null;
		if (cacheItem instanceof CachedMediaInfo) {
			mediaInfo = (CachedMediaInfo)cacheItem;
		} else {
			logWarning("CacheManager", "Loaded CacheItem %s, expected CachedContentInfo but it is %s",
					cacheName, cacheItem == null ? "null" : cacheItem.getType().name());
			return null;
		}

		return mediaInfo;
	}
	
	/**
	 * Creates a new cached content info.
	 *
	 * @return a newly created and mapped instance of the <code>CachedMediaInfo</code>.
	 */
	public static CachedMediaInfo createMediaInfo(String cacheName, URL rootUrl) {

		// The info exists only in memory until it is passed to storeItem, which then also records
		// its name in the cache index.
		CachedMediaInfo mediaInfo = new CachedMediaInfo();
		mediaInfo.cacheName = cacheName;
		mediaInfo.rootUrl = rootUrl;
		
		return mediaInfo;
	}
	
	/**
	 * A name without '-' maps straight into cacheDirectory. Otherwise each of the first seven
	 * characters of the first part becomes a directory level and the second part becomes the file
	 * name, so "0123456789ab-ffee" under "/sdcard/obmelia-cache/" maps to
	 * "/sdcard/obmelia-cache/0/1/2/3/4/5/6/ffee". Parts after the second are ignored, and a first
	 * part shorter than seven characters throws StringIndexOutOfBoundsException.
	 */
	private static File getCacheFile(String cacheName) {
		String[] elements = cacheName.split("-");
		File toReturn;
		if (elements.length == 1) {
			toReturn = new File(cacheDirectory, elements[0]);
		} else {
			String firstPart = elements[0];
			String secondPart = elements[1];
			// A separator is added only when cacheDirectory lacks a trailing slash, so the path
			// never gets a doubled one.
			String leader = cacheDirectory +
					(cacheDirectory.endsWith("/") ? "" : "/");
			for (int i = 0; i <= 6; i++) {
				leader = leader + firstPart.charAt(i) + "/";
			}
			toReturn = new File(leader, secondPart);
		}
		return toReturn;
	}

    public static String keyFor(String url) {
        // Uses the fixed uuid "DEFAULT" and no headers, so the same URL always gives the same key.
        return buildKey(url, "DEFAULT", null);
    }

	/**
	 * The first part, md5Hex of the URL alone, picks the shard directory. The second part hashes
	 * the URL, uuid and Range value together, so different ranges of one URL share a directory but
	 * get separate files. A null uuid adds nothing, and getBytes uses the platform default
	 * charset.
	 */
	public static String buildKey(String url, String uuid, String headers) {
		List<String[]> headersParsed = parseHeaders(headers);
		
		// if we have a range, get it
		String range = "";
		for (String[] header : headersParsed) {
			// Header names match case-sensitively, and the last Range header wins.
			range = "Range".equals(header[0]) ? header[1] : range;
		}
		
		// generate the cache name
		String cacheKey = url + (uuid == null ? "" : uuid) + range;
		cacheKey = md5Hex(url.getBytes()) + "-" + md5Hex(cacheKey.getBytes());
		return cacheKey;
	}
	
	/**
	 * Returns a read or write lock that is already held, and the caller must unlock it. It waits
	 * up to 15,000 ms for lockerLock and again for the item lock, and turns a timeout or an
	 * interrupt into an IO_ERROR DRMAgentException. A thread holding the write lock may also take
	 * the read lock, but one holding only the read lock would time out asking for the write lock.
	 */
	private static Lock getLock(String cacheName, boolean write) {
        long startTime;
        Lock lock;
        startTime = currentTimeMillis();

        try {
            if (!lockerLock.tryLock(15000L, TimeUnit.MILLISECONDS)) {
                logError("CacheManager", "Could not obtain cache locker lock before timeout");
                throw new DRMAgentException("Could not obtain cache locker lock before timeout", DRMError.IO_ERROR);
            }

            try {
                ReadWriteLock rwLock = itemLocks.get(cacheName);
                if (rwLock == null) {
                    rwLock = new ReentrantReadWriteLock();
                    itemLocks.put(cacheName, rwLock);
                }

                // fetch the desired lock for cache item, return and exit
                lock = write ? rwLock.writeLock() : rwLock.readLock();
                // The item lock is awaited while lockerLock is still held, so during that wait
                // getLock calls for every other name wait too.
                if (!lock.tryLock(15000L, TimeUnit.MILLISECONDS)) {
                    logError("CacheManager", "Could not obtain cache item locker lock before timeout");
                    throw new DRMAgentException("Could not obtain cache item locker lock before timeout", DRMError.IO_ERROR);
                }

                return lock;

            } finally {
                lockerLock.unlock();
            }
        } catch (InterruptedException e) {
            logError("CacheManager", "Interrupted while obtaining cache locker lock", e);
            throw new DRMAgentException("Interrupted while obtaining cache locker lock", DRMError.IO_ERROR);
        }
	}

	/**
	 * Empties itemCache and then either memoryCache or, through clearDirectory, the cache
	 * directory, holding lockerLock throughout. Item locks already handed out are not waited for.
	 */
	public static void clearCache() {
		lockerLock.lock();
        itemCache.clear();
        try {
            if (inMemory) {
                memoryCache.clear();
            } else {
                // wipe the disk
                File cacheDirectoryFile = new File(cacheDirectory);
                if (cacheDirectoryFile.exists()) {
                    clearDirectory(cacheDirectoryFile);
                }
            }
		} finally {
			lockerLock.unlock();
		}
	}

	/**
	 * Persists a cache data item (an item derived from <code>CacheItem</code> to cache.
	 * 
	 * @param item the item to persist
	 */
	public static void storeItem(CacheItem item) {
        // Writes an item under its write lock. In memory it replaces any entry with the same name.
        // On disk it skips an existing file unless allowOverwrite is set, and once the lock is
        // released it records media info names in the index. A failure while writing deletes the
        // file being written and ends in a DRMAgentException.
        long startTime = currentTimeMillis();
		Lock writeLock = getLock(item.cacheName, true);
		try {
            if (inMemory) {
                // 500000 bytes is only a soft limit: larger bodies are logged, never refused.
                if (item.getType() == CACHED_MEDIA_CONTENT && ((CachedMediaContent) item).getBodySize() > 500000) {
                    logWarning("CacheManager", "Attempting to store more than 500kb into in-memory cache - is this really what you want to do?");
                }
                if (memoryCache.put(item.cacheName, item) != null) {
                    logWarning("CacheManager", "In-memory cache put resulted in collision");
                }
            } else {
                if (item.getType().getPersistent()) {
                    // Persistent items are remembered here even when the existing file is kept
                    // unchanged below.
                    itemCache.put(item.cacheName, item);
                }

                // first check for duplicates, bail if found
                File existingCacheFile = getCacheFile(item.cacheName);
                if (!existingCacheFile.exists() || item.allowOverwrite) {
                    long guardTime = System.currentTimeMillis();

                    // indexed items are written to a separate file first
                    File targetFile = existingCacheFile;
                    // Indexed items go to a ".cmt" sibling first and replace the real file only
                    // after the full write. A failed write therefore leaves the previous file in
                    // place, and the error path removes only the ".cmt" file.
                    if (item.isIndexed()) {
                        targetFile = new File(existingCacheFile.getParent(), existingCacheFile.getName() + ".cmt");
                    }

                    // create the parent hierarchy and cache file in case one is not there
                    prepareFile(item.cacheName, targetFile);

                    // open the file for writing w/ a buffer
                    try {
                        // Pinned items are deflated into a zip with one entry named "CachedItem",
                        // the form that loadItem and readType recognise by the "PK" lead bytes.
                        boolean zipPinnedFile = item.isPinned();
                        ZipOutputStream outputStream = null;
                        BufferedOutputStream out = new BufferedOutputStream(
                                        new FileOutputStream(targetFile), item.estimateSize());
                        if (zipPinnedFile) {
                            outputStream = new ZipOutputStream(out);
                            outputStream.setMethod(ZipOutputStream.DEFLATED);
                            outputStream.putNextEntry(new ZipEntry("CachedItem"));
                            out = new BufferedOutputStream(outputStream, 4096);
                        }

                        DataOutputStream dataOutputStream = new DataOutputStream(out);
                        try {
                            item.writeWithHeader(dataOutputStream);
                            // The flush pushes all buffered bytes into the zip entry before
                            // closeEntry finishes it. Closing the DataOutputStream then closes the
                            // chain down to the file.
                            dataOutputStream.flush();
                        } finally {
                            if (zipPinnedFile) {
                                outputStream.closeEntry();
                            }
                            dataOutputStream.close();
                        }

                        // replace the cache file with the freshly written one
                        if (item.isIndexed()) {
                            // Failures to delete or rename are only logged, and the method still
                            // returns normally.
                            if (!existingCacheFile.delete()) logWarning("CacheManager", "Unable to delete cache file");
                            if (!targetFile.renameTo(existingCacheFile)) logWarning("CacheManager", "Unable to rename cache file");
                        }
                    } catch (DRMAgentException e) {
                        logError("CacheManager", "Error while storing cache item: " + e.getMessage(), e);
                        removeFiles(item.cacheName, targetFile);
                        throw e;
                    } catch (IOException e) {
                        // Write errors are reported as IO_HTTP_READ_ERROR, and any other failure
                        // that is not already a DRMAgentException as CACHE_CONSISTENCY_ERROR.
                        logError("CacheManager", "Error while storing cache item: " + e.getMessage(), e);
                        removeFiles(item.cacheName, targetFile);
                        throw new DRMAgentException("Error while storing cache item: " + e.getMessage(), DRMError.IO_HTTP_READ_ERROR, e);
                    } catch (Exception e) {
                        logError("CacheManager", "Error while storing cache item: " + e.getMessage(), e);
                        removeFiles(item.cacheName, targetFile);
                        throw new DRMAgentException("Error while storing cache item: " + e.getMessage(), DRMError.CACHE_CONSISTENCY_ERROR, e);
                    }
                } else {
                    logWarning("CacheManager", "Cached file %s already exists, will not overwrite : ", item.cacheName, item);
                    // Returning here also skips the index update below, so the name is not added
                    // to the index.
                    return;
                }
            }
		} finally {
			writeLock.unlock();
		}

		// if this is a new cache item, save in index
		if (item.getType() == CACHED_MEDIA_INFO) {
			// This runs after the item lock is released, and loadIndex and the nested storeItem
			// take their own locks. The index is written only when the name was not yet listed,
			// and a missing or unreadable index is replaced by a fresh CacheIndex.
			CacheIndex cacheIndex = loadIndex();
			if (cacheIndex == null) {
				cacheIndex = new CacheIndex();
			}

			// only persist if cache index is dirty
			if (cacheIndex.cacheNames.add(item.cacheName)) {
				storeItem(cacheIndex);
			}
		}

        logDebug("CacheManager", "Cache data %s stored in %d ms : ", item.cacheName, currentTimeMillis() - startTime, item);
	}

	/**
	 * Hands inputStream and inputLength to writeContent, which writes into a new file through a 50
	 * << 10 = 51,200-byte buffer under the item's write lock. It refuses in-memory mode, never
	 * overwrites an existing file, and adds nothing to itemCache or the index. On any failure it
	 * deletes the file.
	 */
	public static void storeMediaContentStream(CachedMediaContent mediaContent, InputStream inputStream, int inputLength) {
		long startTime = currentTimeMillis();
		Lock writeLock = getLock(mediaContent.cacheName, true);
		try {
            if (inMemory) {
                throw new UnsupportedOperationException("Storing from stream is not supported by in-memory cache");
            } else {
                // first check for duplicates, bail if found
                File existingCacheFile = getCacheFile(mediaContent.cacheName);
                if (!existingCacheFile.exists()) {

                    // create the parent hierarchy and cache file in case one is not there
                    long guardTime = System.currentTimeMillis();
                    prepareFile(mediaContent.cacheName, existingCacheFile);

                    // open the file for writing w/ a buffer
                    DataOutputStream out;
                    try {
                        out = new DataOutputStream(new BufferedOutputStream(
                                new FileOutputStream(existingCacheFile), 50 << 10));

                        try {
                            // write to target
                            mediaContent.writeContent(out, inputStream, inputLength);
                            out.flush();
                        } finally {
                            // The stream is closed even on failure, so the file handle is released
                            // before removeItem deletes the file.
                            out.close();
                            logDebug("CacheManager", "Cached media content written to disk in %d milliseconds", System.currentTimeMillis() - guardTime);
                        }

                    } catch (DRMAgentException e) {
                        logError("CacheManager", "Error while storing cached media content: " + e.getMessage(), e);
                        removeItem(mediaContent.cacheName);
                        throw e;
                    } catch (IOException e) {
                        logError("CacheManager", "Error while storing cached media content: " + e.getMessage(), e);
                        removeItem(mediaContent.cacheName);
                        throw new DRMAgentException("Error while storing cached media content: " + e.getMessage(), DRMError.IO_HTTP_READ_ERROR, e);
                    } catch (Exception e) {
                        // An InterruptedException is rethrown as is through sneakyThrow after the
                        // file is removed, instead of being wrapped like other failures.
                        if (e instanceof InterruptedException) {
                            logError("CacheManager", "Interrypted while storing cached media content: " + e.getMessage(), e);
                            removeItem(mediaContent.cacheName);
                            throw sneakyThrow(e);
                        }
                        logError("CacheManager", "Error while storing cached media content: " + e.getMessage(), e);
                        removeItem(mediaContent.cacheName);
                        throw new DRMAgentException("Error while storing cached media content: " + e.getMessage(), DRMError.CACHE_CONSISTENCY_ERROR, e);
                    }

                } else {
                    logWarning("CacheManager", "Cached file already exists, will not overwrite:" + mediaContent.cacheName);
                    return;
                }
            }
		} finally {
			writeLock.unlock();
		}

		logDebug("CacheManager", "Cached data %s stored in %d ms : %s", mediaContent.cacheName, currentTimeMillis() - startTime, mediaContent);
	}

	private static void applyContentHeaders(CachedMediaContent cachedContent, List<String[]> headers) {
        long from = -1L;
        long to = -1L;
		long totalBytes = -1L;
		String[] header = findHeader("Content-Range", headers);
		if (header == null) {
			header = findHeader("Content-Length", headers);
			if (header != null) {
				totalBytes = Long.parseLong(header[1]);
                from = 0L;
                to = totalBytes;
            } else {
				throw new RuntimeException("Could not find any usable headers");
			}
		} else {
			// get the content range information
			Matcher matcher = Pattern.compile("bytes (\\d{1,20})-(\\d{1,20})/(\\d{1,20})").matcher(header[1]);
			if (matcher.matches()) {
				from = Long.parseLong(matcher.group(1));
				to = Long.parseLong(matcher.group(2));
				totalBytes = Long.parseLong(matcher.group(3));
			}
		}

		cachedContent.totalBytes = totalBytes;
		cachedContent.from = from;
		cachedContent.to = to;
	}

	/**
	 * Deletes only the file, or the memory entry, and takes no lock; any itemCache entry for the
	 * name stays. If the delete fails, deleteOnExit schedules it for JVM shutdown.
	 */
	public static void removeItem(String cacheName) {
        if (inMemory) {
            memoryCache.remove(cacheName);
        } else {
            logError("CacheManager", "Error loading CacheItem " + cacheName + " from cache, will remove cached item");
            File cacheFile = getCacheFile(cacheName);
            if (!cacheFile.delete()) cacheFile.deleteOnExit();
        }
	}

	/**
	 * Creates missing parent directories and an empty file. Any failure, including an IOException,
	 * becomes an IO_FILE_CREATION_FAILED DRMAgentException.
	 */
	private static void prepareFile(String cacheName, File suspect) {
		try {
			if (!suspect.getParentFile().exists() && !suspect.getParentFile().mkdirs()) {
				logError("CacheManager", "Could not create parent directory structure");
				throw new DRMAgentException("Could not create parent directory structure", DRMError.IO_FILE_CREATION_FAILED);
			}

			if (!suspect.exists() && !suspect.createNewFile()) {
				logError("CacheManager", "Could not create cache file");
				throw new DRMAgentException("Could not create cache file", DRMError.IO_FILE_CREATION_FAILED);
			}
		} catch (IOException e) {
			logError("CacheManager", "Error while creating cache file " + cacheName, e);
			throw new DRMAgentException("Error while creating cache file " + cacheName, DRMError.IO_FILE_CREATION_FAILED);
		}
	}
	
	/**
	 * Deletes exactly the files given, so storeItem can remove a ".cmt" file without touching the
	 * real cache file. In memory mode it drops the map entry instead.
	 */
	private static void removeFiles(String cacheName, File... suspects) {
		if (inMemory) {
            memoryCache.remove(cacheName);
        } else {
            logError("CacheManager", "Error loading CacheItem " + cacheName + " from cache, will remove cached items");
            for (File forDeletion : suspects) {
                if (!forDeletion.delete()) {
                    forDeletion.deleteOnExit();
                }
            }
        }
	}

	/**
	 * A target that is missing, fails to load or throws turns a complete part incomplete, and a
	 * part whose targets all load is marked complete. partsUpdated grows at most once per call,
	 * and the return value, also ORed into stats.dirty, tells whether complete changed. For
	 * example, a complete part whose second of three targets is gone ends incomplete, adds 1 to
	 * partsUpdated and returns true. A part with no targets is marked complete.
	 */
	public static boolean validateMediaInfoPart(CachedSegment mediaPart, ValidationStats stats) {
		logDebug("CacheManager", "Validating cached media info part: "
				+ mediaPart.name + "/" + mediaPart.index + "/" + mediaPart.complete);
		
		boolean isDirty = false;
		boolean isValid = true;
		
		for (CachedPartTarget target : mediaPart.parts) {
			logDebug("CacheManager", "Validating cached media info part target: "
					+ target.cacheName + "/" + target.target);
			
			try {
				if (containsItem(target.cacheName)) {
					CachedMediaContent cachedMediaContent = CacheManager.loadMediaContent(target.cacheName);
					if (cachedMediaContent == null) {
						// A null comes from a file that loadItem could not find or read, which it
						// has already deleted, or from an item of another type.
						stats.targetsRemoved++;
						// target not found, we need to downgrade the part's status
						// to non-completed
                        if (mediaPart.complete) {
                            stats.partsUpdated++;
                            mediaPart.complete = false;
                            isDirty = true;
                        }
						isValid = false;
					} else {
						// Closing the stream releases the read lock that loadMediaContent left
						// held.
						cachedMediaContent.getInputStream().close();
					}
				} else {
					// target not found, we need to downgrade the part's status
					// to non-completed
                    if (mediaPart.complete) {
                        stats.partsUpdated++;
                        mediaPart.complete = false;
                        isDirty = true;
                    }
					isValid = false;
				}
			} catch (Exception e) {
				logError("CacheManager", "Error while validating target for: "
						+ target.target, e);
				isValid = false;
                if (mediaPart.complete) {
                    stats.partsUpdated++;
                    mediaPart.complete = false;
                    isDirty = true;
                }
			}
		}

		if (isValid && !mediaPart.complete) {
            stats.partsUpdated++;
            mediaPart.complete = true;
            isDirty = true;
		}

        stats.dirty |= isDirty;
		return isDirty;
	}

	/**
	 * Returns false only when loading or closing throws. An absent target counts as valid, and a
	 * load that yields null also gives false, through the exception from calling getInputStream on
	 * it.
	 */
	public static boolean validateTarget(CachedPartTarget target) {
		boolean isValid = true;
		
		logDebug("CacheManager", "Validating cached media info part target: "
				+ target.cacheName + "/" + target.target);
		
		try {
			if (containsItem(target.cacheName)) {
				CachedMediaContent cachedMediaContent = CacheManager.loadMediaContent(target.cacheName);
				cachedMediaContent.getInputStream().close();
			}
		} catch (Exception e) {
			logError("CacheManager", "Error while validating target for: "
					+ target.target);
			isValid = false;
		}
		
		return isValid;
	}

	/**
	 * Validates the segments of a track in order. Once a part that is not
	 * marked as complete is met, validation stops at the following part
	 * unless <code>options.cached</code> is set, or the incomplete part turned
	 * out to be complete after validation.
	 * 
	 * @param cachedMediaTrack the track to validate
	 * @return <code>true</code> if any part status was changed
	 */
	private static boolean validateTrack(CachedTrack cachedMediaTrack,
                                         ValidationOptions options, ValidationStats stats) {
		
		// Example with options.cached false and segments [complete, incomplete, complete]: the
		// second segment sets breakOut but is still validated. If validation flips it to complete,
		// the flag is reset and the third segment is checked; otherwise the loop stops before the
		// third.
		boolean breakOut = false;

		logDebug("CacheManager", "Validating cached media info track of type "
				+ cachedMediaTrack.getType());

        boolean isDirty = false;
		for (CachedSegment part : cachedMediaTrack.getSegments()) {
			// if break out set to true, break out (we are dealing w/ a deleted
			// item)
			if (breakOut && !options.cached) {
				logDebug("CacheManager",
						"Upstream part not marked as cached, breaking out");
				break;
			}

			// if an incomplete part is found, break out on the next loop
			if (!part.complete) {
				logDebug("CacheManager","Will exit validation in the next loop, upstream part not marked as cached");
				breakOut = true;
			}

			// The part that set breakOut is validated too, so its own status can still be
			// upgraded.
			boolean partDirty = validateMediaInfoPart(part, stats);
            isDirty |= partDirty;

			// if validation proved the part complete after all, keep going
			if (partDirty && breakOut && part.complete) {
				logDebug("CacheManager", "Resetting shouldBreak flag to examine next item after validation proved it was actually fully cached after all");
				breakOut = false;
			}
		}

        stats.dirty |= isDirty;
		logDebug("CacheManager", "Validation completed: "
				+ (stats.hasInconsistencies() ? "cache inconsistencies found" : "no errors found") + " dirty: " + (stats.dirty ? "yes" : "no"));
		
		return isDirty;
	}

	/**
	 * Reports presence only. The memory check takes no lock, and on disk either a decoded
	 * itemCache entry or an existing file counts, without the file being read.
	 */
	public static boolean containsItem(String cacheKey) {

        if (inMemory) {
            return memoryCache.containsKey(cacheKey);
        }

		Lock readLock = getLock(cacheKey, false);
        try {
            return itemCache.containsKey(cacheKey) || getCacheFile(cacheKey).exists();
        } finally {
            readLock.unlock();
        }
	}

	public static boolean checkIntegrity(String cacheKey, boolean fixErrors) {
        // A write lock is taken when fixErrors is true because storeItem may then re-enter it, and
        // the nested loadItem may take a read lock while holding the write lock. With fixErrors
        // false only a read lock is held, and storeItem is never reached.
        Lock lock = getLock(cacheKey, fixErrors);
		try {
			// do we have a cache file?
			if (!getCacheFile(cacheKey).exists()) {
				return false;
			}

			// load ourselves a root node
			CacheItem item = CacheManager.loadItem(cacheKey, true);
			if (item == null) {
				return false;
			} else if (item.getType() != CACHED_MEDIA_INFO) {
				return false;
			}

			ValidationStats stats = new ValidationStats();
			ValidationOptions options = new ValidationOptions();
			// With cached false, validateTrack stops after the first segment that is still
			// incomplete after validation.
			options.cached = false;
			options.cleanup = fixErrors;

			CachedMediaInfo cachedMediaInfo = (CachedMediaInfo)item;
			
			logDebug("CacheManager", "Performing integrity check for "
					+ cacheKey
					+ " ("
					+ (fixErrors ? "cleanup will be done" : "no cleanup requested") + ")");

			long startTime = System.currentTimeMillis();

            // validate video track
            boolean isDirty = validateTrack(cachedMediaInfo.getVideoTrack(), options, stats);

            // validate audio tracks
            for (CachedAudioTrack track : cachedMediaInfo.getAudioTracks().values()) {
                isDirty |= validateTrack(track, options, stats);
            }

            // validate subtitle tracks
            for (CachedSubtitleTrack track : cachedMediaInfo.getSubtitleTracks().values()) {
                isDirty |= validateTrack(track, options, stats);
            }

			// output stats
			logDebug("CacheManager", "Integrity check completed in %d ms",
					System.currentTimeMillis() - startTime);
			logDebug("CacheManager", "  Inconsistencies Found:                    %s", stats.hasInconsistencies() ? "yes" : "no");
			logDebug("CacheManager", "  Cached Media Info Parts Updated:          %d", stats.partsUpdated);
			logDebug("CacheManager", "  Cached Media Info Part Targets Removed:   %d", stats.targetsRemoved);

			// write the updated item if dirty and fix errors is turned on
			if (isDirty && fixErrors) {
				logDebug("CacheManager", "Integrity check found cache issues, will persist cleaned up cache information");
				CacheManager.storeItem(cachedMediaInfo);
			}

            // The result reports changes found even when fixErrors is false and nothing was
            // written.
            return isDirty;

        } finally {
            lock.unlock();
        }
	}

	/**
	 * Returns the first header whose name matches exactly, case included, or null.
	 */
	private static String[] findHeader(String name, List<String[]> headers) {
		for (String[] header : headers) {
			if (name.equals(header[0])) {
				return header;
			}
		}
		return null;
	}

	/**
	 * Removes the item under its write lock, then takes the write lock again and passes the file's
	 * parent shard directory to clearDirectory. That directory can hold files of other keys that
	 * share the same seven leading characters. In memory mode cacheFile stays null and the second
	 * step is skipped.
	 */
	public static void deleteItem(String cacheKey) {
		Lock writeLock = getLock(cacheKey, true);
        File cacheFile = null;
		try {
            if (inMemory) {
                memoryCache.remove(cacheKey);
            } else {
                if (itemCache.containsKey(cacheKey)) {
                    itemCache.remove(cacheKey);
                }
                // get the cache file
                cacheFile = getCacheFile(cacheKey);
                // If the delete fails, deleteOnExit schedules it for JVM shutdown.
                if (cacheFile.exists() && !cacheFile.delete()) {
                    cacheFile.deleteOnExit();
                }
            }
		} finally {
			writeLock.unlock();
		}

		//  delete the parent directory (sharded one)
		Lock writeParentLock = getLock(cacheKey, true);
		try {
            if (!inMemory) {
                File parentDirectory = cacheFile.getParentFile();
                if (parentDirectory.exists()) {
                    clearDirectory(parentDirectory);
                }
            }
		} finally {
			writeParentLock.unlock();
		}
	}

	/**
	 * Returns false when the name is already in progress. The set is synchronized, so when two
	 * calls race only one of them gets true.
	 */
	public static boolean startDownload(String cacheName) {
		boolean newDownload = inProgress.add(cacheName);
		
		if (!newDownload) {
			logWarning("CacheManager", "Attempting to download the same item again: %s.", cacheName);
		}
		
		return newDownload;
	}
	
	/**
	 * Returns false when the name was not marked, and changes nothing else.
	 */
	public static boolean finishDownload(String cacheName) {
		boolean finished = inProgress.remove(cacheName);
		
		if (!finished) {
			logWarning("CacheManager", "Attempting to mark as finished an item that was either not started, or already finished: %s.", cacheName);
		}
		
		return finished;
	}

	/**
	 * Reflects only the startDownload and finishDownload bookkeeping, not whether any file exists.
	 */
	public static boolean isDownloading(String cacheKey) {
		return inProgress.contains(cacheKey);
	}

	// rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// T is inferred as RuntimeException at the call site, so a checked exception leaves
		// without being declared. The RuntimeException return type only lets callers write throw
		// sneakyThrow(e).
		throw (T) thrown;
	}
	
}
