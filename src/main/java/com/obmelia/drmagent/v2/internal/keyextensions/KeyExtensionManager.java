/*
 * Prefetches PlayReady licenses for HLS key extensions and hands out the key information for each
 * segment. processPlaylist parses a playlist into KeyExtensionInformation lists, which are stored
 * per UUID in registrations. Each registration or update submits a background refresh to a
 * one-thread executor, which is created lazily under lock and discarded by removeRegistrations.
 * getKeyInformation maps a segment URL, with an optional byte range, to its information, forces a
 * license refresh for AES-128-CTR keys and derives the segment IV from the base IV. pendingKeys
 * marks keys whose acquisition is in progress, and customData, when set, goes with each
 * acquisition.
 */
package com.obmelia.drmagent.v2.internal.keyextensions;

import com.obmelia.drmagent.v2.AcquireLicenseRequest;
import com.obmelia.drmagent.v2.DRMAgent;
import com.obmelia.drmagent.v2.DRMAgentException;
import com.obmelia.drmagent.v2.DRMContentFormat;
import com.obmelia.drmagent.v2.DRMRights;
import com.obmelia.drmagent.v2.DRMScheme;
import com.obmelia.drmagent.v2.internal.DRMContentImpl;
import com.obmelia.drmagent.v2.internal.DRMUtilities;
import com.obmelia.drmagent.v2.internal.playlist.HlsMediaDescriptor;
import com.obmelia.drmagent.v2.internal.nativeplayer.HlsExtensionSettings;
import com.obmelia.drmagent.v2.internal.nativeplayer.MappedEntry;
import com.obmelia.drmagent.v2.internal.nativeplayer.PlayerSettings;
import com.obmelia.drmagent.v2.internal.nativeplayer.URLMapper;

import java.net.URI;
import java.net.URL;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.Arrays;

/**
 * A key extension manager handles prefetching of licenses for key extensions and provides the key information for them.
 */
public final class KeyExtensionManager {

	private static String TAG = "KeyExtensionManager";

	/**
	 * Keyed by playlist UUID. It is a ConcurrentHashMap so getKeyInformation can iterate it while
	 * registrations are added or removed.
	 */
	private Map<UUID, KeyExtensionRegistration> registrations;

	/**
	 * Created in scheduleRefresh and set back to null in removeRegistrations; both of these
	 * accesses hold lock.
	 */
	private ExecutorService executor;

	/**
	 * Key ids with a license acquisition under way; a failed add means another caller currently
	 * holds the key.
	 */
	private Set<String> pendingKeys;

	private Lock lock;

	/**
	 * Null means no custom data is sent with acquisitions.
	 */
	private String customData;

	/**
	 * Default constructor.
	 */
	public KeyExtensionManager() {
		registrations = new ConcurrentHashMap<UUID, KeyExtensionRegistration>();
		pendingKeys = new HashSet<String>();
		lock = new ReentrantLock();
	}

	/**
	 * Refreshes run one after another on the single worker and are never forced, so a key that is
	 * already pending is skipped rather than waited for.
	 */
	private void scheduleRefresh(final List<KeyExtensionInformation> list) {
		lock.lock();
		try {
			if (executor == null) {
				executor = new ScheduledThreadPoolExecutor(1);
			}
		} finally {
			lock.unlock();
		}
		executor.submit(new Runnable() {
			public final void run() {
				for (final KeyExtensionInformation info : list) {
					refreshKeyExtension(info, false);
				}
			}
		});
	}

