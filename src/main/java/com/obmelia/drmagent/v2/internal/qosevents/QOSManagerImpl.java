/*
 * Collects QoS events into per-session playback statistics and one running network statistics
 * object, and exposes both through the QOSManager getters. recordEvent is the entry point: it
 * finds or creates the session's PlaybackStatistics, appends the event payload, and for downloads
 * also updates incoming (CDN) or outgoing (any other client type) network counters. playbackLock
 * guards the session map and networkLock guards the networkStatistics reference and counters; the
 * two are never held at the same time. logStatistics reads both through the public getters when
 * debug is enabled.
 */
package com.obmelia.drmagent.v2.internal.qosevents;

import com.obmelia.drmagent.v2.internal.DRMUtilities;
import com.obmelia.drmagent.v2.qos.QOSInfo;
import com.obmelia.drmagent.v2.qos.QOSInfo.NetworkStatistics;
import com.obmelia.drmagent.v2.qos.QOSInfo.PlaybackStatistics;
import com.obmelia.drmagent.v2.qos.QOSManager;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * This class records QoS events and publicly exposes the statistics collected from them.
 */
public final class QOSManagerImpl implements QOSManager {


    /**
     * Statistics keyed by session identifiers. (Access to this map must be synchronized.)
     */
    private Map<UUID, PlaybackStatistics> playbackStatistics = new HashMap<UUID, PlaybackStatistics>();

    /**
     * Lock to protect the playbackStatistics map
     */
    private Lock playbackLock = new ReentrantLock();

    /**
     * Lock to protect the networkStatistics object
     */
    private Lock networkLock = new ReentrantLock();

    /**
     * Cumulative statistics.
     */
    private NetworkStatistics networkStatistics = new NetworkStatistics();

    /**
     * Enabled/disabled status of collecting QoS data.
     */
    private boolean qosEnabled = true;


    /**
     * Returns the session's statistics, creating and registering an empty one when none exists;
     * theUri is used only at creation, so later events keep the first URI. Holding playbackLock
     * across the get and the put ensures two threads that see a new session at once share one
     * object.
     */
    private PlaybackStatistics getOrCreatePlaybackStatistics(UUID theSessionId, URI theUri) {
        PlaybackStatistics stats;
        playbackLock.lock();
        try {
            stats = playbackStatistics.get(theSessionId);
            if (stats == null) {
                stats = new PlaybackStatistics(theSessionId, theUri);
                playbackStatistics.put(theSessionId, stats);
            }
        } finally {
            playbackLock.unlock();
        }
        return stats;
    }

    /**
     * Joins each piece as size/totalDuration/start/end/durationInIO/durationUntilData, separated
     * by a comma and space; an empty list gives an empty string.
     */
    private static String serializeDownloadedDataFragments(List<QOSInfo.DownloadedDataFragment> dfs) {

        StringBuilder sb = new StringBuilder();
        for (Iterator<QOSInfo.DownloadedDataFragment> iterator = dfs.iterator(); iterator.hasNext(); ) {

            QOSInfo.DownloadedDataFragment df = iterator.next();
            sb.append(df.mDataSize);
            sb.append('/');
            sb.append(df.mTotalDuration);
            sb.append('/');
            sb.append(df.mStartTime);
            sb.append('/');
            sb.append(df.mEndTime);
            sb.append('/');
            sb.append(df.mDurationInIO);
            sb.append('/');
            sb.append(df.mDurationUntilData);
            // Testing hasNext after taking the item keeps the separator off the end, so a single
            // piece has no trailing comma.
            if (iterator.hasNext())
                sb.append(", ");
        }
        return sb.toString();
    }

    /**
     * Same layout per download, using the fragment's
     * bitrate/index/position/timestamp/dataSize/duration.
     */
    private static String serializeMediaFragmentDownloads(List<QOSInfo.MediaFragmentDownload> dls) {

        StringBuilder sb = new StringBuilder();
        for (Iterator<QOSInfo.MediaFragmentDownload> iterator = dls.iterator(); iterator.hasNext(); ) {

            QOSInfo.MediaFragmentDownload df = iterator.next();
            sb.append(df.mMediaFragment.mBitrate);
            sb.append('/');
            sb.append(df.mMediaFragment.mIndex);
            sb.append('/');
            sb.append(df.mMediaFragment.mPosition);
            sb.append('/');
            sb.append(df.mMediaFragment.mTimestamp);
            sb.append('/');
            sb.append(df.mMediaFragment.mDataSize);
            sb.append('/');
            sb.append(df.mMediaFragment.mDuration);
            if (iterator.hasNext())
                sb.append(", ");
        }
        return sb.toString();
    }

