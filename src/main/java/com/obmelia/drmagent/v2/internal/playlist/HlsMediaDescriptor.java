package com.obmelia.drmagent.v2.internal.playlist;

import com.obmelia.drmagent.v2.DRMAgentException;
import com.obmelia.drmagent.v2.DRMContent;
import com.obmelia.drmagent.v2.DRMContentType;
import com.obmelia.drmagent.v2.internal.CodecInfo;
import com.obmelia.drmagent.v2.internal.CodecParser;
import com.obmelia.drmagent.v2.internal.DRMAgentImpl;
import com.obmelia.drmagent.v2.internal.DRMUtilities;
import com.obmelia.drmagent.v2.internal.Resolution;
import com.obmelia.drmagent.v2.internal.cache.CacheManager;
import com.obmelia.drmagent.v2.internal.http.HttpDataRetriever;
import com.obmelia.drmagent.v2.internal.http.HttpDataRetriever.RequestMethod;
import com.obmelia.drmagent.v2.internal.http.HttpDataRetriever.RetrievalRequest;
import com.obmelia.drmagent.v2.internal.http.HttpDataRetriever.RetrievalResult;
import com.obmelia.drmagent.v2.internal.media.MediaDescriptorParseException;
import com.obmelia.drmagent.v2.internal.media.MediaException;
import com.obmelia.drmagent.v2.internal.media.MediaSegment;
import com.obmelia.drmagent.v2.internal.media.RemoteResource;
import com.obmelia.drmagent.v2.internal.nativeplayer.HlsSettings;
import com.obmelia.drmagent.v2.internal.nativeplayer.PlayerSettings;
import com.obmelia.drmagent.v2.utils.AudioTrackHelper;
import com.obmelia.drmagent.v2.utils.VideoQualityLevelHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A media descriptor for HLS playlist.
 */
public final class HlsMediaDescriptor extends RemoteResource {

    /**
     * Regular expression to match YES/NO attributes
     */
    public static final Pattern YES_NO_PATTERN = Pattern.compile("\\bYES|NO\\b");

    /**
     * Regular expression to match valid CLOSED-CAPTIONS attributes
     */
    public static final Pattern CLOSED_CAPTION_PATTERN = Pattern.compile("\\bCC[1-4]|SERVICE([1-9]|1[0-9]|2[0-9]|3[0-9]|4[0-9]|5[0-9]|6[0-3])\\b");

    /**
     * Regular expression to match video segment durations in playlist
     */
    public static final Pattern EXTINF_PATTERN = Pattern.compile("\\#EXTINF:([-+]?[0-9]*\\.?[0-9]+)[,]?.*");

    /**
     * List of valid MIME types for HLS
     */
    public static final List<String> MIME_TYPES =
        Arrays.asList(
            DRMContentType.DRM_MIMETYPE_M3U.getContentType(),
            DRMContentType.DRM_MIMETYPE_M3U8_APPLE.getContentType(),
            DRMContentType.DRM_MIMETYPE_M3U_AUDIO_ONLY.getContentType(),
            DRMContentType.DRM_MIMETYPE_M3U_ALT.getContentType());

    /**
     * Original tag line in the parent playlist that defined this variant or rendition.
     */
    public String streamInfTag;

    /**
     * Original URI string which was used by the parent list to create this one. Only
     * present if {@link #isVariant} is true
     */
    private String mediaUri;

    /**
     * Playlist type as given by the EXT-X-PLAYLIST-TYPE tag.
     */
    public int playlistType = PlaylistType.EVENT;

    /**
     * Total duration of the playlist
     */
    private float totalDuration = 0.0f;

    /**
     * Running byte range offset, used for segments whose byte range has no explicit offset.
     */
    private long byteRangeOffset = 0L;

    /**
     * Media sequence number of the first segment
     */
    private int mediaSequence = 0;

    /**
     * HLS version of this playlist
     */
    private int version = 3;

    /**
     * Maximum segment duration rounded to the closest int
     */
    private int targetDuration = 0;

    /**
     * Content encryption key for this playlist
     */
    private EncryptionKey encryptionKey = new EncryptionKey();

    /**
     * Bitrate of this media descriptors content
     */
    private int bitrate = 0;

    /**
     * Bandwidth used to match this variant against quality levels
     */
    private int bandwidth;

    /**
     * Reference to the playlist object we are nested under - null if the current
     * playlist we are parsing is root
     */
    private HlsMediaDescriptor parent;

    /**
     * When false, variant playlists and media renditions are parsed as soon as they are found
     */
    public boolean eagerLoad = true;

    /**
     * List of variant playlists found in the main playlist.
     */
    private List<HlsMediaDescriptor> variants;

    /**
     * List of all media renditions found in the root playlist.
     */
    private List<HlsMediaDescriptor> mediaRenditions;

    /**
     * List of media segments found inside the playlist
     */
    private List<MediaSegment> segments;

    /**
     * Number of media segments found in this playlist
     */
    private int segmentCount;

    /**
     * Redirected URL (if applicable)
     */
    private URL redirectUrl = null;

    /**
     * Flag indicating this playlist is live
     */
    private boolean live = true;

    /**
     * Flag indicating a discontinuity tag was found
     */
    private boolean discontinuity;

    /**
     * Duration of the shortest segment
     */
    private float shortestSegment = Float.MAX_VALUE;

    /**
     * Duration of the longest segment
     */
    private float longestSegment = Float.MIN_VALUE;

    /**
     * Flag indicating the current playlist is a variant playlist
     */
    public boolean isVariant = false;

    /**
     * Flag indicating that the current playlist is a media rendition
     */
    private boolean isRendition;

    /**
     * Flag indicating that each segment gets its own instance and is kept in the segment list
     */
    private boolean eagerSegments = true;

    /**
     * Query part of the playlist URL
     */
    public String query;

    /**
     * Cached media segment that uses the url of this playlist - used in
     * conjunction with eagerSegments
     */
    private MediaSegment mediaSegment;

    /**
     * Video quality level - only set for variant playlists
     */
    private DRMContent.VideoQualityLevel videoQualityLevel;

    /**
     * Type of this media descriptor. If set, indicates that this is considered a media rendition<br/>
     * Possible values are:
     * <ul>
     *     <li>{@link MediaType#AUDIO}</li>
     *     <li>{@link MediaType#SUBTITLES}</li>
     *     <li>{@link MediaType#CLOSED_CAPTIONS}</li>
     * </ul>
     */
    private MediaType type;

    /**
     * URI of encrypted sample playlist
     */
    private String encryptedSampleUri;

    /**
     * Sequence number identifying which playlist segment defines an encrypted sample<br/>
     * Default value is -1 which means this information is not available
     */
    private int sequenceNumber = -1;

    /**
     * Optional bitrate offset applied when matching quality levels against variant bandwidths.
     *
     * If no offset has to be applied, the value will be set to -1
     */
    private int bitrateOffset = -1;

    /**
     * List of video quality levels used to select the variants to keep. If not available,
     * the value will be set to null
     */
    private List<DRMContent.VideoQualityLevel> qualityLevels = null;

    /**
     * Media format info found while processing playlist variants
     */
    private String mediaFormat = null;

    /**
     * Variant playlist attributes
     */
    private Map<String, String> variantAttributes;

    /**
     * Audio track of this rendition, if any
     */
    private DRMContent.AudioTrack audioTrack;

    /**
     * Audio tracks found in this playlist
     */
    private List<DRMContent.AudioTrack> audioTracks = new ArrayList<DRMContent.AudioTrack>();

    /**
     * Subtitle track of this rendition, if any
     */
    private DRMContent.SubtitleTrack subtitleTrack;

    /**
     * Subtitle tracks found in this playlist
     */
    private List<DRMContent.SubtitleTrack> subtitleTracks = new ArrayList<DRMContent.SubtitleTrack>();

    /**
     * The URL rewriter (if any) for this playlist
     */
    private UrlRewriter urlRewriter;

    /**
     * Optional content of the playlist - if set, the resource will not get loaded from a remote source anymore
     */
    public String playlistContent;