	/**
	 * Refresh the key extension for the given key extension information.
	 * @param information
	 *            the key extension information to acquire a license for
	 * @param forceRefresh
	 *            wait for a pending acquisition of the same key instead of bailing
	 * @return true if an actual refresh was initiated, false otherwise
	 */
	@SuppressWarnings("nls")
	private boolean refreshKeyExtension(final KeyExtensionInformation information, final boolean forceRefresh) {
		// The content handle is released in the outer finally on every path, including early
		// returns.
		final DRMContentImpl drmContent = (DRMContentImpl) DRMAgent.DRMAgentFactory.getInstance().getDRMContent(information.drmHeader,
								DRMContentFormat.HTTP_LIVE_STREAMING,
								DRMScheme.PLAYREADY);
		try {
			// The content is marked non-live and given the key URL before its rights are read.
			drmContent.setLiveHls(false);
			drmContent.setContentUri(URI.create(information.url));
			final DRMRights rights = drmContent.getDRMRights();
			boolean needsLicense = rights.getDRMRightsType() != DRMRights.DRMRightsType.VALID;
			if (!needsLicense) {
				final Date endDate = rights.getEndDate();
				if (endDate != null) {
					DRMUtilities.logDebug(TAG, "License is expires on " + endDate);
					// For example, an end date 10000 ms away with a threshold of 30000 gives delta
					// 10000 < 30000, so a license is fetched although the current one is VALID.
					final long delta = endDate.getTime() - System.currentTimeMillis();
					// The setting must hold an Integer, otherwise the cast throws
					// ClassCastException.
					final int threshold = (Integer) PlayerSettings.getProperty(HlsExtensionSettings.forceLicenseRenewalThreshold);
					if (delta < threshold) {
						DRMUtilities.logDebug(TAG, "License is valid but expires in less than %d milliseconds (actually %d ms), will force new license", threshold, delta);
						needsLicense = true;
					}
				}
			}
			if (needsLicense) {
				// Without forceRefresh a pending key returns false at once; with it, the add is
				// retried every 100 ms until the holder removes the key in the finally below.
				if (!pendingKeys.add(information.keyId)) {
					if (forceRefresh) {
						while (!pendingKeys.add(information.keyId)) {
							try {
								Thread.sleep(100);
							} catch (final InterruptedException e) {
								DRMUtilities.logError(TAG, "Interrupted while sleeping, will bail");
								return false;
							}
						}
					} else {
						return false;
					}
				}
				try {
					// Rights are read again once the key is claimed, so a license installed while
					// this caller waited is not fetched a second time.
					if (drmContent.getDRMRights().getDRMRightsType() == DRMRights.DRMRightsType.VALID) {
						DRMUtilities.logDebug(TAG, "Key extension information " + information.keyId + " now has a license, will simply bail without retrieving one");
						return false;
					}
					DRMUtilities.logDebug(TAG, "Key extension information " + information.keyId + " requires a new license, retrieving");
					try {
						final long start = System.currentTimeMillis();
						final AcquireLicenseRequest acquireLicenseRequest = new AcquireLicenseRequest(drmContent);
						// Synchronous, so the license is in place before the key is released and
						// true is returned.
						acquireLicenseRequest.setUseAsync(false);
						if (customData != null) {
							DRMUtilities.logDebug(TAG, "Custom Data set, will use during license acquisition.");
							acquireLicenseRequest.setCustomData(customData);
						}
						DRMAgent.DRMAgentFactory.getInstance().acquireLicense(acquireLicenseRequest);
						final long stop = System.currentTimeMillis();
						DRMUtilities.logDebug(TAG, "License for key extension information " + information.keyId + " retrieved in " + (stop - start) + " ms");
						// Set only after a successful acquisition; failures leave the flag
						// unchanged.
						information.isLicensed = true;
					} catch (final DRMAgentException e) {
						DRMUtilities.logError(TAG, "Error while acquiring license: " + e.getMessage(), e);
						return false;
					}
				} finally {
					// Runs on every exit after the claim, including returns and exceptions, so
					// waiters in the polling loop can proceed.
					pendingKeys.remove(information.keyId);
				}
				return true;
			}
		} finally {
			drmContent.release();
		}
		return false;
	}

