/*
 * Wraps a native MP4 splitting context whose pointer lives in an MP4Manifest, and exposes Java
 * entry points that fetch the client manifest, variant playlists, the license location, key
 * identifiers, TS segments, fragments and subtitles through native calls. createManifest or
 * createContext builds the context, and the native side writes the pointer back through the
 * manifest passed to it. The later retrievals wrap their native calls in reserveContext and
 * unreserveContext, which count users under the manifest's monitor. shutdownContext waits on that
 * monitor until the count is zero before freeing the context. Some HTTP-bound calls are bracketed
 * by per-thread caching toggles that are undone in finally blocks.
 */
package com.obmelia.drmagent.v2.internal.nativeplayer.mp4;

import android.util.Pair;

import com.obmelia.drmagent.v2.DRMAgentException;
import com.obmelia.drmagent.v2.DRMContent;
import com.obmelia.drmagent.v2.DRMContentFormat;
import com.obmelia.drmagent.v2.DRMError;
import com.obmelia.drmagent.v2.internal.DRMAgentNativeBridge;
import com.obmelia.drmagent.v2.internal.DRMContentImpl;
import com.obmelia.drmagent.v2.internal.DRMHeaderInfo;
import com.obmelia.drmagent.v2.internal.DRMUtilities;
import com.obmelia.drmagent.v2.internal.NativeErrorCode;
import com.obmelia.drmagent.v2.internal.media.FragmentExtractor;
import com.obmelia.drmagent.v2.internal.media.FragmentExtractor.Fragment;
import com.obmelia.drmagent.v2.internal.media.SubtitleBuilder;
import com.obmelia.drmagent.v2.internal.media.SubtitleManager;
import com.obmelia.drmagent.v2.internal.nativeplayer.TSSegmentInfo;
import com.obmelia.drmagent.v2.internal.nativeplayer.smooth.SmoothStreamingHelper;
import com.obmelia.drmagent.v2.internal.nativeplayer.smooth.SmoothStreamingManifestParser;
import com.obmelia.drmagent.v2.internal.nativeplayer.smooth.ChunkEntry;
import com.obmelia.drmagent.v2.internal.nativeplayer.smooth.StreamIndex;
import com.obmelia.drmagent.v2.internal.pool.ObjectPool;
import com.obmelia.drmagent.v2.subtitles.Subtitle;

import java.io.IOException;
import java.net.URI;
import java.net.URL;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.List;

public class MP4NativeBridge {
    private static String TAG = "MP4NativeBridge";

    public static int minimumFragmentLength = 0;

    public static boolean forceUriResolving = false;

    /**
     * Builds the manifest and its native context, then asks the native side for the client
     * manifest bytes. Caching is undone in the finally block even if a native call throws, so the
     * calling thread is not left with caching enabled. If the native side returns null, the
     * manifest is returned unparsed.
     */
    public static synchronized MP4Manifest createManifest(URI pBaseURL, DRMContentFormat pContentFormat,
        boolean pRetrieveAsBytes, int pMediaFlags){
        MP4Manifest manifest = new MP4Manifest(pBaseURL, pContentFormat, pRetrieveAsBytes);
        byte[] manifestBytes =  null;
        DRMUtilities.logDebug(TAG, "Creating MP4 context");
        // True only for HTTP URIs, and the same flag gates both the enable call before and the
        // disable call after, so for other URIs neither runs and the pair stays balanced.
        boolean doDisableCaching = DRMUtilities.isHttpUri(manifest.getURI());
        enableHttpCaching(doDisableCaching, pRetrieveAsBytes);
        try {
            nativeCreateMP4Context(pBaseURL.toString(), manifest.isPIFF(), pMediaFlags, manifest);
            // The pointer read here was written into the manifest by the native call just above,
            // through the manifest reference it was given.
            DRMUtilities.logDebug(TAG, "MP4 context creation completed: 0x%x)", manifest.getMP4SplitContextPtr());
            manifestBytes = nativeRetrieveClientManifest(manifest.getMP4SplitContextPtr());
        }  finally {
            disableHttpCaching(doDisableCaching, pRetrieveAsBytes);
        }

        if(manifestBytes!=null) {
            manifest.parse(manifestBytes);
        }

        return manifest;
    }


