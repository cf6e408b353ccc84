package com.obmelia.drmagent.v2;

import android.content.Context;

import com.obmelia.drmagent.v2.download.DownloadManager;
import com.obmelia.drmagent.v2.qos.QOSManager;

import java.io.InputStream;
import java.net.URI;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Obtained through DRMAgent$DRMAgentFactory, which holds at most one instance at a time. The
 * no-argument getInstance() throws until an overload taking a Context has created it. PKI
 * installation and a full database purge through the factory are only allowed while no instance
 * exists. releaseInstance() shuts the instance down, after which it has to be created again before
 * use.
 */
public interface DRMAgent {
    /**
     * Acquires the license described by the specified request.
     */
    boolean acquireLicense(final AcquireLicenseRequest acquireLicenseRequest);

    /**
     * Adds the specified {@link DRMCallbackListener} to the list of active listeners.
     */
    void addDRMCallbackListener(final DRMCallbackListener drmCallbackListener);

    /**
     * Registers the HDMI broadcast receiver with the specified {@link Context}.
     */
    void addHDMIBroadcastReceiver(final Context context);

    /**
     * Cancels all pending downloads.
     */
    int cancelAllPendingDownloads();

    /**
     * Cancels the download with the specified id.
     */
    boolean cancelDownload(final UUID downloadId);

    /**
     * Cleans up according to the specified {@link DRMPurgeOption}.
     */
    void cleanup(final DRMPurgeOption drmPurgeOption);

    /**
     * Clears all cached data for the content identified by contentURI.
     */
    boolean clearCachedData(final URI contentURI);

    /**
     * Downloads the specified DRM content.
     */
    UUID download(final DRMContent drmContent);

    /**
     * Retrieves the DRM Agent configuration.
     */
    DRMAgentConfiguration getDRMAgentConfiguration();

    /**
     * Retrieves the DRM content for the specified URI and format.
     */
    DRMContent getDRMContent(final URI origURI, final DRMContentFormat drmContentFormat);

    /**
     * Retrieves the DRM content for the specified URI and format using the specified DRM scheme.
     */
    DRMContent getDRMContent(final URI origURI, final DRMContentFormat drmContentFormat, final DRMScheme drmScheme);

    /**
     * Retrieves the DRM content for the specified data and format using the specified DRM scheme.
     */
    DRMContent getDRMContent(final byte[] content, final DRMContentFormat drmContentFormat, final DRMScheme drmScheme);

    /**
     * Retrieves the DRM secure store.
     */
    Map<String, Object> getDRMSecureStore();

    /**
     * Retrieves the {@link DownloadManager}.
     */
    DownloadManager getDownloadManager();

    /**
     * Retrieves the PlayReady device id.
     */
    UUID getPlayReadyDeviceID();

    /**
     * Retrieves the {@link QOSManager}.
     */
    QOSManager getQOSManager();

    /**
     * Installs the entitlement.
     */
    InstallEntitlementResponse installEntitlement(final InstallEntitlementRequest installEntitlementRequest);

    /**
     * Retrieves the {@link DRMCacheState} for the specified content, identified by contentURI.
     */
    DRMCacheState isCached(final URI contentURI);

    /**
     * Has the DRM Agent been initialized?
     */
    boolean isInitialized();

    /**
     * Does the underlying device have a trusted time source?
     */
    boolean isTimeTrusted();

    /**
     * Joins a domain.
     */
    boolean joinDomain(final JoinDomainRequest joinDomainRequest);

    /**
     * Performs a secure device check.
     */
    SecureDeviceResult performSecureDeviceCheck(final Context context);

    /**
     * Purge the database according to the specified {@link DRMPurgeOption}.
     */
    void purgeDatabase(final DRMPurgeOption drmPurgeOption);

    /**
     * Removes the specified {@link DRMCallbackListener} from the list of active listeners.
     */
    void removeDRMCallbackListener(final DRMCallbackListener drmCallbackListener);

    /**
     * Unregisters the HDMI broadcast receiver from the specified {@link Context}.
     */
    void removeHDMIBroadcastReceiver(final Context context);

    /**
     * Retrieves the list of {@link DRMCacheInfo} for all cached content.
     */
    List<DRMCacheInfo> retrieveDRMCacheInfo();

    /**
     * Get DRM Cache Status.
     */
    DRMCacheStatus retrieveDRMCacheStatus();

    /**
     * Retrieves the list of downloading {@link DRMContent}.
     */
    List<DRMContent> retrieveDownloadingDRMContent();

    /**
     * Retrieves the join domain challenge.
     */
    GenerateJoinDomainChallengeResponse retrieveJoinDomainChallenge(final InputStream commandXML, final String domainURL);

    /**
     * Retrieves the list of joined domains.
     */
    RetrieveJoinedDomainsResponse[] retrieveJoinedDomains();

    /**
     * Sets the DRM Agent configuration.
     */
    void setDRMAgentConfiguration(final DRMAgentConfiguration drmAgentConfiguration);

    /**
     * Updates revocation data for the specified DRM scheme.
     */
    void updateRevocationData(DRMScheme drmScheme);

}