	@SuppressWarnings("nls")
	public KeyExtensionManager.KeyInformation getKeyInformation(final String keyExtensionIdentifierUrl) {
		// With nothing registered, the method returns null without logging a miss.
		if (registrations.isEmpty()) {
			return null;
		}
		// mapped URLs may carry a byte range, which is part of the key lookup
		final MappedEntry entry = URLMapper.getEntry(keyExtensionIdentifierUrl);
		// The lookup key is the mapped entry's url, with "@" and the range start appended when it
		// has a byte range; for example, seg.ts starting at 500 gives seg.ts@500. With no mapped
		// entry, the URL is used as given.
		String url = keyExtensionIdentifierUrl;
		if (entry != null) {
			if (entry.hasByteRange()) {
				url = entry.url + "@" + entry.byteRangeStart;
			} else {
				url = entry.url;
			}
		}
		try {
			// The first information whose segmentEntries contain the key wins, in the map's
			// iteration order.
			for (final KeyExtensionRegistration registration : registrations.values()) {
				for (final KeyExtensionInformation information : registration.keyExtensionInfos) {
					if (information.segmentEntries.containsKey(url)) {
						DRMUtilities.isDebugEnabled();
						// make sure a license is available before handing out the key information
						if (information.isAes128Ctr()) {
							// A forced refresh blocks this caller until any pending acquisition of
							// the same key finishes.
							refreshKeyExtension(information, true);
						}
						final KeyExtensionInformation.MediaSegmentEntry segmentEntry = information.segmentEntries.get(url);
						final KeyExtensionManager.KeyInformation ret = new KeyExtensionManager.KeyInformation();
						// For methods other than AES-128-CTR, only encryptionMethod is filled in;
						// iv and drmHeader stay null.
						ret.encryptionMethod = information.encryptionMethod;
						if (information.isAes128Ctr()) {
							// have to build IV: the segment index is added to the first 8 bytes of the base IV
							if (information.useKrypton) {
								// Builds a 16-byte IV: the first 8 bytes hold the counter, and
								// bytes 8 to 15 are copied unchanged from baseIv, which must have
								// at least 16 bytes. For example, a prefix read as 5 with segment
								// index 3 gives 8. The header is passed on as is.
								ret.useKrypton = true;
								final byte[] baseIv = information.baseIv;
								final byte[] ivPrefix = new byte[8];
								System.arraycopy(baseIv, 0, ivPrefix, 0, 8);
								final byte[] iv = DRMUtilities.longToBytes(DRMUtilities.bytesToLong(ivPrefix) + segmentEntry.index, 8);
								final byte[] newIv = new byte[16];
								System.arraycopy(iv, 0, newIv, 0, 8);
								System.arraycopy(baseIv, 8, newIv, 8, 8);
								ret.iv = newIv;
								ret.drmHeader = information.drmHeader;
							} else {
								// Here the counter bytes are reversed and placed at the start of a
								// 24-byte IV whose last 16 bytes stay zero. The header is rebuilt
								// to include that IV.
								final byte[] baseIv = information.baseIv;
								final byte[] ivPrefix = new byte[8];
								System.arraycopy(baseIv, 0, ivPrefix, 0, 8);
								final byte[] iv = DRMUtilities.longToBytes(DRMUtilities.bytesToLong(ivPrefix) + segmentEntry.index, 8);
								DRMUtilities.reverseBytes(iv);
								final byte[] newIv = new byte[24];
								System.arraycopy(iv, 0, newIv, 0, 8);
								ret.iv = newIv;
								ret.drmHeader = EnvelopeFileHeaderBuilder.buildHeader(information.drmHeader, ret.iv);
							}
						}
						return ret;
					}
				}
			}
		} catch (final Exception e) {
			// Any failure is logged and then falls through to the no-match log and a null result.
			DRMUtilities.logError(TAG, "Error while providing key information for: " + keyExtensionIdentifierUrl, e);
		}
		DRMUtilities.logError(TAG, "No match found while providing key information for: " + keyExtensionIdentifierUrl);
		return null;
	}

	@SuppressWarnings("nls")
	public void setCustomData(final String customData) {
		DRMUtilities.logDebug(TAG, "Setting customData=" + customData);
		this.customData = customData;
	}

	@SuppressWarnings("nls")
	public void processPlaylist(final String uuid, final String url, String uri, String string) {
		try {
			URL playlistURL = new URL(url);
			if (uri.startsWith("./")) {
				uri = uri.substring(2);
			}
			uri = playlistURL.toURI().resolve(".").toString() + uri;
			final URI playlistUri = URI.create(uri);
			final HlsMediaDescriptor parser = new HlsMediaDescriptor(playlistUri.toURL(), string);
			final KeyExtensionsParserCallback callback = new KeyExtensionsParserCallback();
			parser.parse(callback);
			if (callback.hasExtensions()) {
				final List<KeyExtensionInformation> keyExtensionInformation = callback.getExtensions();
				registerKeyExtensions(UUID.fromString(uuid), keyExtensionInformation);
			}
		} catch (final Exception e) {
			DRMUtilities.logError(TAG, "Error processing playlist: " + e.getMessage(), e);
		}
	}