    /**
     * Creates the native context only when the stored pointer is 0, so a repeat call just logs the
     * existing pointer. The class-level lock keeps two threads from both seeing 0 and creating two
     * contexts.
     */
    public static synchronized void createContext(MP4Manifest pManifest, boolean pRetrieveAsBytes, int pMediaFlags) {
       long ctxtPtr = pManifest.getMP4SplitContextPtr();
       if(ctxtPtr == 0) {
           DRMUtilities.logDebug(TAG, "Creating MP4Split context");
           boolean doDisableCaching = DRMUtilities.isHttpUri(pManifest.getURI());
           enableHttpCaching(doDisableCaching, pRetrieveAsBytes);
           try {
               nativeCreateMP4Context(pManifest.getURI().toString(), pManifest.isPIFF(), pMediaFlags, pManifest);
               DRMUtilities.logDebug(TAG, "MP4Split context created @ 0x%x", pManifest.getMP4SplitContextPtr());
           } finally {
                disableHttpCaching(doDisableCaching, pRetrieveAsBytes);
           }
       } else {
           DRMUtilities.logDebug(TAG, "MP4Split context already available @ 0x%x", ctxtPtr);
       }
    }

    private static native void nativeCreateMP4Context(String pURL, boolean pPiff, int pMediaFlags, MP4Manifest pMP4ManifestRef);

    /**
     * The reservation is taken before anything else so that shutdownContext cannot free the
     * context mid-call. The caching mode is read from the manifest for both the enable and the
     * disable call, so the two must see the same value.
     */
    public static synchronized String retrieveVariantPlaylist(MP4Manifest pManifest, String pPlaylistLocation){
        reserveContext(pManifest);
        try {
            boolean doDisableCaching = DRMUtilities.isHttpUri(pManifest.getURI());
            enableHttpCaching(doDisableCaching, pManifest.useInMemoryCacheOnly());
            try {
                return nativeRetrieveVariantPlaylist(pManifest.getMP4SplitContextPtr(), pPlaylistLocation);
            } finally{
                disableHttpCaching(doDisableCaching, pManifest.useInMemoryCacheOnly());
            }
        } finally {
            unreserveContext(pManifest);
        }
    }

    private static native String nativeRetrieveVariantPlaylist(long pCtxtPtr, String pPlaylistLocation);

    /**
     * Returns a URL built from the native base location and APID when both are non-null, and null
     * if either is null. Any exception inside the try, native or MalformedURLException, becomes a
     * DRMAgentException unless the manifest is CFF, which gets a fixed fallback URL instead. The
     * INVALID_STATE failure from reserveContext is thrown before the try and is never caught here.
     */
    public static synchronized URL retrieveLicenseUrl(MP4Manifest pManifest) {
        reserveContext(pManifest);
        try {
            String baseLocation = nativeRetrieveBaseLocation(pManifest.getMP4SplitContextPtr());
            String apid = nativeRetrieveAPID(pManifest.getMP4SplitContextPtr());
            if(apid != null && baseLocation != null) {
                return new URL(String.format("http://playready-license.%s/%s", baseLocation, apid));
            }
        } catch(Exception ex) {
            if(!pManifest.isCFF()) {
                throw new DRMAgentException("Error while retrieving license acquisition location URL", DRMError.UNEXPECTED_CONTENT_ERROR);
            }
            try {
                // String.format with no arguments just returns the literal unchanged.
                return new URL(String.format("http://playready-license/"));
            } catch (Exception e) {
                throw new DRMAgentException("Error while retrieving license acquisition location URL", DRMError.UNEXPECTED_CONTENT_ERROR);
            }
        } finally{
            unreserveContext(pManifest);
        }
        return null;
    }

    private static native String nativeRetrieveAPID(long pCtxtPtr);