    /**
     * Optional attributes associated with the playlist
     */
    public Map<String, Attribute> attributes;

    /**
     * Helper function to parse the segment duration from a EXTINF tag (the tag alone, with no media URI)
     */
    private static float parseExtinfDuration(String line) {

        Matcher m = EXTINF_PATTERN.matcher(line);
        if (m.matches()) {
            return Float.valueOf(Float.parseFloat(m.group(1))).floatValue();
        } else {
            return -1.0f;
        }
    }

    /**
     * The key uses the parent's URL when there is a parent, otherwise the playlist's own URL;
     * variants and renditions add their own URL as a sub-key so each gets its own entry. The
     * parent is assigned only when a playlist is added to variants or renditions, so a key built
     * before that uses the playlist's own URL.
     */
    private static String cacheKeyFor(HlsMediaDescriptor playlist) {
        URL url =  playlist.parent == null ? playlist.url : playlist.parent.url;
        String subUrl = playlist.isVariant ? playlist.url.toString() : null;
        return CacheManager.buildKey(url.toString(), subUrl, null);
    }


    /**
     * Value-only tags such as "#EXT-X-VERSION:3" come back with the value as the only key, which
     * is why callers read keySet().iterator().next().
     */
    public static Map<String, Attribute> parseAttributes(final String line) {
        return new AttributeParser().parse(line);
    }

    /**
     * Keyed by each attribute's own name rather than by the map key; the extra part is not carried
     * over.
     */
    private static Map<String, String> toValueMap(Map<String, Attribute> attributeMap) {
        Map<String, String> result = new HashMap<String, String>();
        for(Attribute a : attributeMap.values()) {
            result.put(a.name, a.value);
        }

        return result;
    }

    /**
     * Reads the URI line that follows an EXT-X-STREAM-INF tag from the shared reader, so the main
     * loop resumes after it. Blank lines and "#EXT-X-INSIDE-ACTUAL-BITRATE:" lines in between are
     * skipped; any other line, including another tag, is taken as the URI.
     */
    private void parseVariantPlaylist(PlaylistCallback callback, BufferedReader reader, URI baseUri, String streamInfTag) throws IOException, URISyntaxException {
        // The stream URL is located on the line after #EXT-X-STREAM-INF
        String variantUrl = reader.readLine();
        // -1 means no actual-bitrate tag was seen. It is the fallback for bitrate and the override
        // for bandwidth.
        int actualBitrate = -1;

        while (variantUrl != null) {
            if (variantUrl.startsWith("#EXT-X-INSIDE-ACTUAL-BITRATE:")) {
                Map<String, Attribute> newBitrateAttributes = (new AttributeParser()).parse(variantUrl);
                // The bitrate is the first key, e.g. "#EXT-X-INSIDE-ACTUAL-BITRATE:1500000" gives
                // 1500000. A non-numeric value throws out of this method and fails the whole
                // parse.
                String bitrate = newBitrateAttributes.keySet().iterator().next();

                actualBitrate = Integer.parseInt(bitrate);
                DRMUtilities.logDebug("PlayList", "Extracted actual bitrate: " + actualBitrate);
            } else if (!variantUrl.isEmpty()) {
                break;
            }
            variantUrl = reader.readLine();
        }

        // Null means the input ended before a URI line, and the tag is dropped.
        if (variantUrl != null) {

            // Strip a leading "./" from the relative path
            if (variantUrl.startsWith("./")) {
                variantUrl = variantUrl.substring(2);
            }

            // Remove leading and trailing spaces
            variantUrl = variantUrl.trim();

            // support relative paths for variant playlists with an sub-path.
            URI variantUri = baseUri.resolve(new URI(variantUrl));
            if (variantUri.isAbsolute()) {
                // From here on, any failure drops only this variant and the parent parse
                // continues. Failures above, in the bitrate tag or the URI syntax, propagate out
                // of parse.
                try {
                    // The child inherits listener, rewriter and loading flags, so its own fetch
                    // and nested parsing behave like the parent's.
                    HlsMediaDescriptor audioVariant = new HlsMediaDescriptor(variantUri.toURL(), false);
                    if (listener != null) {
                        audioVariant.setListener(listener);
                    }
                    audioVariant.urlRewriter = urlRewriter;
                    audioVariant.streamInfTag = streamInfTag;
                    audioVariant.mediaUri = variantUrl;
                    audioVariant.isVariant = true;
                    audioVariant.eagerSegments = eagerSegments;
                    audioVariant.eagerLoad = eagerLoad;

                    // Attributes come from the STREAM-INF tag, not from the child's content;
                    // fillVideoQualityLevel and findAudioVariant read them from here.
                    audioVariant.attributes = parseAttributes(streamInfTag);
                    audioVariant.variantAttributes = toValueMap(audioVariant.getAttributes());

                    // BANDWIDTH wins for bitrate, and without it bitrate falls back to the actual
                    // bitrate, possibly -1. A non-numeric BANDWIDTH leaves bitrate at 0.
                    try {
                        Attribute a = audioVariant.getAttributes().get("BANDWIDTH");
                        if(a != null) {
                            audioVariant.bitrate = Integer.parseInt(a.value);
                        } else {
                            DRMUtilities.logError("PlayList", "No bandwidth attribute present in playlist");
                            audioVariant.bitrate = actualBitrate;
                        }
                    } catch (NumberFormatException e) {
                        DRMUtilities.logError("PlayList", "Variant playlist " + variantUrl + " does not define a BANDWIDTH attribute");
                    }

                    // Bandwidth takes the reverse priority: BANDWIDTH=2000000 with actual 1800000
                    // gives bitrate 2000000 and bandwidth 1800000. The quality-level filter in
                    // parse compares against bandwidth.
                    audioVariant.bandwidth = ((actualBitrate == -1) ? audioVariant.bitrate : actualBitrate);

                    // Parse right away unless eagerLoad is set
                    boolean eager = !eagerLoad;

                    // Starts with bitrate and stream attributes only; codec and resolution are
                    // filled in by fillVideoQualityLevel once the variant is accepted.
                    audioVariant.videoQualityLevel = new DRMContent.VideoQualityLevel(DRMContent.VideoProfile.UNKNOWN, DRMContent.VideoProfileLevel.UNKNOWN, audioVariant.bitrate, 0, 0, audioVariant.variantAttributes);

                    // Notify callback
                    if (callback != null) {
                        // When eagerLoad is false the child is parsed with the same callback
                        // before onVariantPlaylist, so its segment events arrive first.
                        if(eager) {
                            audioVariant.parse(callback);
                        }

                        // The scrambler callback writes the variants itself
                        if(qualityLevels != null && callback instanceof PlaylistScramblerCallback) {
                            ((PlaylistScramblerCallback)callback).setIncludeVariants(false);
                        }
                        // The callback decides what is kept: null drops the variant, and the
                        // returned playlist may be a different one.
                        HlsMediaDescriptor alt = callback.onVariantPlaylist(audioVariant);

                        if (alt != null) {
                            // The callback may return another playlist; fill in its quality level
                            alt.fillVideoQualityLevel(alt.videoQualityLevel);

                            // addVariant also sets the parent on the kept playlist.
                            addVariant(alt);
                        }
                    } else {
                        if(eager) {
                            audioVariant.parse(callback);
                        }
                        audioVariant.fillVideoQualityLevel(audioVariant.videoQualityLevel);
                        addVariant(audioVariant);
                    }
                } catch (MediaException me) {
                    DRMUtilities.logError("PlayList", "Media retrieval error occurred while parsing variant playlist information: " + me.getMessage(), me);
                    DRMUtilities.logError("PlayList", "Variant playlist %s will be dropped from list of available variants", streamInfTag);
                } catch (Exception e) {
                    DRMUtilities.logError("PlayList", "Exception occurred while parsing variant playlist information: " + e.getMessage(), e);
                    DRMUtilities.logError("PlayList", "Variant playlist %s will be dropped from list of available variants", streamInfTag);
                }
            }
        }
    }

