/*
 * Tracks download-and-play downloads in a map from random UUIDs to records, and answers cache
 * queries by delegating to CacheManager. prepareDownload registers a download. It picks a
 * format-specific download source and context and wraps them in a DownloadAndPlayHelper, but the
 * download begins only when startDownload is called with the returned UUID. cancelDownload,
 * cancelAll and shutdown stop the helpers and drop their records. The map is only touched while
 * holding one reentrant lock, and the shutdown flag is set under it, so methods that already hold
 * the lock can still call cancelAll and isBeingDownloaded. After shutdown most public methods
 * throw through checkNotShutdown, and download opens content on a separate thread, blocking on an
 * Exchanger until that thread reports its outcome.
 */
package com.obmelia.drmagent.v2.internal.download;

import com.obmelia.drmagent.v2.DRMAgentException;
import com.obmelia.drmagent.v2.DRMCacheInfo;
import com.obmelia.drmagent.v2.DRMCacheState;
import com.obmelia.drmagent.v2.DRMCacheStatus;
import com.obmelia.drmagent.v2.DRMContent;
import com.obmelia.drmagent.v2.DRMContent.DownloadAndPlayRequest;
import com.obmelia.drmagent.v2.DRMContentFormat;
import com.obmelia.drmagent.v2.DRMError;
import com.obmelia.drmagent.v2.download.DownloadManager;
import com.obmelia.drmagent.v2.download.DownloadManager.DownloadEventListener;
import com.obmelia.drmagent.v2.internal.DRMContentImpl;
import com.obmelia.drmagent.v2.internal.DRMUtilities;
import com.obmelia.drmagent.v2.internal.cache.CacheIndex;
import com.obmelia.drmagent.v2.internal.cache.CacheManager;
import com.obmelia.drmagent.v2.internal.c.hls.HlsDownloadHelper;
import com.obmelia.drmagent.v2.internal.c.hls.HlsDownloadContext;
import com.obmelia.drmagent.v2.internal.c.mp4.Mp4DownloadHelper;
import com.obmelia.drmagent.v2.internal.c.mp4.Mp4DownloadContext;
import com.obmelia.drmagent.v2.internal.download.smooth.SmoothStreamingPlanner;
import com.obmelia.drmagent.v2.internal.download.smooth.SmoothStreamingRequest;
import com.obmelia.drmagent.v2.internal.nativeplayer.PlayerSettings;
import com.obmelia.drmagent.v2.internal.nativeplayer.DownloadAndPlaySettings;
import com.obmelia.drmagent.v2.internal.nativeplayer.SmoothStreamingSettings;
import com.obmelia.drmagent.v2.internal.nativeplayer.smooth.SmoothStreamingHelper;
import com.obmelia.drmagent.v2.internal.nativeplayer.smooth.SmoothStreamingManifestParser;
import com.obmelia.drmagent.v2.internal.nativeplayer.smooth.StreamIndex;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Exchanger;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Our implementation of {@link DownloadManager}
 */
public final class DownloadManagerImpl implements DownloadManager
{

    /**
     * Keep track of a download task
     */
    private static class DownloadRecord
    {

        /**
         * The {@link DownloadAndPlayHelper} responsible
         * for this download.
         */
        DownloadAndPlayHelper downloader;

        /**
         * Our content instance
         */
        DRMContentImpl content;

        /**
         * The UUID identifying this pending download
         */
        UUID identifier;

        /**
         * Has this download been initiated?
         */
        boolean active;

    }

    /**
     * The pending download records
     */
    Map<UUID, DownloadRecord> pendingDownloads;

    /**
     * Set once by shutdown and never cleared here; checkNotShutdown sometimes reads it outside the
     * lock, so a call that passes an early check can still fail a later check made under the lock.
     */
    private boolean shutdown = false;

    /**
     * Guards pendingDownloads and the shutdown transition; being reentrant is what lets shutdown
     * call cancelAll, and prepareDownload call isBeingDownloaded, while already holding it.
     */
    private Lock lock;

    /**
     * C'tor
     */
    public DownloadManagerImpl()
    {
        this.lock = new ReentrantLock();
    }