    private static native String nativeRetrieveBaseLocation(long pCtxtPtr);
    /**
     * Returns the native list as is; the key ID, track ID and IV size of each entry come from the
     * native side.
     */
    public static synchronized List<MP4TrackInfo> getAvailableKeyIdentifiers(MP4Manifest pManifest){
        reserveContext(pManifest);
        try {
            List<MP4TrackInfo> keys =  nativeRetrieveAvailableKeyIdentifiers(pManifest.getMP4SplitContextPtr());
            return keys;
        } finally {
            unreserveContext(pManifest);
        }
    }


    /**
     * Unlike the other retrievals this method is not class-synchronized and relies only on the
     * context reservation. When the track is not the first audio track by reference, the first
     * track's name part of the path is swapped for this one's. For file name "movie", first track
     * "en" and requested track "fr", "movie-en/seg1.ts" becomes "movie-fr/seg1.ts". An empty track
     * list makes get(0) throw.
     */
    public static TSSegmentInfo retrieveTSSegment(MP4Manifest pManifest, DRMContent.AudioTrack pTrack, List<DRMHeaderInfo> pHeaders, String pSegmentLocation, boolean pRetrieveAsBytes, final boolean pWithMetadata){
        reserveContext(pManifest);
        try {
            TSSegmentInfo segmentInfo = new TSSegmentInfo();
            int code = 0;
            String location = pSegmentLocation;
            if(pManifest.getAudioTracks().get(0)!=pTrack) {
                location = pSegmentLocation.replace(pManifest.getFileName()+"-"+pManifest.getAudioTracks().get(0).mName, pManifest.getFileName()+"-"+pTrack.mName);
            }
            // The native call fills segmentInfo in place and reports only a status code.
            code = nativeRetrieveTSSegment(pManifest.getMP4SplitContextPtr(), pHeaders.toArray(new DRMHeaderInfo[pHeaders.size()]), location, pRetrieveAsBytes, pWithMetadata, pManifest.isPIFF(), segmentInfo);
            DRMError error =  NativeErrorCode.toDRMError(code);
            // The four listed errors are rethrown with their own DRMError. Any other non-success
            // is logged and rethrown as UNEXPECTED_CONTENT_ERROR, with the original error kept
            // only in the message.
            switch(error) {
                case SUCCESS:
                    break;
                case NO_RIGHTS:
                    throw new DRMAgentException("No rights", error);
                case IO_HTTP_ERROR:
                    throw new DRMAgentException("HTTP error", error);
                case IO_NETWORK_ERROR:
                    throw new DRMAgentException("Network error", error);
                case POLICY_CHECK_FAILURE:
                    throw new DRMAgentException("Policy check failed", error);
                default:

                    DRMUtilities.logError(TAG, "Error while retrieving media segment: "+code+" drmError: "+error);
                    throw new DRMAgentException("Error while retrieving media segment: "+code+" drmError: "+error, DRMError.UNEXPECTED_CONTENT_ERROR);
            }
            return segmentInfo;
        } finally {
            unreserveContext(pManifest);
        }
    }

    private static native int nativeRetrieveTSSegment(
            long pCtxtPtr,
            DRMHeaderInfo[] pHeaders,
            String pSegmentLocation,
            boolean pRetrieveAsBytes, boolean pWithMetadata, boolean pIsPIFF,
            TSSegmentInfo pSegmentInfo);

    private static native List<MP4TrackInfo> nativeRetrieveAvailableKeyIdentifiers(long pContextPtr);

    /**
     * For non-PIFF content every ".uvu" in the path becomes ".ism", so "a.uvu/QualityLevels(1)"
     * becomes "a.ism/QualityLevels(1)". Any exception from the native call is wrapped in an
     * IOException. Interruption is only logged, and the thread's interrupt flag is left as it is.
     */
    public static Pair<ByteBuffer,Integer> retrieveFragment(MP4Manifest pManifest, String pFragmentLocation, boolean pRetrieveAsBytes) throws IOException {
        reserveContext(pManifest);
        try {
            String correctedLocation = pFragmentLocation;
            if(!pManifest.isPIFF()) {
                correctedLocation = pFragmentLocation.replace(".uvu", ".ism");
            }
            return nativeRetrieveFragment(pManifest.getMP4SplitContextPtr(), correctedLocation, pRetrieveAsBytes);
        } catch(Exception e){
            if (Thread.currentThread().isInterrupted()) {
                DRMUtilities.logError(TAG, "Interrupted during fragment retrieval");
            }
            throw new IOException("Error during fragment retrieval: "+e.getMessage(), e);
        } finally {
            unreserveContext(pManifest);
        }
    }