    /**
     * Refills the shared encryptionKey and reports it via onEncryptionKey only for a lone
     * METHOD=NONE, or for METHOD=AES-128 with URI and an optional IV. Any other tag, including one
     * that throws while parsing, is forwarded unchanged via onRawLine. The same EncryptionKey
     * instance is passed on every dispatch.
     */
    private void parseEncryptionKey(String keyInfoTag, PlaylistCallback callback, URI baseUri) {
        boolean dispatch = false;
        Map<String, Attribute> attributeMap = parseAttributes(keyInfoTag);

        // Reset key info before parsing the tag
        encryptionKey.setMethod(null);
        encryptionKey.setUri(null);
        encryptionKey.setIv(null);

        // Process the tag info
        try {
            int attrCount = attributeMap.size();

            // Dispatch depends on the attribute count, not the names.
            // METHOD=AES-128,URI="k",KEYFORMAT="x" counts as three attributes without IV, fails on
            // the IV lookup and goes out as a raw line, as does a tag without METHOD.
            switch (attrCount) {
                case 1:
                    // The case where the only attribute is the method type
                    if (attributeMap.get("METHOD").value.compareTo("NONE") == 0) {
                        encryptionKey.setMethod(attributeMap.get("METHOD").value);
                        dispatch = true;
                    }
                    break;
                case 2:
                case 3:
                    if (attributeMap.get("METHOD").value.compareTo("AES-128") == 0) {
                        encryptionKey.setMethod(attributeMap.get("METHOD").value);
                        // This is a required attribute
                        encryptionKey.setUri(new URI(attributeMap.get("URI").value));

                        if (attrCount == 3) {
                            encryptionKey.setIv(attributeMap.get("IV").value);
                            if(encryptionKey.getIv() != null) {
                                dispatch = true;
                            }
                        } else {
                            dispatch = true;
                        }
                    }
                    break;
                default:
                    // Other attribute counts are not handled
                    break;
            }

            // Relative key URIs are resolved against the playlist base, which is the redirect
            // target if there was one, and only when the key is dispatched.
            if (callback != null && dispatch) {
                // Resolve the key url in case it is relative to the playlist URI
                if(encryptionKey.getUri() != null && !DRMUtilities.isHttpUri(encryptionKey.getUri())) {
                    encryptionKey.setUri(baseUri.resolve(encryptionKey.getUri()));
                }
                callback.onEncryptionKey(encryptionKey);
            } else {
                if(callback != null) {
                    callback.onRawLine(keyInfoTag);
                }
            }
        } catch (Exception e) {
            DRMUtilities.logError("PlayList", "Error occurred during encryption key parsing: " + e.getMessage(), e);
            // Pass the tag on unmodified
            if(callback != null) {
                callback.onRawLine(keyInfoTag);
            }
        }
    }

    /**
     * GROUP-ID and NAME are required. DEFAULT, AUTOSELECT and FORCED must match YES_NO_PATTERN,
     * and DEFAULT=YES with AUTOSELECT=NO is rejected before the per-type checks run. Only the
     * first failing check is logged, and any exception counts as invalid.
     */
    private static boolean validateMediaTrack(Map<String, Attribute> attributeMap, MediaType type) {
        boolean success = true;

        try {
            Attribute uri = attributeMap.get("URI");
            Attribute group = attributeMap.get("GROUP-ID");
            Attribute name = attributeMap.get("NAME");
            Attribute def = attributeMap.get("DEFAULT");
            Attribute auto = attributeMap.get("AUTOSELECT");
            Attribute forced = attributeMap.get("FORCED");
            Attribute instreamId = attributeMap.get("INSTREAM-ID");

            if (group != null && name != null) {
                if(def != null && !YES_NO_PATTERN.matcher(def.value).matches()) {
                    DRMUtilities.logError("PlayList", "Invalid DEFAULT attribute: " + def.value);
                    success = false;
                } else if(auto != null && !YES_NO_PATTERN.matcher(auto.value).matches()) {
                    DRMUtilities.logError("PlayList", "Invalid AUTOSELECT attribute: " + auto.value);
                    success = false;
                } else if(forced != null && !YES_NO_PATTERN.matcher(forced.value).matches()) {
                    DRMUtilities.logError("PlayList", "Invalid FORCED attribute: " + forced.value);
                    success = false;
                } else if(def != null && "YES".equals(def.value) && auto != null && "NO".equals(auto.value)) {
                    DRMUtilities.logError("PlayList", "Invalid DEFAULT/AUTOSELECT attributes: " + def.value + "/" + auto.value);
                    success = false;
                } else {
                    // Type-specific validation ...
                    switch(type) {
                        // AUDIO rejects FORCED and SUBTITLES rejects INSTREAM-ID. CLOSED_CAPTIONS
                        // rejects URI and FORCED and needs an INSTREAM-ID such as CC1 or
                        // SERVICE12; a missing INSTREAM-ID throws and is reported as invalid.
                        case AUDIO:
                            if(forced != null) {
                                DRMUtilities.logError("PlayList", "Unexpected attribute: " + forced.value);
                                return false;
                            }
                            break;
                        case SUBTITLES:
                            if(instreamId != null) {
                                DRMUtilities.logError("PlayList", "Unexpected attribute: " + instreamId.value);
                                return false;
                            }
                            break;
                        case CLOSED_CAPTIONS:
                            if(uri != null || forced != null) {
                                DRMUtilities.logError("PlayList", "Unexpected attribute(s): " + (uri == null ? "" : uri.value) + (forced == null ? "" : forced.value));
                                return false;
                            }
                            if(!CLOSED_CAPTION_PATTERN.matcher(instreamId.value).matches()) {
                                DRMUtilities.logError("PlayList", "Invalid attribute: " + instreamId.value);
                                return false;
                            }
                            break;
                    }
                }
            } else {
                DRMUtilities.logError("PlayList", "Missing attribute(s):" + (group == null ? " GROUP-ID" : "") + (name == null ? " NAME" : ""));
                success = false;
            }
        } catch (Exception e) {
            DRMUtilities.logError("PlayList", "Error occurred while getting during media track handling: " + e.getMessage(), e);
            success = false;
        }

        return success;
    }


    /**
     * Constructs a new media descriptor for the provided URL.
     *
     * @param url the location of this media descriptor
     * @param eagerLoad flag passed on to the remote resource
     */
    public HlsMediaDescriptor(URL url, boolean eagerLoad) {
        super(url, eagerLoad);
        // initUrl may replace this.url with a slash-terminated copy, but it reads path and query
        // from the argument.
        initUrl(url);
    }

    /**
     * Constructs a new playlist using the provided content, which is then used instead of
     * loading it from the URL
     *
     * @param url the location of this playlist
     * @param playList the playlist contents - must not be null
     */
    public HlsMediaDescriptor(URL url, String playList) {
        this(url, false);
        DRMUtilities.requireNonNull("playList", playList);
        initUrl(url);
        // With content set, parse never fetches over HTTP.
        this.playlistContent = playList;
    }

    private void addVariant(HlsMediaDescriptor variant) {
        // Created lazily, so getVariants returns an empty list until the first add.
        if(variants == null) {
            variants = new ArrayList<HlsMediaDescriptor>();
        }
        variant.parent = this;
        variants.add(variant);
    }

    /**
     * Some media descriptors will have no terminating slash after the domain part of the
     * URL, in which case the path is an empty string.
     *
     * If so, we need to add that terminating slash to ensure availability of the path.
     */
    private void initUrl(URL url) {

        String path = url.getPath();
        if (path == null || path.trim().equals("")) {

            try {
                this.url = new URL(this.url.toString() + "/");
            } catch (MalformedURLException mue) {
                mue.printStackTrace();
            }
        }

        query = url.getQuery();
    }