    /**
     * While collection is disabled every event is dropped, so nothing from that period shows up
     * after re-enabling.
     */
    public void recordEvent( QOSEvent event ) {

        if( qosEnabled ) {

            // Each case casts by the type tag alone, so a QOSEvent constructed with a tag that
            // does not match its class throws ClassCastException.
            switch( event.type ) {
                case ERROR:
                {
                    ErrorEvent errorEvent = ((ErrorEvent)event);
                    PlaybackStatistics stats = getOrCreatePlaybackStatistics(errorEvent.sessionId, errorEvent.uri);
                    stats.mErrors.add(errorEvent.error);
                }
                    break;
                case BITRATE_SWITCH:
                {
                    BitrateSwitchEvent bitrateSwitchEvent = (BitrateSwitchEvent) event;
                    PlaybackStatistics stats = getOrCreatePlaybackStatistics(bitrateSwitchEvent.sessionId, bitrateSwitchEvent.uri);
                    stats.mBitrateSwitches.add(bitrateSwitchEvent.bitrateSwitch);
                }
                    break;
                case DOWNLOAD:
                {
                    DownloadEvent downloadEvent = (DownloadEvent) event;
                    PlaybackStatistics stats = getOrCreatePlaybackStatistics(downloadEvent.sessionId, downloadEvent.uri);

                    // A null download or client type throws NullPointerException here. PLAYER and
                    // CDN downloads go to separate lists; any other client type is stored in
                    // neither list.
                    switch( downloadEvent.download.mDownloadClientType ) {
                        case PLAYER:
                            stats.mSegmentsDownloadedByPlayer.add(downloadEvent.download);
                            break;
                        case CDN:
                            stats.mSegmentsDownloadedFromCDN.add(downloadEvent.download);
                            break;
                    }

                    QOSInfo.DownloadClientType clientType = downloadEvent.download.mDownloadClientType;
                    QOSInfo.MediaFragmentDownload mediaFragmentDownload = downloadEvent.download;

                    networkLock.lock();
                    try {
                        // update the network statistics
                        if (clientType == QOSInfo.DownloadClientType.CDN) {
                            // update the numbers about data in

                            long dataFragmentsTotalSize = 0;
                            // Incoming bytes are the sum of the downloaded pieces, e.g. pieces of
                            // 300 and 200 bytes set the last value to 500 and add 500 to the
                            // total.
                            for (QOSInfo.DownloadedDataFragment download : mediaFragmentDownload.mMediaFragment.getDownloadedDataFragments()) {
                                dataFragmentsTotalSize += download.mDataSize;
                            }
                            networkStatistics.mLastNumberOfBytesIn = dataFragmentsTotalSize;
                            networkStatistics.mTotalNumberOfBytesIn += dataFragmentsTotalSize;

                            networkStatistics.mLastDownloadDurationIn = mediaFragmentDownload.mMediaFragment.mDuration;
                            networkStatistics.mTotalDownloadDurationIn += mediaFragmentDownload.mMediaFragment.mDuration;

                            // A zero or negative duration skips the update, which also avoids
                            // division by zero. Otherwise the new rate is mDataSize*1000/duration,
                            // halved together with the previous average, so recent fragments weigh
                            // most: previous 1000, 50000 bytes over 1000 gives (1000+50000)/2 =
                            // 25500. The rate uses the fragment's own mDataSize, not the summed
                            // pieces.
                            if (mediaFragmentDownload.mMediaFragment.mDuration > 0) {
                                networkStatistics.mAverageBytesPerSecondIn = (networkStatistics.mAverageBytesPerSecondIn
                                        + mediaFragmentDownload.mMediaFragment.mDataSize * 1000L / mediaFragmentDownload.mMediaFragment.mDuration) / 2L;
                            }

                        } else {

                            // Outgoing figures take the fragment's data size directly; the average
                            // below follows the same halving rule and zero-duration guard.
                            networkStatistics.mLastNumberOfBytesOut = mediaFragmentDownload.mMediaFragment.mDataSize;
                            networkStatistics.mTotalNumberOfBytesOut += mediaFragmentDownload.mMediaFragment.mDataSize;

                            networkStatistics.mLastDownloadDurationOut = mediaFragmentDownload.mMediaFragment.mDuration;
                            networkStatistics.mTotalDownloadDurationOut += mediaFragmentDownload.mMediaFragment.mDuration;

                            if (mediaFragmentDownload.mMediaFragment.mDuration > 0) {
                                networkStatistics.mAverageBytesPerSecondOut = (networkStatistics.mAverageBytesPerSecondOut
                                        + mediaFragmentDownload.mMediaFragment.mDataSize * 1000L / mediaFragmentDownload.mMediaFragment.mDuration) / 2L;
                            }
                        }
                    } finally {
                        networkLock.unlock();
                    }
                }
                    break;
                // Reached only by a constant not handled above; a null type throws
                // NullPointerException at the switch instead.
                default:
                    throw new IllegalArgumentException("Unhandled event type: " + event.type);
            }
        }
    }