    private static native Pair<ByteBuffer,Integer> nativeRetrieveFragment(long pMP4SplitContextPtr, String pFragmentLocation, boolean pRetrieveAsBytes);

    /**
     * Runs entirely under the manifest's monitor, the same lock that reserveContext and
     * unreserveContext take. wait() releases that lock so in-flight calls can unreserve and
     * notify, and the count is re-read after each wake. An interrupt is logged and the loop
     * continues, so shutdown is never aborted before the count reaches zero.
     */
    public static void shutdownContext(MP4Manifest pManifest){
       synchronized (pManifest) {
           pManifest.prepareContextShutdown();
           int reservations = pManifest.getContextReservations();
           // wait until every reservation has been released
           while (reservations != 0) {
               try {
                   pManifest.wait();
               } catch (InterruptedException ex) {
                   DRMUtilities.logError(TAG, "Error while waiting for context to be released");
               }
               reservations = pManifest.getContextReservations();
           }

           long mpcs =  pManifest.getMP4SplitContextPtr();
           // A zero pointer means no context exists or it was already released, so a second
           // shutdown frees nothing. The pointer is cleared before cleanup so that later reads see
           // 0, and createContext would then build a fresh context.
           if(mpcs != 0) {
               pManifest.setMP4SplitContextPtr(0);
               DRMUtilities.logDebug(TAG, "Releasing MP4 context @ %d", mpcs);
               nativeCleanup(mpcs);
           }

       }
    }

    private static native int nativeCleanup(long pCtxtPtr);

    /**
     * Must receive the same arguments as the matching enable call so that the per-thread setting
     * switched on is the one switched off: in-memory when pRetrieveAsBytes is set, otherwise the
     * general HTTP cache.
     */
    private static void disableHttpCaching(final boolean pEnableCaching, final boolean pRetrieveAsBytes) {
        if(pEnableCaching) {
            if (pRetrieveAsBytes) {
                DRMAgentNativeBridge.disableInMemoryHTTPCachingForThread();
            } else {
                DRMAgentNativeBridge.disableHTTPCachingForThread();
            }
        }
    }

    private static void enableHttpCaching(final boolean pEnableCaching, final boolean pRetrieveAsBytes) {
        if(pEnableCaching) {
            if (pRetrieveAsBytes) {
                DRMAgentNativeBridge.enableInMemoryHTTPCachingForThread();
            } else {
                DRMAgentNativeBridge.enableHTTPCachingForThread();
            }
        }
    }

    /**
     * The usability check and the increment happen under one lock, so shutdownContext cannot start
     * between them and free a context that is about to be used.
     */
    private static void reserveContext(MP4Manifest pManifest)  {
        synchronized (pManifest) {
            if (!pManifest.contextStillUsable()) {
                throw new DRMAgentException("No context available to reserve", DRMError.INVALID_STATE);
            }
            pManifest.reserveContext();
        }
    }

    /**
     * The notify wakes the shutdown loop in shutdownContext so that it re-reads the reservation
     * count.
     */
    private static void unreserveContext(MP4Manifest pManifest) {
        synchronized (pManifest) {
            pManifest.unreserveContext();
            pManifest.notify();
        }
    }