    /**
     * Estimates the number of segments to be skipped by the player so we can
     * account for them in the response
     * @return The estimated number of segments to skip
     * @throws IOException If an error happens while estimating skip rate
     */
    private int estimateSkippedSegments() throws IOException {

        // Scans the whole content before the main parse to estimate how many leading segments fall
        // outside the configured live window. If EXT-X-ENDLIST appears, the playlist is marked
        // non-live and 0 is returned. E.g. ten 6 s segments total 60; with a target of 30 the
        // average is 6, so (60 - 30) / 6 = 5 are skipped.
        int skipCount = 0;
        int targetLiveDuration = PlayerSettings.getProperty(HlsSettings.targetLiveDuration);
        int segCount = 0;
        float totalDuration = 0.0f;
        String line;

        BufferedReader reader = new BufferedReader(new StringReader(playlistContent));
        line = reader.readLine();

        // First lets gather info
        while(line != null) {
            line = line.trim();
            if(line.startsWith("#EXTINF")) {
                segCount++;
                // Durations are summed as floats, so two 9.9 s segments sum to 19.8.
                totalDuration += parseExtinfDuration(line);
            } else if(line.startsWith("#EXT-X-ENDLIST")) {
                this.live = false;
                return skipCount;
            }

            line = reader.readLine();
        }

        if(totalDuration > targetLiveDuration) {
            double avgDuration = ((double)totalDuration / (double)segCount);
            skipCount = (int)((totalDuration - targetLiveDuration) / avgDuration);
        }

        return skipCount;
    }

    public static boolean shouldSkipSegments() {

        // NXP_LIFEVIBES and EXOPLAYER default to not skipping; all other player types default to
        // skipping.
        boolean defaultValue;
        switch(DRMUtilities.getPlayerType()) {
            case NXP_LIFEVIBES:
            case EXOPLAYER:
                defaultValue = false;
                break;
            default:
                defaultValue = true;
                break;
        }

        // The player setting, if present, wins over the player-type default
        return PlayerSettings.hasProperty(HlsSettings.skipSegmentsInLive)
            ? (Boolean) PlayerSettings.getProperty(HlsSettings.skipSegmentsInLive)
            : defaultValue;
    }

    public final float getTotalDuration() {
        return this.totalDuration;
    }

    public final int getBitrate() {
        return this.bitrate;
    }

    public final DRMContent.AudioTrack getAudioTrack() {
        return audioTrack;
    }

    public final DRMContent.SubtitleTrack getSubtitleTrack() {
        return subtitleTrack;
    }

    public final DRMContent.VideoQualityLevel getVideoQualityLevel() {
        return videoQualityLevel;
    }

    public final MediaType getType() {
        return type;
    }

    public final UrlRewriter getUrlRewriter() {
        return urlRewriter;
    }

    public final HlsMediaDescriptor getParent() {
        return parent;
    }

    public final HlsMediaDescriptor findSubtitleVariant(DRMContent.SubtitleTrack subtitleTrack) {

        // Only root playlists hold renditions to search. Matching is by track name, and the first
        // match wins.
        if (!isVariant && hasRenditions()) {
            for (HlsMediaDescriptor rendition : mediaRenditions) {
                if (MediaType.SUBTITLES == rendition.type && rendition.subtitleTrack != null && rendition.subtitleTrack.mName.equals(subtitleTrack.mName)) {
                    return rendition;
                }
            }
        }

        return null;
    }

    public final HlsMediaDescriptor findVariant(DRMContent.VideoQualityLevel videoQualityLevel) {

        // The first variant whose quality level matches wins.
        for (HlsMediaDescriptor variant : variants) {
            if (VideoQualityLevelHelper.isSameVideoQualityLevel(variant.videoQualityLevel, videoQualityLevel)) {
                return variant;
            }
        }

        return null;
    }

    public final HlsMediaDescriptor findAudioVariant(DRMContent.VideoQualityLevel videoQualityLevel, DRMContent.AudioTrack audioTrack) {

        // For the default audio track, this follows the variant's AUDIO group to the rendition in
        // that group marked DEFAULT=YES. Otherwise, or when none is found, renditions are matched
        // by audio track. Variant playlists always return null.
        if (!isVariant) {

            // we are looking at the "defaultAudioTrack" so we may not have info about it
            if (audioTrack == DRMContent.DEFAULT_AUDIO_TRACK) {

                HlsMediaDescriptor variant = findVariant(videoQualityLevel);

                if (variant != null) {

                    Map<String, Attribute> streamAttributes = variant.getAttributes();

                    if (streamAttributes.containsKey("AUDIO")) {

                        String audioGroupId = streamAttributes.get("AUDIO").value;

                        for (HlsMediaDescriptor rendition : getRenditions()) {

                            if (MediaType.AUDIO == rendition.type) {

                                Map<String, Attribute> renditionAttributes = rendition.getAttributes();

                                if (renditionAttributes.containsKey("GROUP-ID")
                                    && renditionAttributes.get("GROUP-ID").value.equals(audioGroupId)
                                    && renditionAttributes.containsKey("DEFAULT")
                                    && "YES".equals(renditionAttributes.get("DEFAULT").value)) {

                                    return rendition;
                                }
                            }
                        }
                    }
                }
            }

            // Search across all renditions
            if (hasRenditions()) {
                for (HlsMediaDescriptor rendition : mediaRenditions) {
                    if (MediaType.AUDIO == rendition.type && AudioTrackHelper.isSame(rendition.audioTrack, audioTrack)) {
                        return rendition;
                    }
                }
            }
        }

        return null;
    }

    public final HlsMediaDescriptor findVariantByUrl(String url) {

        // Renditions are searched before variants, using an exact match on the URL string.
        if (!isVariant) {

            // Search in renditions
            if (hasRenditions()) {
                for (HlsMediaDescriptor rendition : mediaRenditions) {
                    if (rendition.url.toString().equals(url)) {
                        return rendition;
                    }
                }
            }

            // Search in variants
            if (hasVariants()) {
                for (HlsMediaDescriptor variant : variants) {
                    if (variant.url.toString().equals(url)) {
                        return variant;
                    }
                }
            }
        }

        return null;
    }

    /**
     * Returns a media segment or null if no segment is playable
     * @return the selected media segment, or null
     */
    public final MediaSegment getMediaSegment() {

        // Descends through first variants until one has segments. Variants are not parsed here, so
        // an unparsed first variant ends the search with null; hasPlayableSegment parses them
        // instead.
        HlsMediaDescriptor playList = this;

        while (!playList.hasSegments()) {
            if (playList.hasVariants()) {
                playList = playList.getVariants().get(0);
            } else {
                return null;
            }
        }

        MediaSegment segment;

        if (playList.sequenceNumber != -1) {
            // SEQ is used as a list index, e.g. SEQ=2 picks the third parsed segment; an index
            // past the end throws IndexOutOfBoundsException.
            segment = playList.getSegments().get(playList.sequenceNumber);
        } else if (playList.encryptedSampleUri != null) {
            try {
                URI u = new URI(playList.encryptedSampleUri);

                if(!u.isAbsolute()) {
                    URI base = playList.url.toURI();
                    u = base.resolve(u);
                }

                // A new segment is made on each call; it is attached to the playlist but not added
                // to its segments.
                segment = new MediaSegment(u.toURL());
                segment.setNode(playList);
            } catch (URISyntaxException | MalformedURLException e) {
                throw sneakyThrow(e);
            }
        } else {
            // Live playlists use the first segment and ended ones the last. The segment is
            // returned only when hasPreMarker is true.
            if (playList.isLive()) {
                segment = playList.getSegments().get(0);
            } else {
                segment = playList.getSegments().get(playList.getSegments().size() - 1);
            }
        }

        return segment.hasPreMarker() ? segment : null;
    }

    public final String getMediaUri() {
        return mediaUri;
    }

    public final List<DRMContent.AudioTrack> getAudioTracks() {
        return audioTracks;
    }

    public final Map<String, String> getVariantAttributes() {
        return variantAttributes;
    }