	/**
	 * Remove the registrations for this UUIDs. Also shuts down the executor.
	 * @param keyExtensionInformationUUID
	 *            the UUID whose registrations are removed
	 */
    @SuppressWarnings("nls")
	public void removeRegistrations(final UUID keyExtensionInformationUUID) {
		DRMUtilities.logDebug(TAG, "Closing all key extension information for UUID: " + keyExtensionInformationUUID);
		// Only this UUID's registration is dropped, but the shared executor is shut down for every
		// registration. ExecutorService.shutdown still runs tasks already submitted.
		registrations.remove(keyExtensionInformationUUID);
        lock.lock();
        try {
            if (executor != null) {
                this.executor.shutdown();
                // a new executor is created on the next refresh
                this.executor = null;
            }
        } finally {
            lock.unlock();
        }
	}

	/**
	 * Adds or updates the key extension information for a given uuid
	 * @param uuid
	 * @param keyExtensionInformation
	 * @return true if the extensions were successfully registered, false otherwise
	 */
	public boolean registerKeyExtensions(final UUID uuid, final List<KeyExtensionInformation> keyExtensionInformation) {
		// An existing UUID has its whole list replaced. Only the given list is scheduled for
		// refresh, and any exception is logged and reported as false.
		try {
			final KeyExtensionRegistration registration = registrations.get(uuid);
			if (registration != null) {
				registration.replaceInformation(keyExtensionInformation);
			} else {
				registrations.put(uuid, new KeyExtensionRegistration(uuid, keyExtensionInformation));
			}
            scheduleRefresh(keyExtensionInformation);
			return true;
		} catch (final Exception e) {
			DRMUtilities.logError(TAG, "Error occurred while processing update: " + e.getMessage(), e);
			return false;
		}
	}

	/**
	 * Adds/replaces the key extension information information for the specified uuid for this key
	 * @param uuid
	 * @param keyExtensionInformation
	 * @param keyIdentification
	 * @return true if the extensions were successfully updated, false otherwise
	 */
	public boolean updateKeyExtensions(final UUID uuid, final List<KeyExtensionInformation> keyExtensionInformation, final String keyIdentification) {
		// For an existing UUID, only infos whose url equals keyIdentification are replaced and the
		// new list is appended. An unknown UUID is registered with the list as given.
		try {
			final KeyExtensionRegistration registration = registrations.get(uuid);
			if (registration != null) {
				registration.replaceInformationByKey(keyExtensionInformation, keyIdentification);
			} else {
				registrations.put(uuid, new KeyExtensionRegistration(uuid, keyExtensionInformation));
			}
            scheduleRefresh(keyExtensionInformation);
			return true;
		} catch (final Exception e) {
			DRMUtilities.logError(TAG, "Error occurred while processing update: " + e.getMessage(), e);
			return false;
		}
	}

	/**
	 * Result of getKeyInformation: the header and IV are null unless the method is AES-128-CTR.
	 */
	public static class KeyInformation {
	    public byte[] drmHeader;

	    public byte[] iv;

	    public String encryptionMethod;

	    public boolean useKrypton;

	    public KeyInformation() {
	        super();
	    }

	    public boolean equals(Object other) {
	        boolean ret;
	        if(this == other) {
	            ret = true;
	        }
	        else {
	            if(!(other instanceof KeyInformation)) {
	                ret = false;
	            }
	            else {
	                // Arrays are compared by content and a null encryptionMethod matches only
	                // null, so the result agrees with hashCode.
	                ret = !Arrays.equals(this.drmHeader, ((KeyInformation)other).drmHeader) ? false : !(this.encryptionMethod == null ? ((KeyInformation)other).encryptionMethod == null : this.encryptionMethod.equals(((KeyInformation)other).encryptionMethod)) ? false : !Arrays.equals(this.iv, ((KeyInformation)other).iv) ? false : this.useKrypton != ((KeyInformation)other).useKrypton ? false : true;
	            }
	        }

	        return ret;
	    }

	    public int hashCode() {
	        int methodHash = 0;
	        int ivHash = this.iv == null ? 0 : Arrays.hashCode(this.iv);
	        int headerHash = this.drmHeader == null ? 0 : Arrays.hashCode(this.drmHeader);
	        if(this.encryptionMethod != null) {
	            methodHash = this.encryptionMethod.hashCode();
	        }

	        return (methodHash + (headerHash + ivHash * 31) * 31) * 31 + (this.useKrypton ? 1 : 0);
	    }
	}
}