    /**
     * Collects the statistics of the given session and the network statistics
     * when debugging is enabled.
     */
    public void logStatistics( UUID sessionId ) {

        if( DRMUtilities.isDebugEnabled() ) {

            // collect this content session playback info
            PlaybackStatistics stats;
            stats = getPlaybackStatistics(sessionId);
            // Null when the session was never recorded or was cleared; the network part below
            // still runs.
            if( stats != null ) {
                // each value is only evaluated into a one-element argument array
                (new Object[1])[0] = stats.mURI;
                (new Object[1])[0] = stats.mSessionID;
                (new Object[1])[0] = stats.mBitrateSwitches.size();

                // do the bitrate switches
                Object[] bitrateSwitchArgs = new Object[1];
                // Builds newBitrate@position entries, e.g. switches to 800000 at 0 and 1200000 at
                // 5000 give "800000@0, 1200000@5000".
                StringBuilder sb = new StringBuilder();
                for (Iterator<QOSInfo.BitrateSwitch> iterator = stats.mBitrateSwitches.iterator(); iterator.hasNext(); ) {
                    QOSInfo.BitrateSwitch bs = iterator.next();
                    sb.append(bs.mNewBitrate);
                    sb.append('@');
                    sb.append(bs.mPosition);
                    if (iterator.hasNext())
                        sb.append(", ");
                }
                bitrateSwitchArgs[0] = sb.toString();

                // do the segments downloaded by the player
                (new Object[1])[0] = stats.mSegmentsDownloadedByPlayer.size();
                (new Object[1])[0] = serializeMediaFragmentDownloads(stats.mSegmentsDownloadedByPlayer);

                // do the segments downloaded from the CDN
                (new Object[1])[0] = stats.mSegmentsDownloadedFromCDN.size();
                // Each CDN download is broken into its fragment fields plus its serialized
                // downloaded pieces.
                for( QOSInfo.MediaFragmentDownload download : stats.mSegmentsDownloadedFromCDN ) {
                    QOSInfo.MediaFragment frg = download.mMediaFragment;
                    (new Object[1])[0] = frg.mTimestamp;
                    (new Object[1])[0] = frg.mBitrate;
                    (new Object[1])[0] = frg.mPosition;
                    (new Object[1])[0] = frg.mTimestamp;
                    (new Object[1])[0] = frg.mIndex;
                    (new Object[1])[0] = frg.mDuration;
                    (new Object[1])[0] = frg.mDataSize;
                    (new Object[1])[0] = frg.mDownloadedDataFragments.size();
                    (new Object[1])[0] = serializeDownloadedDataFragments(frg.mDownloadedDataFragments);
                }
            }

            // collect the network statistics
            NetworkStatistics netStats = getNetworkStatistics();
            // Null here means collection is disabled.
            if( netStats != null ) {
                (new Object[1])[0] = netStats.mTotalNumberOfBytesIn;
                (new Object[1])[0] = netStats.mLastNumberOfBytesIn;
                (new Object[1])[0] = netStats.mLastDownloadDurationIn;
                (new Object[1])[0] = netStats.mAverageBytesPerSecondIn;
                (new Object[1])[0] = netStats.mTotalNumberOfBytesOut;
                (new Object[1])[0] = netStats.mLastNumberOfBytesOut;
                (new Object[1])[0] = netStats.mLastDownloadDurationOut;
                (new Object[1])[0] = netStats.mAverageBytesPerSecondOut;
            }
        }
    }

    /**
     * This method can be used to enable or disable collecting of QoS data.
     *
     * @param theEnabledFlag <code>true</code> to enable, <code>false</code> to disable.
     */
    public void setQOSEnabled(boolean theEnabledFlag) {
        // Gates only recordEvent and getNetworkStatistics; collected session statistics stay
        // readable through getPlaybackStatistics.
        qosEnabled = theEnabledFlag;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void clearNetworkStatistics() {

        networkLock.lock();
        try {
            // Replacing the object instead of zeroing fields means a caller holding the earlier
            // reference keeps the old figures.
            networkStatistics = new NetworkStatistics();
        } finally {
            networkLock.unlock();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void clearPlaybackStatistics() {

        playbackLock.lock();
        try {
            playbackStatistics.clear();
        } finally {
            playbackLock.unlock();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void clearPlaybackStatistics(UUID theSessionId) {

        playbackLock.lock();
        try {
            // An unknown or already cleared id leaves the map unchanged.
            playbackStatistics.remove(theSessionId);
        } finally {
            playbackLock.unlock();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public NetworkStatistics getNetworkStatistics() {
        networkLock.lock();
        try {
            // Returns the live object, not a copy, so its counters keep changing as downloads are
            // recorded.
            if (!qosEnabled) {
                return null;
            } else {
                return networkStatistics;
            }
        } finally {
            networkLock.unlock();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public PlaybackStatistics getPlaybackStatistics(UUID theSessionId) {

        playbackLock.lock();
        try {
            // Null for a session with no recorded events; this does not check qosEnabled.
            return playbackStatistics.get(theSessionId);
        } finally {
            playbackLock.unlock();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<UUID> getSessionIdentifiers() {
        playbackLock.lock();
        try {
            // Copies the keys so callers iterate without the lock; order follows the HashMap and
            // is unspecified.
            return new ArrayList<UUID>(playbackStatistics.keySet());
        } finally {
            playbackLock.unlock();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isQOSEnabled() {

        return qosEnabled;
    }
}