    /**
     * Resets all internal info so that the playlist can be re-parsed again.
     */
    public final void reset() {

        // playlistContent, rewriter, attributes and the rendition's own tracks are kept, so a
        // re-parse reuses the loaded text without fetching; clearState removes the per-parent setup.
        finished = false;

        audioTracks.clear();
        subtitleTracks.clear();

        playlistType = PlaylistType.EVENT;
        byteRangeOffset = 0L;
        targetDuration = 0;
        live = true;
        segmentCount = 0;

        mediaSequence = 0;
        version = 3;
        discontinuity = false;

        totalDuration = 0.0f;
        shortestSegment = Float.MAX_VALUE;
        longestSegment = Float.MIN_VALUE;

        if(variants != null) {
            variants.clear();
        }

        if(segments != null) {
            segments.clear();
        }

        if(mediaRenditions != null) {
            mediaRenditions.clear();
        }
    }

    public final void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    /**
     * Returns true if this playlist has some renditions, false otherwise
     */
    public final boolean hasRenditions() {
        return mediaRenditions != null && !mediaRenditions.isEmpty();
    }

    /**
     * Extracts video quality level info from the EXT-X-STREAM-INF tag and applies it to the given level
     * @param level the quality level to complete
     */
    public final void fillVideoQualityLevel(DRMContent.VideoQualityLevel level) {
        // Codec fields change only when a video codec was found, so audio-only CODECS keep the
        // UNKNOWN profile. Width and height are always overwritten, with Resolution defaults when
        // RESOLUTION is absent.
        Map<String, Attribute> streamAttributes = getAttributes();

        Attribute a = streamAttributes.get("CODECS");
        CodecInfo tmp;

        if (a == null) {
            tmp = new CodecInfo();
        } else {
            tmp = CodecParser.parseCodecs(a.value);
        }

        a = streamAttributes.get("RESOLUTION");
        Resolution resolution;
        if(a == null) {
            resolution = new Resolution();
        } else {
            resolution = CodecParser.parseResolution(a.value);
        }

        if (tmp.videoCodec != DRMContent.VideoCodec.NONE) {
            level.mVideoCodec = tmp.videoCodec;
            level.mVideoProfile = tmp.videoProfile;
            level.mVideoProfileLevel = tmp.videoProfileLevel;
        }

        level.mWidth = resolution.width;
        level.mHeight = resolution.height;
    }