    /**
     * Registers a download for the content without starting it and returns the UUID that
     * startDownload and cancelDownload take. A record for the same original content URI, started
     * or not, causes DRMAgentException with INVALID_STATE. Any non-DRMAgentException thrown inside
     * the try, including an IllegalStateException from a shutdown check there, is rewrapped with
     * GENERAL_DRM_ERROR.
     */
    public final UUID prepareDownload(final DownloadAndPlayRequest request, final DRMContentImpl drmContent, NativeDownloadListener nativeListener)
    {
        // Validate input:
        DRMUtilities.requireNonNull("downloadAndPlayRequest", request);
        DRMUtilities.requireNonNull("nativeDownloadNotificationListener", nativeListener);
        DRMUtilities.requireNonNull("drmContent", drmContent);

        // Make sure we can download this content (may throw if we can't)
        checkDownloadable(drmContent);

        // This check sits before the try, so a shutdown detected here surfaces as the raw
        // IllegalStateException rather than a DRMAgentException.
        checkNotShutdown();

        // Make sure the content is not being downloaded already:
        if (isBeingDownloaded(drmContent.getOriginalContentURI())) {
            throw new DRMAgentException
                    (
                            "Content located at " + drmContent.getOriginalContentURI() + " is being actively downloaded, make sure you cancel the download first",
                            DRMError.INVALID_STATE
                    );
        }
        try
        {
            // Grab our download config
            final DownloadConfig downloadConfig = new DownloadConfig();
            // The request's selections are assigned by reference into a fresh config, which each
            // format's context constructor then receives.
            downloadConfig.videoQuality = request.mVideoQualityLevel;
            downloadConfig.audioTracks = request.mAudioTracks;
            downloadConfig.subtitleTracks = request.mSubtitleTracks;

            AbstractDownloadSource helper;
            DownloadConfig downloadContext;

            final DRMContentFormat drmContentFormat = drmContent.getDRMContentFormat();
            // The default branch cannot be reached once checkDownloadable has passed, because both
            // switches accept the same four formats; a format added to one switch must also be
            // added to the other.
            switch (drmContentFormat)
            {
                case CFF:
                case PIFF:
                    helper = new Mp4DownloadHelper();
                    downloadContext = new Mp4DownloadContext(downloadConfig, drmContent.getMP4Manifest());
                    break;
                case HTTP_LIVE_STREAMING:
                    helper = new HlsDownloadHelper();
                    downloadContext = new HlsDownloadContext(downloadConfig, drmContent.getHlsPlaylist());
                    break;
                case SMOOTH_STREAMING:

                    // Instantiate our helper:
                    helper = new SmoothStreamingPlanner();

                    // Grab our stream provider
                    final SmoothStreamingManifestParser streamProvider = drmContent.getStreamProvider();

                    // Create our context
                    final SmoothStreamingRequest streamingContext = new SmoothStreamingRequest(downloadConfig, streamProvider);

                    // Grab the amount of seconds per each segment, we will do the chunk estimation below.
                    final Integer segmentLengthSecs = PlayerSettings.getProperty(SmoothStreamingSettings.numSecondsPerSegment);

                    /*
                     * Now we can estimate the chunk count for a specific stream.
                     */

                    // Determine the stream to use for checking the number of chunks:
                    final boolean audioOnly = streamProvider.hasNoStreams() || request.mVideoQualityLevel == DRMContent.AUDIO_ONLY_VIDEO_QUALITY_LEVEL;
                    // With no streams reported or the audio-only quality level requested, the
                    // chunk estimate uses the first audio stream; otherwise it uses the video
                    // stream.
                    final StreamIndex streamIndex = audioOnly ? streamProvider.getFirstAudioStream() : streamProvider.getVideoStream();

                    // The estimate from the chosen stream and the configured seconds per segment
                    // is stored on the context before the helper is built from it.
                    streamingContext.chunkMultiplier = SmoothStreamingHelper.estimateChunkCount(streamIndex, segmentLengthSecs);

                    // Set the context
                    downloadContext = streamingContext;

                    break;
                default:
                    throw new DRMAgentException("Unsupported DRM content format: " + drmContentFormat, DRMError.NOT_SUPPORTED);
            }

            // Now we have our planner, the context and the drmContent. Construct
            // the DownloadAndPlayHelper.
            // Grab our properties
            final Integer numDownloadThreads = PlayerSettings.getProperty(DownloadAndPlaySettings.numDownloadThreads);
            final Integer numDownloadJobThreads = PlayerSettings.getProperty(DownloadAndPlaySettings.numDownloadJobThreads);
            final Integer cacheShakedownInterval = PlayerSettings.getProperty(DownloadAndPlaySettings.cacheShakedownInterval);
            final Boolean performValidation = PlayerSettings.getProperty(DownloadAndPlaySettings.performValidation);

            // Create our downloader with all our properties
            final DownloadAndPlayHelper downloaderAndPlayHelper = new DownloadAndPlayHelper(drmContent, helper, downloadContext, nativeListener,
                    numDownloadThreads, numDownloadJobThreads, cacheShakedownInterval, performValidation);

            downloaderAndPlayHelper.setWaitInterval(PlayerSettings.getProperty(DownloadAndPlaySettings.maxRetries));

            // Create our identifier
            final UUID identifier = UUID.randomUUID();

            // Let's register it
            final DownloadRecord record = new DownloadRecord();
            // The record starts with active false, which is what lets startDownload accept it
            // exactly once.
            record.downloader = downloaderAndPlayHelper;
            record.identifier = identifier;
            record.content = drmContent;

            // Nothing is registered before this block, so a failure anywhere above leaves no
            // record behind.
            checkNotShutdown();
            this.lock.lock();
            try
            {
                // The earlier URI check released the lock, so both checks are repeated under it;
                // otherwise two concurrent calls for the same URI could both pass and register two
                // records.
                checkNotShutdown();
                if (isBeingDownloaded(drmContent.getOriginalContentURI()))
                {
                    throw new DRMAgentException
                            (
                                    "Content located at " + drmContent.getOriginalContentURI() + " is being actively downloaded, make sure you cancel the download first",
                                    DRMError.INVALID_STATE
                            );
                }
                // The map is created lazily on the first registration, which is why every reader
                // treats null as empty.
                if (this.pendingDownloads == null)
                {
                    this.pendingDownloads = new HashMap<UUID, DownloadRecord>();
                }

                this.pendingDownloads.put(identifier, record);
            }
            finally
            {
                this.lock.unlock();
            }

            return identifier;
        }
        catch (final DRMAgentException e)
        {
            // Rethrown as is so its DRMError code survives instead of being rewrapped by the
            // generic catch below.
            throw e;
        }
        catch (final Exception e)
        {
            throw new DRMAgentException(e.getMessage(), DRMError.GENERAL_DRM_ERROR, e);
        }
    }

