package com.obmelia.drmagent.v2.internal.nativeplayer.proxy;

import static com.obmelia.drmagent.v2.internal.DRMUtilities.isDebugEnabled;
import static com.obmelia.drmagent.v2.internal.DRMUtilities.logDebug;
import static com.obmelia.drmagent.v2.internal.DRMUtilities.logError;
import static com.obmelia.drmagent.v2.internal.DRMUtilities.logWarning;

import com.obmelia.drmagent.v2.DRMAgentException;
import com.obmelia.drmagent.v2.DRMError;
import com.obmelia.drmagent.v2.internal.nativeplayer.NativePlayer;
import com.obmelia.drmagent.v2.internal.nativeplayer.URLMapper;
import com.obmelia.drmagent.v2.internal.nativeplayer.MappedEntry;
import com.obmelia.drmagent.v2.internal.playlist.ChainedPlaylistCallback;

import java.net.MalformedURLException;

/**
 * Abstract <code>ContentResponseProvider</code> implementation
 *
 */
public abstract class AbstractRequestHandler implements ContentResponseProvider {

    /* Internal data members */
    public static String TAG = AbstractRequestHandler.class.getSimpleName();

    /**
     * Starts at 0, so the first playlist request is always reported as an upward switch and calls
     * setViewport(0, bandwidth).
     */
    private int _lastRequestedBitrate = 0;

    /* Reference to the native player helper */
    private NativePlayer _nativePlayerHelper;

    /**
     * Constructor
     *
     * @param nativePlayerHelper
     *            The helper class using this provider
     */
    public AbstractRequestHandler(final NativePlayer nativePlayerHelper) {
        _nativePlayerHelper = nativePlayerHelper;
    }

    /**
     * Prepare a variant i.e. sub-playlist for later consumption.
     *
     * @param entry
     * @param mappedUrl
     *            local URL mapped-entry that made the signal for this
     *            sub-playlist
     * @throws MalformedURLException
     */
    private final void prepareVariantPlaylist(final MappedEntry entry, final String mappedUrl) throws MalformedURLException {
        // Log entry URL and bandwidth used
        int bandwidth = entry.actualBandwidth == 0 ? entry.bandwidth : entry.actualBandwidth;
        logDebug(TAG, "Preparing playlist for: %s (%s/%d), retrieving again", mappedUrl, entry.url, bandwidth);

        // Prepare mapping and request
        ChainedPlaylistCallback playlistCallback = _nativePlayerHelper.createMapping(entry.uuid);
        _nativePlayerHelper.buildPlaylistUrl(entry, playlistCallback);
        // Read after buildPlaylistUrl, because the playlist is parsed into the callback there.
        boolean ended = playlistCallback.isEnded();

        _nativePlayerHelper.updateKeyExtensions(entry.uuid, playlistCallback);

        entry.content = playlistCallback.getPlaylistBytes();
        // Only ended playlists are cached, so a playlist without an end marker is fetched again on
        // every request.
        entry.cacheable = ended;
    }

    @Override
    public ContentResponse getContentResponse(final MappedEntry entry) {
        try {
            if (isDebugEnabled()) {
                new StringBuilder("Mapped entry: ").append(entry.type);
                new StringBuilder("Entry details: ").append(entry);
            }

            ContentResponse response = new ContentResponse();
            response.contentType = entry.contentType;

            if (entry.hasByteRange()) {
                response.position = entry.byteRangeStart;
                response.duration = entry.byteRangeLen;
            }

            // Any other entry type returns a response carrying only the content type.
            switch (entry.type) {
                case ROOT_PLAYLIST:
                case PLAYLIST: {
                    handlePlaylistRequest(entry, response);
                    break;
                }
                case MEDIA_SEGMENT: {
                    handleMediaSegment(entry, response);
                    break;
                }

                default: {
                    break;
                }
            }

            return response;
        } catch (DRMAgentException e) {
            logError(TAG, "DRM exception while retrieving payload: " + e.getMessage(), e);
            // Logged and rethrown as is; any other Throwable, including Errors, is converted into
            // a DRMAgentException.
            throw e;
        } catch (Throwable e) {
            logError(TAG, "Error retrieving payload: " + e.getMessage(), e);
            throw new DRMAgentException(e.getMessage(), DRMError.UNEXPECTED_CONTENT_ERROR);
        }
    }

    /**
     * Retrieve bitrate to be injected into playlist response data for
     * performance indications.
     * <p>
     * The default implementation returns the buffer position from the NPH
     * instance if it is not <code>null</code> or else <code>0</code>.
     *
     * @return bit rate to be injected in playlist response data
     */
    protected int getPlaylistThroughput() {
        return _nativePlayerHelper != null ? _nativePlayerHelper.getBufferedPosition() : 0;
    }

    /**
     * Handle an incoming request for a media segment.
     *
     * @param entry
     *            target entry of the request
     * @param response
     *            response object to set data in
     */
    protected abstract void handleMediaSegment(final MappedEntry entry, final ContentResponse response);

    /**
     * Handle HLS variant playlist request.
     *
     * @param entry
     *            the mapped entry corresponding to the incoming request
     * @param response
     *            the response holder object to update
     * @throws MalformedURLException
     */
    protected void handlePlaylistRequest(final MappedEntry entry, final ContentResponse response) throws MalformedURLException {
        // The player helper is notified before any bitrate check or reload.
        signalPlaylistRequest(entry);
        long start = System.currentTimeMillis();

        final int bandwidth = entry.actualBandwidth == 0 ? entry.bandwidth : entry.actualBandwidth;

        // Detect bitrate change
        if (_lastRequestedBitrate != bandwidth) {
            logDebug(TAG, "Bitrate switch detected: %d -> %d (%s)", _lastRequestedBitrate, bandwidth, bandwidth > _lastRequestedBitrate ? "up" : "down");
            // Set the new viewport
            _nativePlayerHelper.setViewport(_lastRequestedBitrate, bandwidth);
            _lastRequestedBitrate = bandwidth;
        }

        // (Re)load if required
        if (!(entry.cacheable && entry.content != null && entry.content.length > 0)) {
            prepareVariantPlaylist(entry, entry.target);
        }

        // In both cases set the content
        response.data = entry.content;
        // A null body yields length 0 rather than an exception.
        response.length = response.data == null ? 0 : response.data.length;
        response.inlineData = true;
        response.bitrate = getPlaylistThroughput();

        if (isDebugEnabled() && entry.content != null) {
            new String(entry.content);
        }
    }

    public String resolveURL(final String url) {
        MappedEntry mappedEntry = URLMapper.getEntry(url);
        if (mappedEntry != null) {
            return mappedEntry.url;
        }

        logWarning(TAG, "Could not resolve URL for %s", url);

        URLMapper.dumpContents();

        // Returns null for unmapped URLs after the mapper contents have been dumped to the log.
        return null;
    }

    /**
     * Signal the native player helper that a playlist has been requested.
     *
     * @param entry
     *
     * @throws MalformedURLException
     */
    protected void signalPlaylistRequest(final MappedEntry entry) throws MalformedURLException {
        if (_nativePlayerHelper != null) {
            _nativePlayerHelper.onPlaylistMapped(entry);
        }
    }
}
