/*
 * Describes one MP4 file for the native player. It resolves the file's URI, checks that the
 * content format is CFF or PIFF, and, after parse() receives manifest XML, answers track,
 * quality-level and protection questions from the parsed manifest. Key identifiers and the license
 * acquisition URL come from MP4NativeBridge. When the manifest carries no protection but a license
 * URL exists, a header is generated for each key identifier from FAKE_HEADER_TEMPLATE. A native
 * context handle is stored next to a reservation counter and a usable flag that callers update,
 * and parse must run before any method that reads the parsed manifest.
 */
package com.obmelia.drmagent.v2.internal.nativeplayer.mp4;

import com.obmelia.drmagent.v2.DRMAgentException;
import com.obmelia.drmagent.v2.DRMContent;
import com.obmelia.drmagent.v2.DRMContent.AudioTrack;
import com.obmelia.drmagent.v2.DRMContent.SubtitleTrack;
import com.obmelia.drmagent.v2.DRMContentFormat;
import com.obmelia.drmagent.v2.DRMError;
import com.obmelia.drmagent.v2.internal.DRMHeaderInfo;
import com.obmelia.drmagent.v2.internal.DRMUtilities;
import com.obmelia.drmagent.v2.internal.cache.CacheManager;
import com.obmelia.drmagent.v2.internal.download.AbstractDownloadSource;
import com.obmelia.drmagent.v2.internal.http.HttpDataRetriever;
import com.obmelia.drmagent.v2.internal.http.HttpDataRetriever.RequestMethod;
import com.obmelia.drmagent.v2.internal.http.HttpDataRetriever.RetrievalRequest;
import com.obmelia.drmagent.v2.internal.http.HttpDataRetriever.RetrievalResult;
import com.obmelia.drmagent.v2.internal.nativeplayer.smooth.QualityLevel;
import com.obmelia.drmagent.v2.internal.nativeplayer.smooth.SmoothStreamingManifestParser;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class MP4Manifest {

    private static final String TAG = "MP4Manifest";

    /**
     * XML header template with two %s slots, filled in order with a key identifier and the license
     * acquisition URL; the key length and algorithm are fixed.
     */
    public static final String FAKE_HEADER_TEMPLATE =
            "<WRMHEADER xmlns=\"http://schemas.microsoft.com/DRM/2007/03/PlayReadyHeader\" version=\"4.0.0.0\">" +
                    "<DATA>" +
                    "<PROTECTINFO>" +
                    "<KEYLEN>16</KEYLEN>" +
                    "<ALGID>AESCTR</ALGID>" +
                    "</PROTECTINFO>" +
                    "<KID>%s</KID>" +
                    "<LA_URL>%s</LA_URL>" +
                    "</DATA>" +
                    "</WRMHEADER>";

    private String _fileName;
    private SmoothStreamingManifestParser _clientManifest;
    /**
     * Changed only through reserveContext and unreserveContext, each of which returns the count
     * after its change.
     */
    private AtomicInteger _reservationCounter = new AtomicInteger();
    /**
     * Starts true; prepareContextShutdown sets it false, and nothing in this class sets it back.
     */
    private AtomicBoolean _mp4SplitContextStillUsable = new AtomicBoolean(true);
    /**
     * Native context handle kept as a long; it is zero until setMP4SplitContextPtr is called.
     */
    private long _mp4SplitContextPtr;
    private final boolean _useInMemoryCacheOnly;
    private DRMContentFormat _drmContentFormat;
    private URI _uri;
    /**
     * Filled lazily by getLicenseAcquisitionLocationBaseURL; only a non-null result is kept.
     */
    private URL _licenseAcquisitionBaseURL;

    /**
     * Constructor
     *
     * @param uri               mp4 file uri
     * @param drmContentFormat  content format (CFF/PIFF)
     * @param cacheInMemoryOnly if true only the in-memory cache is used
     */
    public MP4Manifest(URI uri, DRMContentFormat drmContentFormat,
                boolean cacheInMemoryOnly) {
        // Resolution may send a HEAD request, so construction can block on the network and throw
        // IO_HTTP_ERROR.
        _uri = resolveURI(uri);
        _drmContentFormat = drmContentFormat;
        _useInMemoryCacheOnly = cacheInMemoryOnly;

        // A null format makes isCFF throw NullPointerException before this check.
        if (!isCFF() && !isPIFF()) {
            throw new DRMAgentException("Invalid DRM content format: " + drmContentFormat, DRMError.INVALID_PARAMETER);
        }

        try {
            // Example: a path /media/movie.ismv yields movie. A last path part without a dot makes
            // substring throw, and a non-absolute URI makes toURL throw; both end in the wrapped
            // exception below.
            String filename = _uri.toURL().getPath();
            final int filenameIndex = filename.lastIndexOf('/');
            if (filenameIndex >= 0) {
                filename = filename.substring(filenameIndex + 1);
            }
            _fileName = filename.substring(0, filename.lastIndexOf('.'));
        } catch (final Exception e) {
            DRMUtilities.logError(TAG, "Unable to extract filename: " + e.getMessage(), e);
            throw new DRMAgentException("Unable to extract filename from URI: " + e.getMessage(), DRMError.UNEXPECTED_CONTENT_ERROR, e);
        }
    }

    private boolean hasKeyIdentifiers() {
        // Asks the native bridge for a license URL, so any call can trigger that lookup while none
        // has been found yet.
        return getLicenseAcquisitionLocationBaseURL() != null;
    }

    private URI resolveURI(URI uri) {
        // Redirects are resolved only for HTTP URIs, and only when forceUriResolving is on. The
        // last redirect target is kept so later requests skip the redirects.
        if (MP4NativeBridge.forceUriResolving && DRMUtilities.isHttpUri(uri)) {
            try {
                final RetrievalRequest request = new RetrievalRequest(
                        RequestMethod.HEAD,
                        uri.toURL(),
                        0);
                final RetrievalResult result = new RetrievalResult();
                HttpDataRetriever.performRequest(request, result);
                if (!result.redirectUrls.isEmpty()) {
                    // use the final location after redirects
                    uri = result.redirectUrls.get(result.redirectUrls.size() - 1).toURI();
                }
            } catch (final DRMAgentException dae) {
                // A DRMAgentException from the request passes through unchanged; any other
                // failure, including a redirect URL that can't become a URI, is wrapped as
                // IO_HTTP_ERROR.
                throw dae;
            } catch (final Exception e) {
                DRMUtilities.logError(TAG, "Error while resolving URI: "
                        + e.getMessage(), e);
                throw new DRMAgentException("Error while resolving URI: "
                        + e.getMessage(), DRMError.IO_HTTP_ERROR, e);
            }
        }
        return uri;
    }

    private void setupDRMHeaderInfo(final List<DRMHeaderInfo> drmHeaderInfo,
                                    final MP4NativeBridge.MP4TrackInfo keyIdentifier, final byte[] header) {
        if (DRMUtilities.isDebugEnabled()) {
            final Object[] ox = new Object[3];
            ox[0] = keyIdentifier.keyID;
            ox[1] = keyIdentifier.trackID;
            ox[2] = DRMUtilities.toHex(header);
        }
        // One entry per key identifier, carrying its key id, track id, IV size and the given
        // header bytes.
        drmHeaderInfo.add(new DRMHeaderInfo(keyIdentifier.keyID, keyIdentifier.trackID, keyIdentifier.ivSize, header));
    }

    public void clearCachedData() {
        // Only HTTP content has a cache entry, keyed by the resolved URL; for other URIs, and when
        // the URL can't be built, nothing is deleted.
        if (DRMUtilities.isHttpUri(_uri)) {
            try {
                CacheManager.deleteItem(AbstractDownloadSource.resolveUrl(_uri.toURL(), null));
            } catch (final MalformedURLException e) {
            }
        }
    }

    public boolean contextStillUsable() {
        return _mp4SplitContextStillUsable.get();
    }

    public List<DRMContent.AudioTrack> getAudioTracks() {
        return _clientManifest.getAudioTracks();
    }

    public SmoothStreamingManifestParser getClientManifest() {
        return _clientManifest;
    }

    public int getContextReservations() {
        return _reservationCounter.get();
    }

    public List<DRMHeaderInfo> getDRMHeaderInfos() {
        final List<DRMHeaderInfo> drmHeaderInfo = new ArrayList<DRMHeaderInfo>();
        final List<MP4NativeBridge.MP4TrackInfo> keyIdentifiers = getKeyIdentifiers();
        // Headered content gives every key identifier the same codec private data from the
        // manifest, while headerless content gets a generated header for each key identifier; the
        // native key list is fetched once for both branches.
        if (!isHeaderless()) {
            DRMUtilities.logDebug(TAG, "Initializing headered content");
            for (final MP4NativeBridge.MP4TrackInfo keyIdentifier : keyIdentifiers) {
                setupDRMHeaderInfo(drmHeaderInfo, keyIdentifier, _clientManifest.getCodecPrivateData());
            }
        } else {
            DRMUtilities.logDebug(TAG, "Initializing headerless content - number of key identifies: %d", keyIdentifiers.size());
            for (final MP4NativeBridge.MP4TrackInfo keyIdentifier : keyIdentifiers) {
                setupDRMHeaderInfo(drmHeaderInfo, keyIdentifier, getProtectionHeaderForKeyIdentifier(keyIdentifier.keyID));
            }
        }
        return drmHeaderInfo;
    }

    public String getFileName() {
        return _fileName;
    }

    public List<MP4NativeBridge.MP4TrackInfo> getKeyIdentifiers() {
        DRMUtilities.logDebug(TAG, "Retrieving list of available key identifiers");
        final List<MP4NativeBridge.MP4TrackInfo> result = MP4NativeBridge.getAvailableKeyIdentifiers(this);
        DRMUtilities.logDebug(TAG, "List of available key identifiers retrieved: %s", result);
        return result;
    }

    public URL getLicenseAcquisitionLocationBaseURL() {
        if (_licenseAcquisitionBaseURL == null) {
            // A null result is not cached, so the native lookup repeats on every call until it
            // returns a URL.
            _licenseAcquisitionBaseURL = MP4NativeBridge.retrieveLicenseUrl(this);
        }
        return _licenseAcquisitionBaseURL;
    }

    public long getMP4SplitContextPtr() {
        return _mp4SplitContextPtr;
    }

    /**
     * @param keyIdentifier key identifier to build the header for
     * @return a PlayReady header (UTF-16LE) for the key identifier
     */
    public byte[] getProtectionHeaderForKeyIdentifier(final String keyIdentifier) {
        try {
            final URL licenseAcquisitionBaseURL = getLicenseAcquisitionLocationBaseURL();
            if (licenseAcquisitionBaseURL == null) {
                DRMUtilities.logError(TAG, "No license acquisition URL found");
                throw new DRMAgentException("No license acquisition URL found: ",
                        DRMError.UNEXPECTED_CONTENT_ERROR);
            }

            // Example: key identifier K and URL U fill the KID and LA_URL elements in that order,
            // and the string is encoded as UTF-16LE, which Java writes without a byte order mark.
            return String.format(FAKE_HEADER_TEMPLATE, keyIdentifier, licenseAcquisitionBaseURL.toString())
                    .getBytes("UTF-16LE");

        } catch (final DRMAgentException e) {
            // A missing URL is thrown as it is; any other failure, such as formatting or encoding,
            // becomes UNEXPECTED_CONTENT_ERROR.
            throw e;
        } catch (final Exception e) {
            DRMUtilities.logError(TAG, "Error while fabricating header: " + e.getMessage(), e);
            throw new DRMAgentException("Error while fabricating header: "
                    + e.getMessage(), DRMError.UNEXPECTED_CONTENT_ERROR);
        }
    }

    public List<DRMContent.SubtitleTrack> getSubtitles() {
        return _clientManifest.getSubtitleTracks();
    }

    public URI getURI() {
        return _uri;
    }

    public List<QualityLevel> getVideoQualityLevels() {
        return _clientManifest.getQualityLevels();
    }

    public boolean isCFF() {
        return _drmContentFormat.equals(DRMContentFormat.CFF);
    }

    public boolean isHeaderless() {
        // Headerless means the manifest shows no protection while the native bridge reports a
        // license URL; both this and isProtected need parse to have run first.
        return !_clientManifest.hasProtection() && hasKeyIdentifiers();
    }

    public boolean isPIFF() {
        return _drmContentFormat.equals(DRMContentFormat.PIFF);
    }

    public boolean isProtected() {
        return _clientManifest.hasProtection() || isHeaderless();
    }

    public void parse(final byte[] xml) {
        try {
            // Replaces any earlier parsed manifest; every manifest-backed getter reads this field.
            _clientManifest = SmoothStreamingManifestParser.fromBytes(_uri.toURL(), xml);
        } catch (final Throwable e) {
            // Any throwable, checked ones such as MalformedURLException included, leaves this
            // method unchanged and undeclared.
            throw MP4Manifest.<RuntimeException>sneakyThrow(e);
        }
    }

    public void prepareContextShutdown() {
        _mp4SplitContextStillUsable.set(false);
    }

    public int reserveContext() {
        return _reservationCounter.incrementAndGet();
    }

    public void setMP4SplitContextPtr(final long contextPtr) {
        _mp4SplitContextPtr = contextPtr;
    }

    public int unreserveContext() {
        return _reservationCounter.decrementAndGet();
    }

    public boolean useInMemoryCacheOnly() {
        return _useInMemoryCacheOnly;
    }

    /** Rethrows any throwable unchanged without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so the compiler needs no throws
        // clause; the cast is erased at runtime, so the original throwable is thrown as it is and
        // the method never returns normally.
        throw (T) thrown;
    }
}