    /**
     * Finds the video chunk at the given index and the text chunk covering its start time, and
     * fetches that text chunk only if the manager has not yet recorded its timestamp. The call
     * goes straight to nativeRetrieveFragment, so there is no ".uvu" rewrite and no IOException
     * wrapping. Only the first quality level of the text stream is used.
     */
    public static void loadSubtitles(
            MP4Manifest pManifest,
            DRMContentImpl pContent,
            DRMContent.SubtitleTrack pSelectedTrack,
            int pVideoChunkIndex) {

        final SmoothStreamingManifestParser smoothStreamingManifest = pManifest.getClientManifest();
        final ChunkEntry videoChunk = smoothStreamingManifest.getVideoStream().getChunks().get(pVideoChunkIndex);
        final StreamIndex streamIndex = smoothStreamingManifest.getTextStreamByName(pSelectedTrack.mName);
        final ChunkEntry subtitleChunk = SmoothStreamingHelper.findChunkForTimestamp(streamIndex.getChunks(), videoChunk.getStartTime());
        SubtitleManager m = pContent.getSubtitleManager();



        if(!m.hasTimestamp(streamIndex.getName(), subtitleChunk.getStartTime())){
            String fragPath = SmoothStreamingHelper.applyUrlTemplate(streamIndex.getUrl(), streamIndex.getQualityLevels().get(0), subtitleChunk.getStartTime(), subtitleChunk.getIndex());

            Pair<ByteBuffer, Integer> frag;
            reserveContext(pManifest);
            try {
                frag = nativeRetrieveFragment(pManifest.getMP4SplitContextPtr(), fragPath, true);
            } finally {
                unreserveContext(pManifest);
            }
            byte[] fragBytes = new byte[frag.second];
            // The buffer is rewound so the copy starts at position 0, and the Integer half of the
            // pair gives the byte count. The buffer goes back to the pool even if the copy throws,
            // so it must not be used afterwards.
            try {
                ((Buffer) frag.first).rewind();
                frag.first.get(fragBytes);
            } finally {
                ObjectPool.getByteBufferPool().release(frag.first);
            }
            List<Fragment> fragments = FragmentExtractor.extractFragments(fragBytes);
            // The chunk start time is divided by 10000 with integer truncation, so 50,000,000
            // becomes 5,000.
            List<Subtitle> subtitles = SubtitleBuilder.build(pSelectedTrack.mName, fragments, subtitleChunk.getStartTime() / 10000, true);
            // The timestamp is recorded only after the subtitles are built, so if extraction or
            // building throws, the same chunk is fetched again on the next call.
            m.addTimestamp(streamIndex.getName(), subtitleChunk.getStartTime());
            pContent.addSubtitles(subtitles);

        }
    }

    private static native byte[] nativeRetrieveClientManifest(long pMP4SplitContextPtr);

    /**
     * Holds one key identifier entry as returned by the native key-identifier query. Equality and
     * hash cover all three fields, and a null keyID equals only another null keyID.
     */
    @SuppressWarnings("unused")
    public static class MP4TrackInfo {
        public String keyID;
        public int trackID;
        public int ivSize;

        public MP4TrackInfo(String key, int trackId, int ivSize) {
            this.keyID = key;
            this.trackID = trackId;
            this.ivSize = ivSize;
        }


        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof MP4TrackInfo)) return false;

            MP4TrackInfo that = (MP4TrackInfo) o;

            if (ivSize != that.ivSize) return false;
            if (trackID != that.trackID) return false;
            if (keyID != null ? !keyID.equals(that.keyID) : that.keyID != null) return false;

            return true;
        }

        @Override
        public int hashCode() {
            // Each field is folded in with a factor of 31. For ivSize 8, trackID 1 and a null
            // keyID, the result is 8*31+1 = 249, then 249*31+0 = 7719.
            int result = ivSize;
            result = 31 * result + trackID;
            result = 31 * result + (keyID != null ? keyID.hashCode() : 0);
            return result;
        }

        @Override
        public String toString() {
            // The class extends Object, so the appended super.toString() adds the class name and
            // identity hash, and two equal instances still print different strings.
            return "MP4TrackInfo{" +
                    "ivSize=" + ivSize +
                    ", trackID=" + trackID +
                    ", keyID='" + keyID + '\'' +
                    "} " + super.toString();
        }
    }

}
