package com.welteno.android.core.d.media;

import android.content.Context;

import com.welteno.android.core.configuration.RuntimeConfiguration;
import com.welteno.android.core.data.Channel;
import com.welteno.android.core.data.ChannelQueryable;
import com.welteno.android.core.data.Program;
import com.welteno.android.core.data.RecordingItem;
import com.welteno.android.core.data.RecordingListQueryable;
import com.welteno.android.core.data.RecordingQuery;
import com.welteno.android.core.data.RecordingService;
import com.welteno.android.core.data.StatusQueryable;
import com.welteno.android.core.util.AppLog;
import com.welteno.ilite.amc.AmcException;
import com.welteno.ilite.amc.AmcUtil;
import com.welteno.ilite.starter.ILiteStarter;

import java.util.concurrent.TimeoutException;

/**
 * Provides access to the media containers. The constructor looks up the
 * container ids that the other methods use.
 *
 */
public final class MediaProvider extends RecordingService {

    /**
     * Shared by every instance; each new MediaProvider looks them up again and overwrites them. A
     * failed lookup leaves the id null.
     */
    static String localContainerId;
    static String netlivePlaybackId;
    static String netliveTeaserId;
    static String iradioId;
    static String remoteVodId;
    static String remoteVodTestId;
    static String dvrId;
    static String netDvrId;

    private static RuntimeConfiguration config;
    private static final Object lock = new Object();

    /**
     * Creates a new instance and looks up the ids of the data containers.
     *
     * @param runtimeConfig Runtime configuration.
     * @param ctx App context.
     */
    public MediaProvider(RuntimeConfiguration runtimeConfig, Context ctx) {
        synchronized (lock) {
            config = runtimeConfig;
        }

        ILiteStarter.start(ctx);

        // initialize top level context
        localContainerId = lookupContainerId("0", "local");

        // lookup container ids
        netlivePlaybackId = lookupContainerId(localContainerId,"netlive");
        // Looks up the same "netlive" type as the playback id, so both hold the same container id.
        netliveTeaserId = lookupContainerId(localContainerId,"netlive");
        iradioId = lookupContainerId(localContainerId,"iradio");
        // Used by getLiveChannels, and PackageContainer.loadPage always lists this container.
        remoteVodId = lookupContainerId(localContainerId,"remotevod");
        remoteVodTestId = lookupContainerId(localContainerId,"remotevodxxx");

        dvrId = lookupContainerId(localContainerId, "dvr");
        netDvrId = lookupContainerId(localContainerId, "netdvr");
    }

    /**
     * Only AmcException is caught and turned into null; other exceptions reach the constructor. A
     * null parent id from a failed first lookup is passed unchanged to the child lookups.
     */
    private static String lookupContainerId(String deviceID, String containerType) {
        String ret = null;
        try {
            // synchronous lookup; failures are logged and yield null
            ret = AmcUtil.getContainerId(deviceID, containerType);
        } catch (AmcException e) {
            AppLog.e("AmcMediaProvider", "getContainerId(): couldn't get #id for deviceID=" +
                    deviceID + ", containerType=" + containerType);
            AppLog.e("AmcMediaProvider", e.getMessage());
        }
        return ret;
    }

    /**
     * Package-private access to config object.
     * @return Runtime configuration pointer.
     */
    static RuntimeConfiguration getConfiguration() {
        // Read under the same lock as the constructor's write.
        synchronized (lock) {
            return config;
        }
    }

    /**
     * Get recordings ready to play.
     */
    public RecordingQuery getRecordings() {
        return new ContainerAssets(new ContainerObject(this, netlivePlaybackId));
    }

    /**
     * Get program by promoId.
     * @param promoId for the requested program
     */
    public Program getProgram(String promoId) throws TimeoutException {
        // The cast holds because getLiveChannels always returns a PackageContainer.
        PackageContainer root = (PackageContainer) getLiveChannels();
        return root.findByPromoId(promoId);
    }

    /**
     * Get scheduled recordings.
     */
    public RecordingQuery getScheduled() {
        return new ContainerAssets(new ContainerObject(this, netliveTeaserId));
    }

    /**
     * Get channel by package id.
     * @param channelName for the requested channel
     */
    public Channel getChannel(String channelName) throws TimeoutException {
        PackageContainer root = (PackageContainer) getLiveChannels();
        return root.findByPackageId(channelName);
    }

    /**
     * Get playable radio channels.
     */
    public ChannelQueryable getChannels() {
        return new RadioContainer(new ContainerObject(this, iradioId));
    }

    /**
     * Get a single recording.
     * @param promoId Id of the recording.
     * @return RecordingItem instance or null.
     * @throws TimeoutException
     */
    public RecordingItem getRecordingById(String promoId) throws TimeoutException {
        // The cast holds because getRecordings always returns a ContainerAssets.
        ContainerAssets allRec = (ContainerAssets) getRecordings();
        return allRec.findByName(promoId);
    }

    public Channel getLiveChannels() {
        return new PackageContainer(new ContainerObject(this, remoteVodId));
    }

    public Channel getMovies() {
        return new PackageContainer(new ContainerObject(this, remoteVodTestId));
    }

    public RecordingListQueryable getPlaybackQueries() {
        return new RecordingQueryFactory(new ContainerObject(this, dvrId));
    }

    public StatusQueryable getStatus() {
        return new OnetRecordingContainer(new ContainerObject(this, netDvrId));
    }
}