    public final void parse(PlaylistCallback callback) {
        // A finished playlist returns at once; reset or clearState is needed to parse again. On
        // failure the cache entry is dropped, the exception is rethrown unchanged and finished
        // stays false.
        long start = System.currentTimeMillis();
        if(this.finished) {
            return;
        }

        // Tracks the number of segments to skip from the very beginning - used for EXT-X-MEDIA-SEQUENCE handling
        int skipCount = 0;

        // Built before parsing, since isVariant may change while segments are read
        String key = cacheKeyFor(this);

        try {

            BufferedReader reader = null;
            String uri;
            String line;

            if(this.playlistContent == null) {
                long dt = System.currentTimeMillis();

                // The rewriter changes only the fetched URL. The cache key and the base for
                // relative URIs still come from url or the redirect target.
                URL contentUrl = this.urlRewriter != null? urlRewriter.rewrite(url) : url;

                RetrievalRequest request = new RetrievalRequest(key, RequestMethod.GET, contentUrl, 0, true);
                request.clearCache = false;
                RetrievalResult r = HttpDataRetriever.retrieve(request, listener);
                // Decoded with the platform default charset.
                this.playlistContent = new String(r.data);
                if (!r.redirectUrls.isEmpty()) {
                    // The last redirect target becomes the base for resolving relative URIs in
                    // this playlist.
                    redirectUrl = r.redirectUrls.get(r.redirectUrls.size() - 1);
                    DRMUtilities.logDebug("PlayList", "Playlist load ended in redirect, will set the base url to that of the redirection end: " + redirectUrl);
                }
                DRMUtilities.logDebug("PlayList", "Playlist retrieved in " + (System.currentTimeMillis() - dt) + " millisecond(s)");
                // The text actually parsed is whatever notifyMediaDescriptor returns.
                this.playlistContent = DRMAgentImpl.notifyMediaDescriptor(this.playlistContent, this.url);
            }

            reader = new BufferedReader(new StringReader(this.playlistContent));
            URI baseUri;

            if (redirectUrl != null) {
                DRMUtilities.logDebug("PlayList", "Playlist has redirected content, will use last known URL: " + redirectUrl);
                baseUri = redirectUrl.toURI();
            } else {
                baseUri = url.toURI();
            }

            // The estimate reads the whole content up front and may already mark the playlist as
            // not live.
            if(isVariant && shouldSkipSegments()) {
                skipCount = estimateSkippedSegments();
            }

            line = reader.readLine();

            if (line != null && line.startsWith("#EXTM3U")) {
                if(callback != null) {
                    callback.onPlaylistStart(url, playlistContent.length());
                }
            } else {
                throw new MediaDescriptorParseException("#EXTM3U not found", url);
            }

            // The original sequence and the segment count are used only for logging.
            int originalMediaSequence = 0;
            int segmentNumber = 0;

            // Segments still to be skipped
            int segmentsToSkip = skipCount;

            line = reader.readLine();

            while (line != null) {
                line = line.trim();
                if (line.startsWith("#EXT-X-STREAM-INF")) {
                    // This consumes the URI line from the same reader.
                    parseVariantPlaylist(callback, reader, baseUri, line);
                } else if (line.startsWith("#EXTINF")) {

                    // The segment URI follows the EXTINF tag, possibly after other tags
                    String value = reader.readLine().trim();
                    long byteRangeStart = -1;
                    long byteRangeLength = -1;

                    // mediaSequence must already be known here, so EXT-X-MEDIA-SEQUENCE affects
                    // only segments listed after it.
                    int playListIndex = mediaSequence + segmentNumber;
                    segmentNumber++;

                    // Tags between EXTINF and the URI are handled here. BYTERANGE applies to this
                    // segment, KEY is applied and other tags pass through raw; blank lines are
                    // skipped, and the first non-tag line is the URI.
                    while (true) {
                        if (value.startsWith("#EXT-X-BYTERANGE")) {
                            Map<String, Attribute> attributes = new AttributeParser().parse(value);

                            if (!attributes.isEmpty()) {
                                String byteRangeInfo = attributes.keySet().iterator().next().trim();

                                // Format is length[@offset]
                                String[] tokens = byteRangeInfo.split("@");
                                // "#EXT-X-BYTERANGE:1000@500" gives length 1000, start 500 and
                                // next offset 1500; a following "#EXT-X-BYTERANGE:700" starts at
                                // 1500 and moves the offset to 2200. The offset carries across
                                // segments until reset().
                                byteRangeLength = Long.parseLong(tokens[0]);

                                if (tokens.length == 2) {
                                    byteRangeStart = Long.parseLong(tokens[1]);
                                    this.byteRangeOffset = byteRangeStart + byteRangeLength;
                                } else {
                                    byteRangeStart = this.byteRangeOffset;
                                    this.byteRangeOffset += byteRangeLength;
                                }
                            }

                        } else if (value.startsWith("#EXT-X-KEY")) {

                            // Inline key tag between EXTINF and the segment URI
                            parseEncryptionKey(value, callback, baseUri);

                        } else if (value.startsWith("#")) {
                            if (callback != null) {
                                callback.onRawLine(value);
                            }
                        } else if(value.trim().length() > 0) {

                            // Must skip the segment?
                            if(segmentsToSkip > 0) {
                                // A skipped segment fires only onStart; it adds no duration, no
                                // segment and no count.
                                segmentsToSkip--;

                                // Have callbacks handle the skip as they want
                                if(callback != null) {
                                    callback.onStart();
                                }

                            } else {
                                // No, parse segment
                                isVariant = true;
                                // isVariant was just set, so any playlist holding a segment counts
                                // as a media playlist. That avoids the root no-variants error and
                                // enables isLive.
                                uri = value;

                                if (uri != null) {
                                    // remove relative value from path
                                    if (uri.startsWith("./")) {
                                        uri = uri.substring(2);
                                    }

                                    uri = uri.trim();
                                    URI mediaUri = baseUri.resolve(new URI(uri));
                                    if (mediaUri.isAbsolute()) {
                                        MediaSegment ms;
                                        // With eagerSegments false, one MediaSegment is re-pointed
                                        // for every segment and none is added to segments, so
                                        // callbacks get the same instance each time and
                                        // hasSegments stays false.
                                        if(eagerSegments) {

                                            // One instance per segment
                                            ms = new MediaSegment(mediaUri.toURL());

                                        } else {
                                            // Use a shared instance instead
                                            if(mediaSegment == null) {
                                                mediaSegment = new MediaSegment(mediaUri.toURL());
                                            }

                                            ms = mediaSegment;
                                            ms.setUrl(mediaUri.toURL());
                                        }


                                        if (byteRangeStart != -1 && byteRangeLength != -1) {
                                            ms.setByteRangeStart(byteRangeStart);
                                            ms.setByteRangeLength(byteRangeLength);
                                        }

                                        ms.setLocation(uri);
                                        ms.setSegmentNumber(playListIndex);
                                        ms.setTag(line);

                                        // make sure we have a valid duration and raise an error otherwise
                                        float duration = parseExtinfDuration(line);
                                        // The duration is checked only for kept segments, and a
                                        // bad one aborts the whole parse.
                                        if (duration == -1.0f) {
                                            DRMUtilities.logError("PlayList", "No duration could be extracted from media segment tag: " + line);
                                            throw new MediaDescriptorParseException("No duration could be extracted from media segment tag: " + line, url);
                                        }

                                        // Start times accumulate from the first kept segment:
                                        // durations 6, 6 and 4 give starts 0, 6 and 12 and a total
                                        // of 16.
                                        ms.setStartsAt(totalDuration);
                                        totalDuration += duration;
                                        ms.setTotalDuration(duration);
                                        // This is the bitrate set by the parent from BANDWIDTH, or
                                        // 0 for a root.
                                        ms.setBitRate(bitrate);

                                        if (duration < shortestSegment) {
                                            shortestSegment = duration;
                                        }

                                        if (duration > longestSegment) {
                                            longestSegment = duration;
                                        }


                                        if(eagerSegments) {
                                            if(segments == null) {
                                                segments = new ArrayList<MediaSegment>();
                                            }

                                            // Attach reference to this media descriptor
                                            ms.setNode(this);
                                            segments.add(ms);
                                        }

                                        // Counts kept segments whether or not eagerSegments is
                                        // set.
                                        segmentCount++;
                                        if (callback != null) {
                                            callback.onMediaSegment(ms);
                                        }
                                    }
                                }
                            }

                            break;
                        }

                        // If the input ends before the segment URI, the whole parse fails.
                        value = reader.readLine().trim();
                    }
                } else if (line.startsWith("#EXT-X-KEY")) {
                    parseEncryptionKey(line, callback, baseUri);
                } else if (line.startsWith("#EXT-X-AUTH-ENCRYPTED-SAMPLE")) {
                    Map<String, Attribute> attributeMap = parseAttributes(line);
                    if(attributeMap.containsKey("SEQ")) {
                        String seq = attributeMap.get("SEQ").value;
                        try {
                            // SEQ and URI are alternatives, and SEQ wins when both are present.
                            sequenceNumber = Integer.parseInt(seq);
                        } catch (NumberFormatException nfe) {
                            DRMUtilities.logError("PlayList", "Could not extract sequence number from encrypted sample tag, bad format: " + seq);
                            throw new MediaDescriptorParseException("Could not extract sequence number from encrypted sample tag, bad format: " + seq, url);
                        }
                    } else if(attributeMap.containsKey("URI")) {
                        encryptedSampleUri = attributeMap.get("URI").value;
                    } else {
                        DRMUtilities.logError("PlayList", "Found encrypted sample tag but both URI and SEQ attributes are missing");
                        throw new MediaDescriptorParseException("Found encrypted sample tag but both URI and SEQ attributes are missing", url);
                    }
                } else if (line.startsWith("#EXT-X-PLAYLIST-TYPE")) {
                    Map<String, Attribute> map = parseAttributes(line);
                    // Anything other than EVENT, including an unknown value, becomes VOD.
                    playlistType = map.containsKey("EVENT") ? PlaylistType.EVENT : PlaylistType.VOD;
                    if (callback != null) {
                        callback.onPlaylistType(playlistType, line);
                    }
                } else if (line.startsWith("#EXT-X-ENDLIST")) {
                    // Only the live flag changes; lines after ENDLIST are still parsed.
                    live = false;
                    if (callback != null) {
                        callback.onListEnd(isVariant, line);
                    }
                } else if (line.startsWith("#EXT-X-MEDIA-SEQUENCE")) {
                    Map<String, Attribute> newSequenceAttributes = (new AttributeParser()).parse(line);
                    if (!newSequenceAttributes.isEmpty()) {
                        originalMediaSequence = Integer.parseInt(newSequenceAttributes.keySet().iterator().next());
                        // Skipped segments shift the reported sequence, e.g. MEDIA-SEQUENCE:100
                        // with 3 segments to skip gives 103.
                        mediaSequence = originalMediaSequence + segmentsToSkip;
                    }
                    if (callback != null) {
                        callback.setMediaSequence(mediaSequence);
                    }
                } else if (line.startsWith("#EXT-X-VERSION")) {
                    // Store the HLS version of the playlist
                    Map<String, Attribute> newVersionAttributes = (new AttributeParser()).parse(line);
                    if (!newVersionAttributes.isEmpty()) {
                        version = Integer.parseInt(newVersionAttributes.keySet().iterator().next());
                    }
                    if (callback != null) {
                        callback.setVersion(version);
                    }
                } else if (line.startsWith("#EXT-X-TARGETDURATION")) {
                    // X-TARGETDURATION is the maximum segment duration
                    // within the playlist
                    Map<String, Attribute> newTargetDurationAttributes = (new AttributeParser()).parse(line);
                    if (!newTargetDurationAttributes.isEmpty()) {
                        targetDuration = Integer.parseInt(newTargetDurationAttributes.keySet().iterator().next());
                    }
                    if (callback != null) {
                        callback.setTargetDuration(targetDuration);
                    }
                } else if (line.startsWith("#EXT-X-MEDIA")) {

                    // This test only works because the MEDIA-SEQUENCE test above comes first;
                    // "#EXT-X-MEDIA-SEQUENCE" also starts with "#EXT-X-MEDIA".
                    Map<String, Attribute> mediaAttributeMap = parseAttributes(line);

                    Attribute typeAttribute = mediaAttributeMap.get("TYPE");
                    // A missing TYPE throws and fails the whole parse.
                    MediaType mediaType = MediaType.fromString(typeAttribute.value);

                    DRMContent.AudioTrack audioTrack = null;
                    DRMContent.SubtitleTrack subtitleTrack = null;

                    switch(mediaType) {
                        case AUDIO: {

                            if(validateMediaTrack(mediaAttributeMap,mediaType)) {

                                Attribute language = mediaAttributeMap.get("LANGUAGE"), name = mediaAttributeMap.get("NAME");

                                audioTrack = new DRMContent.AudioTrack(
                                    language == null ? "none" : language.value,
                                    name.value,
                                    Arrays.asList(DRMContent.DEFAULT_AUDIO_QUALITY_LEVEL),
                                    toValueMap(mediaAttributeMap));

                                audioTracks.add(audioTrack);
                            } else {
                                // An invalid track still yields a rendition below when it has a
                                // URI, only with a null track.
                                DRMUtilities.logError("PlayList", "Unhandled EXT-X-MEDIA type: " + typeAttribute.value, new Object[0]);
                            }
                            break;
                        }
                        case CLOSED_CAPTIONS:
                            // Handle the same way as subtitles
                        case SUBTITLES: {

                            if(validateMediaTrack(mediaAttributeMap, mediaType)) {

                                Attribute language = mediaAttributeMap.get("LANGUAGE"), name = mediaAttributeMap.get("NAME");

                                subtitleTrack = new DRMContent.SubtitleTrack(
                                    language == null ? "none" : language.value,
                                    name.value,
                                    DRMUtilities.subtitleTrackTypeFor(mediaAttributeMap.get("TYPE").value),
                                    toValueMap(mediaAttributeMap));

                                subtitleTracks.add(subtitleTrack);
                            } else {
                                DRMUtilities.logError("PlayList", "Unhandled EXT-X-MEDIA type: " + typeAttribute.value, new Object[0]);
                            }
                            break;
                        }
                        default:
                            // Not handled
                            DRMUtilities.logError("PlayList", "Unhandled EXT-X-MEDIA type: " + typeAttribute.value, new Object[0]);
                            break;
                    }

                    // Renditions without URI are not loaded
                    if (!mediaAttributeMap.containsKey("URI")) {

                        // URI-less closed-caption tags are dropped, while other URI-less
                        // renditions are forwarded unchanged.
                        if(mediaType != MediaType.CLOSED_CAPTIONS) {
                            if (callback != null) {
                                callback.onRawLine(line);
                            }
                        }

                        // continue bypasses the read at the end of the loop, so the next line is
                        // read here.
                        line = reader.readLine();
                        continue;
                    }

                    // Support relative paths for media renditions
                    String uriValue = mediaAttributeMap.get("URI").value;
                    URI mediaUri = baseUri.resolve(new URI(uriValue));


                    if (mediaUri.isAbsolute()) {
                        // Marked as a variant so it parses as a media playlist with live handling.
                        // Closed-caption renditions get neither track, and the attributes are the
                        // EXT-X-MEDIA ones.
                        HlsMediaDescriptor audioPlayList = new HlsMediaDescriptor(mediaUri.toURL(), false);
                        audioPlayList.isRendition = true;
                        audioPlayList.type = mediaType;
                        switch(mediaType) {
                            case AUDIO:
                                audioPlayList.audioTrack = audioTrack;
                                break;
                            case SUBTITLES:
                                audioPlayList.subtitleTrack = subtitleTrack;
                                break;
                        }
                        if (listener != null) {
                            audioPlayList.setListener(listener);
                        }
                        audioPlayList.urlRewriter = urlRewriter;
                        audioPlayList.streamInfTag = line;
                        audioPlayList.mediaUri = uriValue;
                        audioPlayList.isVariant = true;
                        audioPlayList.eagerSegments = eagerSegments;
                        audioPlayList.eagerLoad = eagerLoad;
                        audioPlayList.attributes = mediaAttributeMap;

                        // Parse right away unless eagerLoad is set
                        boolean eager = !eagerLoad;
                        if(eager) {
                            // Unlike variants there is no try here, so a failing rendition parse
                            // fails the root parse.
                            audioPlayList.parse(callback);
                        }

                        // Notify callback and add it
                        if (callback != null) {
                            callback.onMediaRendition(audioPlayList);
                        }

                        // Add it only once parsed correctly and fired
                        if (mediaRenditions == null) {
                            mediaRenditions = new ArrayList<HlsMediaDescriptor>();
                        }

                        // The parent is set only after the callback has seen the rendition.
                        audioPlayList.parent = this;
                        mediaRenditions.add(audioPlayList);
                    }
                } else if (line.equals("#EXT-X-DISCONTINUITY")) {
                    discontinuity = true;

                    if (callback != null) {
                        callback.onDiscontinuity();
                    }
                } else if (line.startsWith("#EXT-X-TEKSAVVY-FORMAT")) {
                    Map<String, Attribute> formatAttributeMap = (new AttributeParser()).parse(line);
                    if (!formatAttributeMap.isEmpty()) {
                        // The format is the first key of the tag.
                        mediaFormat = formatAttributeMap.keySet().iterator().next();
                    } else {
                        DRMUtilities.logError("PlayList", "Media format tag present but was invalid: " + line, new Object[0]);
                    }
                } else {
                    // Pass original non-empty line unmodified to the callback
                    if (callback != null) {
                        // Blank lines are not passed on.
                        if(line != null && !line.trim().isEmpty()) {
                            callback.onRawLine(line);
                        }
                    }
                }
                line = reader.readLine();
            }

            // If we have quality levels and its the scrambler callback
            // that matters, we have to filter variants
            if (this.qualityLevels != null && callback instanceof PlaylistScramblerCallback) {
                // The callback stopped writing variants itself during parse and is switched back
                // on below. Variants left unmatched vanish from getVariants, and a root left with
                // none fails the check below.
                if (this.variants != null) {
                    List<HlsMediaDescriptor> enabledRenditions = new ArrayList<HlsMediaDescriptor>();

                    // Dont play with this if there is only one variant
                    if(this.variants.size() > 1) {
                        // Keep only those for which a matching bitrate can be found in qualityLevels below
                        for (int i = 0; i < this.qualityLevels.size(); i++) {
                            for (int j = 0; j < this.variants.size(); j++) {

                                int actualBitrate = this.qualityLevels.get(i).mBitRate;
                                // With an offset, (int)(1.10 * (900000 + 100000)) = 1100000 must
                                // equal a variant's bandwidth exactly. Levels are walked in order;
                                // a level without a match writes nothing, and a variant matching
                                // two levels is kept twice.
                                if(this.bitrateOffset != -1) {
                                    actualBitrate = (int)(1.10 * (actualBitrate + this.bitrateOffset));
                                }

                                HlsMediaDescriptor variantPlaylist = this.variants.get(j);
                                if (actualBitrate == variantPlaylist.bandwidth) {
                                    // Mark as enabled
                                    enabledRenditions.add(variantPlaylist);

                                    ((PlaylistScramblerCallback)callback).writeVariantPlaylist(variantPlaylist);
                                    break;
                                }
                            }
                        }
                    } else {
                        enabledRenditions.add(this.variants.get(0));
                        ((PlaylistScramblerCallback)callback).writeVariantPlaylist(this.variants.get(0));
                    }

                    this.variants = enabledRenditions;
                }

                ((PlaylistScramblerCallback)callback).setIncludeVariants(true);
            }

            if (isVariant && callback != null) {
                // The duration is rounded to whole seconds, e.g. 59.6 gives 60.
                callback.onMediaSegmentRange(bitrate, live, segmentCount, Math.round(totalDuration));
            }

            if (callback != null) {
                callback.onPlaylistEnd(this);
            }

            // Drop the cached playlist where it has to be fetched again
            if (isVariant) {

                // If we have a callback, use that for deletion eligibility, otherwise
                // do it for live playlists only
                if(callback != null) {
                    if (!callback.isEnded()) {
                        CacheManager.deleteItem(key);
                    }
                } else {
                    if(isVariant && live) {
                        CacheManager.deleteItem(key);
                    }
                }
            } else {
                // Redirected content is dropped so that it is fetched from the origin again
                if(redirectUrl != null) {
                    CacheManager.deleteItem(cacheKeyFor(this));
                }
            }

            DRMUtilities.logDebug("PlayList", "Playlist parsed in " + (System.currentTimeMillis() - start) + " millisecond(s)");

            // A root playlist without variants is an error
            if (!isVariant && getVariants().isEmpty()) {
                throw new MediaDescriptorParseException("Root playlist does not have any variant playlists available after parsing", url);
            }

            if(isVariant && DRMUtilities.isDetailEnabled()) {
                DRMUtilities.logDebug("PlayList", "Playlist  Information");
                DRMUtilities.logDebug("PlayList", "    Playlist Type:                          %s", isVariant ? "VARIANT" : "ROOT_LOCK");
                if (isVariant) {
                    DRMUtilities.logDebug("PlayList", "    Bandwidth                               %d", bitrate);
                    DRMUtilities.logDebug("PlayList", "    Live:                                   %s", (isVariant && live ? "Yes" : "No"));
                    DRMUtilities.logDebug("PlayList", "    Number of Segments:                     %d", segmentCount);

                    // Live playlist extra info
                    if(isLive() && skipCount > 0) {
                        DRMUtilities.logDebug("PlayList", "    Original Media Sequence Number:         %d", originalMediaSequence);
                        DRMUtilities.logDebug("PlayList", "    Original Media Sequence Number Range:   %d-%d", originalMediaSequence, originalMediaSequence + segmentNumber - 1);
                        DRMUtilities.logDebug("PlayList", "    Number of Segments Skipped:             %d", skipCount);
                    }

                    DRMUtilities.logDebug("PlayList", "    Media Sequence Number:                  %d", mediaSequence);
                    DRMUtilities.logDebug("PlayList", "    Media Sequence Number Range:            %d-%d", mediaSequence, segmentNumber + originalMediaSequence - 1);
                    DRMUtilities.logDebug("PlayList", "    Target Duration                         %d", targetDuration);
                    DRMUtilities.logDebug("PlayList", "    Longest segment:                        %f", longestSegment);
                    DRMUtilities.logDebug("PlayList", "    Shortest segment:                       %f", shortestSegment);
                    DRMUtilities.logDebug("PlayList", "    Total duration:                         %f", totalDuration);
                }
            }

            // Set only after everything succeeds. A retry after a failure reuses the already
            // fetched playlistContent.
            finished = true;

        } catch (DRMAgentException dae) {
            DRMUtilities.logError("PlayList", "Error occurred during parsing: " + dae.getMessage(), dae);
            // Checked DRM exceptions leave this method unchanged and unwrapped.
            CacheManager.deleteItem(key);
            throw sneakyThrow(dae);
        } catch (Exception e) {
            DRMUtilities.logError("PlayList", "Error occurred during parsing: " + e.getMessage(), e);

            // Drop a possibly cached faulty playlist
            CacheManager.deleteItem(key);

            throw sneakyThrow(e);
        }
    }