    /**
     * The first call sets the flag and cancels and releases every record; later calls return at
     * once. Holding the lock across cancelAll means no registration can land between the flag
     * being set and the map being emptied.
     */
    public final void shutdown()
    {
        this.lock.lock();
        try
        {
            if (this.shutdown)
            {
                return;
            }

            this.shutdown = true;

            // Let's close all downloads
            DRMUtilities.logDebug("DownloadManager", "Shutting down download manager: " + (this.pendingDownloads == null ? 0 : this.pendingDownloads.size()) + " download(s) pending");

            // Cancel all:
            cancelAll(true);

            DRMUtilities.logDebug("DownloadManager", "Shutdown completed");
        }
        finally
        {
            this.lock.unlock();
        }
    }

    /**
     * Stop all actively pending downloads
     */
    private int cancelAll(final boolean duringShutdown)
    {
        // Counts the records processed: with three records it returns 3, and with a null or empty
        // map it returns 0 without changing anything.
        int ret = 0;

        this.lock.lock();
        try
        {
            // During shutdown the flag is already set, so the check must be skipped or cancelAll
            // would throw on its own caller.
            if (!duringShutdown)
            {
                checkNotShutdown();
            }

            if (this.pendingDownloads == null || this.pendingDownloads.isEmpty())
            {
                DRMUtilities.logDebug("DownloadManager", "No downloads to cancel");
                return ret;
            }
            DRMUtilities.logDebug("DownloadManager", "Cancelling all pending downloads");

            // Copy and clear before stopping each download
            final Map<UUID, DownloadRecord> copy = new HashMap<UUID, DownloadRecord>(this.pendingDownloads);
            // Work proceeds from the copy after the shared map is emptied; each helper is stopped
            // and waited for while the lock is still held, so other callers block until every
            // record is done.
            this.pendingDownloads.clear();

            for (DownloadRecord record : copy.values())
            {
                // The content is released only after awaitThreadStop returns, so release follows
                // the end of the helper's threads.
                record.downloader.stop();
                record.downloader.awaitThreadStop();
                record.content.release();

                record.downloader = null;
                record.content = null;
                ret++;
            }

            copy.clear();
        }
        finally
        {
            this.lock.unlock();
        }

        return ret;
    }

