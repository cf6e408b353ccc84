package com.obmelia.drmagent.v2.qos;

import com.obmelia.drmagent.v2.qos.QOSInfo.NetworkStatistics;
import com.obmelia.drmagent.v2.qos.QOSInfo.PlaybackStatistics;

import java.util.List;
import java.util.UUID;

/**
 * Gives access to the quality of service statistics that the DRM Agent collects.
 */
public interface QOSManager {

    /**
     * Clears the network statistics.
     */
    void clearNetworkStatistics();

    /**
     * Clears the playback statistics of every session.
     */
    void clearPlaybackStatistics();

    /**
     * Clears the playback statistics of one session.
     */
    void clearPlaybackStatistics(UUID sessionId);

    /**
     * Returns the network statistics, or null while collection is disabled.
     */
    NetworkStatistics getNetworkStatistics();

    /**
     * Returns the playback statistics of one session, or null when none were recorded.
     */
    PlaybackStatistics getPlaybackStatistics(UUID sessionId);

    /**
     * Returns the identifiers of the sessions that have playback statistics.
     */
    List<UUID> getSessionIdentifiers();

    /**
     * Tells whether QoS data is collected.
     */
    boolean isQOSEnabled();
}