    public final void setUrlRewriter(UrlRewriter urlRewriter) {
        this.urlRewriter = urlRewriter;
    }

    public final void setParent(HlsMediaDescriptor parent) {
        this.parent = parent;
    }

    public final void setMediaUri(String mediaUri) {
        this.mediaUri = mediaUri;
    }

    public final void setQualityLevels(List<DRMContent.VideoQualityLevel> qualityLevels) {
        this.qualityLevels = qualityLevels;
    }

    @Override
    public final boolean isReady() {
        return finished;
    }

    public final int getBandwidth() {
        return bandwidth;
    }

    public final MediaSegment getFirstSegment() {
        // Throws when segments were never created, e.g. with eagerSegments false; a list emptied
        // by reset throws IndexOutOfBoundsException instead.
        if (segments == null) {
            throw new IllegalStateException("No media segments available");
        }
        return segments.get(0);
    }

    public final String getMediaFormat() {
        return mediaFormat;
    }

    public final URL getRedirectUrl() {
        return redirectUrl;
    }

    public final List<DRMContent.SubtitleTrack> getSubtitleTracks() {
        return subtitleTracks;
    }

    public final Map<String, Attribute> getAttributes() {
        // The empty map is immutable, so callers must not modify the result.
        return attributes == null ? Collections.<String, Attribute>emptyMap() : attributes;
    }