    /**
     * Begins a download registered by prepareDownload; an unknown UUID or an already started one
     * throws IllegalArgumentException.
     */
    public final void startDownload(final UUID uuid)
    {
        DRMUtilities.requireNonNull("uuid", uuid);

        this.lock.lock();
        try
        {
            checkNotShutdown();
            if (this.pendingDownloads == null || this.pendingDownloads.isEmpty())
            {
                throw new IllegalArgumentException("No prepared downloads found for " + uuid);
            }

            final DownloadRecord record = this.pendingDownloads.get(uuid);
            if (record == null)
            {
                throw new IllegalArgumentException("No prepared downloads found for " + uuid);
            }
            if (record.active)
            {
                throw new IllegalArgumentException("Download already initiated for " + uuid);
            }

            // active is set only after the helper's startDownload returns, so if that call throws
            // the record stays inactive and may be started again.
            record.downloader.startDownload();
            record.active = true;
        }
        finally
        {
            this.lock.unlock();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final int cancelAllPendingDownloads()
    {
        // Together with cancelAll's own check (duringShutdown is false here), a call after
        // shutdown throws instead of returning a count.
        checkNotShutdown();
        return cancelAll(false);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final boolean cancelDownload(final UUID uuid)
    {
        DRMUtilities.requireNonNull("uuid", uuid);

        this.lock.lock();
        try
        {
            checkNotShutdown();

            // Unknown UUIDs, including every UUID when nothing was ever prepared, give false; a
            // known record is removed whether or not it was started, and its helper is stopped and
            // awaited under the lock.
            if (this.pendingDownloads == null || !this.pendingDownloads.containsKey(uuid))
            {
                return false;
            }

            final DownloadRecord record = this.pendingDownloads.remove(uuid);
            record.downloader.stop();
            record.downloader.awaitThreadStop();
            record.downloader = null;
            record.content = null;
        }
        finally
        {
            this.lock.unlock();
        }

        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final boolean clearCachedData(final URI uri)
    {
        DRMUtilities.requireNonNull("uri", uri);

        // Make sure the content is not being downloaded
        if (isBeingDownloaded(uri))
        {
            // Refused while any record, started or merely prepared, holds this URI; that check
            // also throws IllegalStateException after shutdown.
            throw new DRMAgentException
                    (
                            "Content located at " + uri + " is being actively downloaded, make sure you cancel the download for the URL first",
                            DRMError.INVALID_STATE
                    );
        }

        // Uses the same key derivation as isCached, from the URI's string form, so only the entry
        // for this exact string is affected.
        final String cacheName = CacheManager.keyFor(uri.toString());

        final boolean ret;

        // True only when an entry existed and deleteItem was invoked; a missing entry yields false
        // rather than an error.
        if (CacheManager.containsItem(cacheName))
        {
            CacheManager.deleteItem(cacheName);

            ret = true;
        }
        else
        {
            ret = false;
        }

        return ret;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final UUID download(final DRMContent drmContent)
    {
        // Make sure we can download this content (may throw if we can't)
        checkDownloadable(drmContent);

        checkNotShutdown();

        // Check the state:
        switch (drmContent.getDRMContentState())
        {
            // Only these two states are refused; every other state falls through to opening.
            case DOWNLOADING:
            case OPEN_AND_DOWNLOADING:
                throw new DRMAgentException
                        (
                                "Content located at " + drmContent.getOriginalContentURI() + " is already being actively downloaded, make sure you cancel the download first",
                                DRMError.INVALID_STATE
                        );
        }

        // Create a download event forwarder to forward the original events
        final DownloadEventListener clientListener = drmContent.getDownloadEventListener();
        // The client's current listener and this manager go into a forwarder, which is installed
        // on the content before the opener thread starts.
        final DownloadEventForwarder forwarder = new DownloadEventForwarder(this, clientListener);

        // Register it
        drmContent.setDownloadEventListener(forwarder);

        // Open the DRMContent instance in another thread and wait for the outcome
        Exchanger<Exception> exchanger = new Exchanger<Exception>();

        // Create him and kick him
        Runnable runnable = new ContentOpener(this, drmContent, exchanger);
        // The opener runs on its own new thread; this thread offers null to the exchanger and
        // blocks until the opener offers its outcome.
        new Thread(runnable).start();

        try
        {
            // Block until finished:
            Exception e = exchanger.exchange(null);

            // If an exception was returned, throw it:
            if (e != null)
            {
                // A null outcome means success; a DRMAgentException is rethrown as is, anything
                // else is wrapped with UNEXPECTED_CONTENT_ERROR.
                if (e instanceof DRMAgentException)
                {
                    throw (DRMAgentException) e;
                }
                else
                {
                    throw new DRMAgentException(e.getMessage(), DRMError.UNEXPECTED_CONTENT_ERROR, e);
                }
            }
        }
        catch (final InterruptedException f)
        {
            // Being interrupted while blocked in exchange is reported as INVALID_STATE.
            DRMUtilities.logError("DownloadManager", "Interrupted while waiting to exchange");
            throw new DRMAgentException("Interrupted while waiting to exchange", DRMError.INVALID_STATE);
        }

        // Note that at this point, our event listener has been registered.

        return drmContent.getDownloadAndPlayIdentifier();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final DRMCacheState isCached(final URI origin)
    {
        DRMUtilities.requireNonNull("uri", origin);
        checkNotShutdown();

        checkNotShutdown();
        // Determine our key under which the cache might be stored
        final String cacheName = CacheManager.keyFor(origin.toString());

        // Check if it's there and is complete
        final DRMCacheState cacheState;
        // An absent key gives NONE; a present entry gives COMPLETE or PARTIAL from its media
        // info's isComplete flag.
        if (!CacheManager.containsItem(cacheName))
        {
            cacheState = DRMCacheState.NONE;
        }
        else
        {
            // It's in the cache, let's see if it's complete
            cacheState = CacheManager.loadMediaInfo(cacheName).isComplete() ?
                         DRMCacheState.COMPLETE :
                         DRMCacheState.PARTIAL;
        }

        return cacheState;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final List<DRMCacheInfo> retrieveDRMCacheInfo()
    {
        checkNotShutdown();
        try
        {
            // This check is inside the try, so its IllegalStateException, like any failure loading
            // the index or info, becomes a DRMAgentException with INVALID_STATE.
            checkNotShutdown();
            CacheIndex cacheIndex = CacheManager.loadIndex();
            final List<DRMCacheInfo> ret = new ArrayList<DRMCacheInfo>();

            // A null index or name set yields an empty list; names whose item is gone or whose
            // info is null are skipped, so the result can be shorter than the index.
            if (cacheIndex != null && cacheIndex.cacheNames != null)
            {
                // Copy them in case some go away during iteration (defensive programming)
                // and loop over them
                List<String> cacheNames = new ArrayList<String>(cacheIndex.cacheNames);
                for (String cacheName : cacheNames)
                {
                    // Make sure it actually exists (defensive programming)
                    if (CacheManager.containsItem(cacheName))
                    {
                        // Load media info:
                        DRMCacheInfo info = CacheManager.getCacheInfo(cacheName);
                        if (info != null)
                        {
                            ret.add(info);
                        }
                    }
                }
            }

            return ret;
        }
        catch (final Exception e)
        {
            DRMUtilities.logError("DownloadManager", "Error loading cache index data: " + e.getMessage(), e);
            throw new DRMAgentException("Error loading cache index data: " + e.getMessage(), DRMError.INVALID_STATE, e);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final DRMCacheStatus retrieveDRMCacheStatus()
    {
        checkNotShutdown();
        checkNotShutdown();

        long totalSizeInBytes = 0;
        int totalEntries = 0;

        final CacheIndex cacheIndex = CacheManager.loadIndex();
        final DRMCacheStatus ret;

        // With no index the status is zero bytes over zero entries.
        if (cacheIndex == null)
        {
            ret = new DRMCacheStatus(0, 0);
        }
        else
        {
            final Set<String> cacheNames = cacheIndex.cacheNames;
            // Only names whose item still exists are counted: two indexed names, one present at
            // 1000 bytes, give 1000 bytes over 1 entry.
            for (String cacheName : cacheNames)
            {
                if (CacheManager.containsItem(cacheName))
                {
                    totalSizeInBytes += CacheManager.calculateSize(cacheName);
                    totalEntries++;
                }
            }

            ret = new DRMCacheStatus(totalSizeInBytes, totalEntries);
        }

        return ret;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final List<DRMContent> retrieveDownloadingDRMContent()
    {
        // Returns a new list of every registered content, started or merely prepared, or an
        // immutable empty list while no map exists yet.
        checkNotShutdown();
        this.lock.lock();
        try
        {
            checkNotShutdown();
            if (this.pendingDownloads == null)
            {
                return Collections.emptyList();
            }

            final List<DRMContent> ret = new ArrayList<DRMContent>();
            for (final DownloadRecord record : this.pendingDownloads.values())
            {
                ret.add(record.content);
            }

            return ret;
        }
        finally
        {
            this.lock.unlock();
        }
    }

    /**
     * Shared precondition for prepareDownload and download. The content must be non-null and
     * download-and-play enabled, else INVALID_STATE. It must also be one of the four formats the
     * preparation switch handles, else NOT_SUPPORTED.
     */
    private static void checkDownloadable(final DRMContent content)
    {
        DRMUtilities.requireNonNull("drmContent", content);
        if (!content.isDownloadAndPlay())
        {
            throw new DRMAgentException
                    (
                            "Only 'download & play' enabled content may be registered to complete download",
                            DRMError.INVALID_STATE
                    );
        }

        // Make sure the content format is PIFF, CFF, HLS or Smooth Streaming
        switch (content.getDRMContentFormat())
        {
            case HTTP_LIVE_STREAMING:
            case SMOOTH_STREAMING:
            case CFF:
            case PIFF:
                break;
            default:
                throw new DRMAgentException("'Download & Play' is only supported for PIFF, CFF, HTTP_LIVE_STREAMING and SMOOTH_STREAMING content formats",
                        DRMError.NOT_SUPPORTED);
        }
    }

    /**
     * Check whenever the given content {@link URI} is being downloaded
     *
     * @param contentURI The URI to check
     * @return Whenever this content is being actively downloaded
     */
    private boolean isBeingDownloaded(final URI contentURI)
    {
        // Matches every record, started or not, by equals on the original content URI.
        // prepareDownload calls it while already holding the lock, which the reentrant lock
        // allows; it also throws after shutdown.
        this.lock.lock();
        try
        {
            checkNotShutdown();
            if (this.pendingDownloads != null)
            {
                for (DownloadRecord record : this.pendingDownloads.values())
                {
                    if (contentURI.equals(record.content.getOriginalContentURI()))
                    {
                        return true;
                    }
                }
            }
        }
        finally
        {
            this.lock.unlock();
        }

        return false;
    }

    /**
     * Throws IllegalStateException, not DRMAgentException; callers that run it inside a generic
     * catch turn it into a DRMAgentException.
     */
    private void checkNotShutdown()
    {
        if (this.shutdown)
        {
            throw new IllegalStateException("Download manager is shutdown which usually hints at DRMAgent also being released.  Please check for possible threading issues");
        }
    }
}