    /**
     * Resets all internal info, including the info set by the parent playlist, so that the
     * playlist can be re-parsed again.
     */
    public final void clearState() {
        // Rewriter, parent, playlistContent, videoQualityLevel and variantAttributes survive this.
        reset();

        finished = false;
        live = true;
        isVariant = false;
        eagerSegments = true;
        eagerLoad = true;

        streamInfTag = null;
        mediaUri = null;
        bitrate = 0;

        mediaSegment = null;

        if(attributes != null) {
            attributes.clear();
        }

        if(audioTracks != null) {
            audioTracks.clear();
        }

        if(subtitleTracks != null) {
            subtitleTracks.clear();
        }

        isRendition = false;
        type = null;
        audioTrack = null;
        subtitleTrack = null;
    }

    /**
     * Allows the bandwidth to be overwritten
     * @param bandwidth the bandwidth
     */
    public final void setBandwidth(int bandwidth) {
        this.bandwidth = bandwidth;
    }

    /**
     * Indicates if this playlist has any variants assigned to it
     * @return true or false depending on whether there is any
     */
    public final boolean hasVariants(){
        return variants != null && !variants.isEmpty();
    }

    public final int getTargetDuration() {
        return targetDuration;
    }

    /**
     * Returns the list of media segments for this media descriptor.
     *
     * @return whatever was found when parsing
     */
    public final List<MediaSegment> getSegments() {
        // The empty list is immutable.
        return segments == null ? Collections.<MediaSegment>emptyList() : segments;
    }

    /**
     * Used to force a download of the playlist
     *
     * <p>
     *     This will cause the playlist to be downloaded and parsed but without providing meaningful content back to
     *     the caller
     * </p>
     */
    public final void load() {
        // Without a callback, variants are added directly and the quality-level filtering is
        // skipped.
        parse(null);
    }

    /**
     * Indicates a bitrate offset should be applied
     * @param offset the offset added to quality level bitrates, or -1 for none
     */
    public final void setBitrateOffset(int offset) {
        this.bitrateOffset = offset;
    }

    /**
     * Gets the list of variants for this playlist if any, otherwise an empty list is returned.
     *
     * @return as described
     */
    public final List<HlsMediaDescriptor> getVariants() {
        return variants == null ? Collections.<HlsMediaDescriptor>emptyList() : variants;
    }

    /**
     * Indicates if this playlist has any segments assigned to it
     * @return true or false depending on whether there is any
     */
    public final boolean hasSegments(){
        return segments != null && !segments.isEmpty();
    }

    /**
     * Returns the list of renditions for this playlist if any, otherwise an empty list is returned.
     *
     * @return as described
     */
    public final List<HlsMediaDescriptor> getRenditions() {
        return mediaRenditions == null ? Collections.<HlsMediaDescriptor>emptyList() : mediaRenditions;
    }

    /**
     * Indicates if this playlist has a playable segment or not<br>
     *
     * <p>
     *     When there are no segments for this playlist, the first variant is parsed and checked,
     *     until segments are found or no variant is left
     * </p>
     *
     *
     * @return true if this media descriptor has at least one playable segment, false otherwise
     */
    public final boolean hasPlayableSegment() {

        // Only playlists flagged isVariant are parsed here, so a root must be parsed beforehand.
        // Each step follows the first variant only, and parse failures propagate.
        HlsMediaDescriptor p = this;
        boolean hasSegment = false;

        do {

            if(p.isVariant) {
                p.parse(null);
            }

            if(p.hasSegments()) {
                hasSegment = p.getMediaSegment() != null;
                break;
            }

            if (p.hasVariants()) {
                p = p.getVariants().get(0);
            } else {
                break;
            }

        } while(true);

        return hasSegment;
    }


    /**
     * Walks the variants and segments of this playlist recursively, evicts a segment from the
     * cache when nothing preloadable was found before it, and drops this playlist from the cache.
     *
     * @return whether any preloadable element was found
     */
    public final boolean prefetch() {

        boolean preloadable = false;

        if(hasVariants()) {
            for(final HlsMediaDescriptor variant : variants) {
                // Once one variant returns true, later variants are not visited at all, neither
                // prefetched nor dropped from the cache.
                preloadable = preloadable || variant.prefetch();
            }
        }

        if(hasSegments()) {
            for(final MediaSegment segment : this.segments) {

                // Only the first segment is evicted, and only when no variant was preloadable:
                // segments a, b, c with no variants evict a and return true.
                if(!preloadable) {
                    segment.evictFromCache();
                }

                preloadable = true;
            }
        }

        // Automatically drop the playlist as well
        CacheManager.deleteItem(cacheKeyFor(this));

        return preloadable;
    }

    public final boolean isLive() {
        // Root playlists never report live.
        return isVariant && live;
    }

    /**
     * Rethrows the given throwable unchanged, also when it is a checked exception.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        // The cast is erased, so the original throwable, checked or not, propagates; "throw
        // sneakyThrow(e)" exists only so the statement type-checks.
        throw (T) throwable;
    }
}
