/*
 * Fetches a Smooth Streaming manifest over HTTP through the cache, or takes its bytes directly,
 * passes them through the media descriptor filter and parses them with a pull parser into a Media
 * tree. Audio and subtitle track lists are built as each StreamIndex element closes. Query methods
 * then pick video, audio and text streams, quality levels and codec private data from the current
 * Media. For live streams, reparseIfStale and reparseLive replace the Media and renumber the new
 * chunks so their indexes continue from the previous parse; lastUpdateTime limits how often that
 * happens. Instances are created only through fromUrl or fromBytes.
 */
package com.obmelia.drmagent.v2.internal.nativeplayer.smooth;

import android.util.Pair;

import com.obmelia.drmagent.v2.DRMAgentException;
import com.obmelia.drmagent.v2.DRMContent.AudioCodec;
import com.obmelia.drmagent.v2.DRMContent.AudioQualityLevel;
import com.obmelia.drmagent.v2.DRMContent.AudioTrack;
import com.obmelia.drmagent.v2.DRMContent.FourCC;
import com.obmelia.drmagent.v2.DRMContent.SubtitleTrack;
import com.obmelia.drmagent.v2.DRMError;
import com.obmelia.drmagent.v2.internal.DRMAgentImpl;
import com.obmelia.drmagent.v2.internal.DRMUtilities;
import com.obmelia.drmagent.v2.internal.cache.CacheManager;
import com.obmelia.drmagent.v2.internal.http.HttpDataRetriever;
import com.obmelia.drmagent.v2.internal.http.HttpDataRetriever.RequestMethod;
import com.obmelia.drmagent.v2.internal.http.HttpDataRetriever.RetrievalRequest;
import com.obmelia.drmagent.v2.internal.http.HttpDataRetriever.RetrievalResult;
import com.obmelia.drmagent.v2.internal.threading.StreamBufferUtils;
import com.obmelia.drmagent.v2.utils.Base64;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Stack;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Smooth Streaming manifest parser.
 */
public final class SmoothStreamingManifestParser
{
    /**
     * Default quality level.
     */
    public static final QualityLevel defaultQualityLevel = new QualityLevel(0);

    /**
     * Time in milliseconds of the last successful parse. reparseIfStale compares it with the clock
     * so that it does not re-fetch too soon.
     */
    private long lastUpdateTime;

    /**
     * Root of the current parse. Each parse builds a new Media and replaces this one only after
     * the whole XML has been read.
     */
    private Media media;

    private List<AudioTrack> audioTracks;
    private List<SubtitleTrack> subtitleTracks;

    /**
     * The URL given at creation, used for cache keys and live re-fetches. redirectUrl holds the
     * last redirect of the first fetch and is what getUrl reports when present.
     */
    private URL url;
    private URL redirectUrl;

    private SmoothStreamingManifestParser(URL url)
    {
        this.url = url;
    }

    /**
     * The range starts at the first chunk's start time and ends at the last chunk's start time
     * plus its duration, in manifest time-scale units. For example, chunks starting at 0 and 40,
     * where the last one lasts 20, give 0 to 60.
     */
    private static Pair<Long, Long> getStreamTimeRange(StreamIndex streamIndex) {
        List<ChunkEntry> chunks = streamIndex.getChunks();
        long startTime = chunks.get(0).startTime;
        long endTime = chunks.get(chunks.size() - 1).startTime + chunks.get(chunks.size() - 1).duration;

        return new Pair<Long, Long>(startTime, endTime);
    }

    /**
     * Scans the whole list and keeps the last chunk with the given index, so a duplicate index
     * resolves to the later entry; returns null when nothing matches.
     */
    static ChunkEntry findChunkByIndex(List<ChunkEntry> chunks, int index) {
        ChunkEntry result = null;
        
        for (ChunkEntry k : chunks) {
            if (k.index == index) {
                result = k;
            }
        }

        // The warning reads the first and last entries of the list to show the range that was
        // searched.
        if (result == null) {
            DRMUtilities.logWarning("SmoothStreamingManifest", "Didn't find chunk with index [%d] among the chunks [%d - %d]",
                    index, chunks.get(0).index, chunks.get(chunks.size() - 1).index);
        }

        return result;
    }

    /**
     * Returns at the first match instead of scanning the whole list as findChunkByIndex does.
     */
    static boolean hasChunkWithIndex(List<ChunkEntry> chunks, int index) {
        for (ChunkEntry chunk : chunks) {
            if (chunk.index == index) {
                return true;
            }
        }

        return false;
    }

    /**
     * Retrieves the manifest for the given url.
     * 
     * @param url URL of the manifest to retrieve.
     * 
     * @return A new instance of the manifest.
     */
    public static SmoothStreamingManifestParser fromUrl(URL url)
    {
        long start = System.currentTimeMillis();
        
        String cacheKey = getCacheKey(url);
            
        // The request is keyed by the manifest's cache key and leaves clearCache false, while
        // reparseIfStale sets it to true for its re-fetch.
        RetrievalRequest request = new RetrievalRequest(cacheKey, RequestMethod.GET, url, 0, true);
        request.clearCache = false;
        
        RetrievalResult result = HttpDataRetriever.retrieve(request, null);
        
        // Only the last URL of the redirect chain is kept; with no redirect, getUrl falls back to
        // the original URL.
        URL redirectUrl = result.redirectUrls.isEmpty()?null:result.redirectUrls.get(result.redirectUrls.size()-1);
        
        SmoothStreamingManifestParser manifest = fromBytes(url, result.data);
        
        // store the redirect url if we have one
        if (redirectUrl != null)
        {
            manifest.redirectUrl = redirectUrl;
        }
        
        // A live manifest changes over time, so its cache entry is deleted right after parsing and
        // a later fetch under the same key does not find this copy.
        if (manifest.isLive())
        {
            DRMUtilities.logDebug("SmoothStreamingManifest", "Live or redirected stream found, will clear the cache");
            
            CacheManager.deleteItem(cacheKey);
        }
        
        return manifest;
    }

    /**
     * Creates a new manifest by parsing the provided bytes assuming they are the XML
     * contents of the manifest.
     *  
     * @param source The manifest source.
     * @param xmlBytes The manifest bytes.
     * 
     * @return A new manifest.
     */
    public static SmoothStreamingManifestParser fromBytes(URL source, byte[] xmlBytes)
    {
        final long start = System.currentTimeMillis();
                
        // The raw bytes pass through the agent's media descriptor filter first. The encoding is
        // then detected on the filtered bytes, because those are the bytes the parser reads.
        byte[] rawData = DRMAgentImpl.filterMediaDescriptor(xmlBytes, source);
        String encoding = DRMUtilities.detectXmlEncoding(rawData);
        
        SmoothStreamingManifestParser manifest = new SmoothStreamingManifestParser(source);
        
        manifest.parseManifest(rawData, encoding);
        
        
        DRMUtilities.logDebug("SmoothStreamingManifest", "SmoothStreaming manifest retrieved and parsed in %d millisecond(s)", System.currentTimeMillis()-start);
        
        // Stamped after parsing, so the staleness window in reparseIfStale starts when the
        // manifest became usable.
        manifest.lastUpdateTime = System.currentTimeMillis();
        
        return manifest;
    }

    static boolean parseBooleanAttribute(XmlPullParser parser, String name)
    {
        // Boolean.parseBoolean gives true only for "true" in any letter case, so a missing
        // attribute reads as false.
        String value = parser.getAttributeValue(null, name);
        
        return Boolean.parseBoolean(value);
    }
    
    static byte[] parseHexAttribute(XmlPullParser parser, String name)
    {
        String value = parser.getAttributeValue(null, name);
        
        // A missing or empty attribute gives null rather than an empty array.
        if (value != null && value.length() > 0)
        {
            return DRMUtilities.hexToBytes(value);
        }
        else
        {
            return null;
        }
    }
    
    /**
     * Parses the string representation of an integer.
     * 
     * @param parser The XML parser.
     * @param name The name of the attribute to retrieve.
     * 
     * @return The value of the attribute or null.
     */
    static Integer parseIntAttribute(XmlPullParser parser, String name) {
        String value = parser.getAttributeValue(null, name);

        Integer result = null;

        if (value != null && value.length() > 0) {
            // The digits are summed as a negative number and the sign is flipped at the end, so
            // the most negative int still fits. For "42", r goes -4 then -42 and the result is 42;
            // for "-7", r becomes -7 and sign 1 keeps it at -7. A missing or empty attribute gives
            // null.
            int n = 1;

            int sign = -1;
            int r = 0;

            int len = value.length();

            // optional sign
            char c = value.charAt(0);
            if (c == '-') {
                sign = 1;
            } else {
                // Here the first character is itself a digit; the loop starts at position 1 either
                // way, so each character is read once.
                r = '0' - c;
            }

            // first digit cannot be sign
            while(n < len) {
                r = r * 10 + '0' - value.charAt(n);
                ++n;
            }

            result = sign * r;
        }

        return result;
    }
    
    /**
     * Parses the string representation of a long integer.
     * 
     * @param parser The XML parser.
     * @param name The name of the attribute to retrieve.
     * 
     * @return The value of the attribute or null.
     */
    static Long parseLongAttribute(XmlPullParser parser, String name)
    {
        String value = parser.getAttributeValue(null, name);
        
        Long result = null;
        
        // This uses the same negative summing as parseIntAttribute, in long arithmetic, so large
        // time-scale timestamps fit; for example "-15" gives r = -15 and sign 1, so the result is
        // -15.
        if (value != null && value.length() > 0)
        {
            int n = 1;
            
            long sign = -1;
            long r = 0;
            
            int len = value.length();
            
            // optional sign
            char c = value.charAt(0);
            if (c == '-')
                sign = 1;
            else
                r = '0' - c;
            
            // first digit cannot be sign
            while(n < len)
            {
                r = r * 10 + '0' - value.charAt(n);
                ++n;
            }
            
            result = sign * r;
        }
        
        return result;
    }
    
    public static String getCacheKey(URL url)
    {
        // One key per manifest URL in the media-descriptor category. fromUrl, reparseIfStale and
        // clearCache all build it the same way, so they address the same cache entry.
        return CacheManager.buildKey(url.toString(), "MEDIA-DESCRIPTOR", null);
    }
    
    static String getAttribute(XmlPullParser parser, String name)
    {
        // Reads the attribute with no namespace; null when absent.
        return parser.getAttributeValue(null, name);
    }
    
    /**
     * Builds one AudioTrack per audio stream index, with one quality level per bitrate. Each
     * level's FourCC is mapped to a codec, ignoring case: AAC or AACL gives AAC-LC, AACH or AACP
     * gives HE-AAC, WMAP gives WMA, and anything else gives UNKNOWN.
     */
    private static void addAudioTrack(StreamIndex stream, List<AudioTrack> audioTracks) {
        List<QualityLevel> qualityLevels = stream.getQualityLevels();
        List<AudioQualityLevel> audioQualityLevels = new ArrayList<>();
        
        Set<AudioCodec> codecs = new HashSet<>();

        for (QualityLevel ql : qualityLevels) {
            AudioQualityLevel aql = new AudioQualityLevel(ql.getBitrate());
            
            String fourCC = ql.getFourCC();
            AudioCodec audioCodec = AudioCodec.UNKNOWN;
            if ("AAC".equalsIgnoreCase(fourCC) || "AACL".equalsIgnoreCase(fourCC)) {
                audioCodec = AudioCodec.AAC_LC;
            } else if ("AACH".equalsIgnoreCase(fourCC) || "AACP".equalsIgnoreCase(fourCC)) {
                audioCodec = AudioCodec.HE_AAC;
            } else if ("WMAP".equalsIgnoreCase(fourCC)) {
                audioCodec = AudioCodec.WMA;
            }
            
            aql.mAudioCodec = audioCodec;

            audioQualityLevels.add(aql);
            
            codecs.add(audioCodec);
        }
        
        AudioTrack audioStream = new AudioTrack(stream.getLanguage(), stream.getName(), audioQualityLevels, Collections.<String, String>emptyMap());
        
        // The track codec is the shared one when all levels agree and MIXED when they differ; for
        // example, levels AACL and AACH give MIXED. A stream with no quality levels gives UNKNOWN.
        if (codecs.size() == 1) {
            audioStream.mAudioCodec = codecs.iterator().next();
        } else if (codecs.size() > 1) {
            audioStream.mAudioCodec = AudioCodec.MIXED;
        } else {
            audioStream.mAudioCodec = AudioCodec.UNKNOWN;
        }

        audioTracks.add(audioStream);
    }

    /**
     * Walks the time range of every stream; only a failure while doing so is logged.
     */
    private static void dumpManifest(SmoothStreamingManifestParser manifest)
    {
        // videoStreams.get(0) throws on a manifest without video; the catch turns that into a
        // warning before the audio and text streams are walked.
        try {
            List<StreamIndex> videoStreams = manifest.media.getVideoStreams();
            List<StreamIndex> audioStreams = manifest.media.getAudioStreams();
            List<StreamIndex> textStreams = manifest.media.getTextStreams();

            getStreamTimeRange(videoStreams.get(0));

            for (StreamIndex audioStream : audioStreams) {
                getStreamTimeRange(audioStream);
            }

            for (StreamIndex textStream : textStreams) {
                getStreamTimeRange(textStream);
            }
        } catch (Exception e) {
            DRMUtilities.logWarning("SmoothStreamingManifest", "Got exception while dumping out manifest info: " + e.getMessage(), e);
        }
    }
    
    /**
     * Low level XML parsing.
     * 
     * @param encoding The manifest encoding.
     * @param in The input stream.
     * @throws IOException Thrown when an I/O error occurs.
     * @throws XmlPullParserException Thrown if the input is not parsable as valid XML.
     */
    private static void parseXml(String encoding, InputStream in, List<AudioTrack> audioTracks, List<SubtitleTrack> subtitleTracks, Stack<Element> elements, Media media) throws IOException, XmlPullParserException
    {
        // depth counts how far the parser is inside an unrecognized element. While it is above
        // zero, start and end tags only move the counter and nothing is pushed or popped, so the
        // element stack stays matched with the known tags.
        int depth = 0;
        
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        XmlPullParser parser = factory.newPullParser();

        // The detected encoding is passed explicitly instead of letting the parser guess it.
        parser.setInput(new BufferedInputStream(in), encoding);
        
        String tagName = null;

        for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next())
        {
            switch (eventType)
            {
                case XmlPullParser.START_TAG:
                {
                    tagName = parser.getName();

                    // Inside an unknown element everything in its content is skipped.
                    if(depth > 0)
                    {
                        DRMUtilities.logWarning("SmoothStreamingManifest", "Currently in an unrecognized element, will ignore child content: " + tagName);

                        
                        ++depth;
                    }
                    else
                    {
                        Element parent = null;
                        
                        if (!elements.isEmpty())
                        {
                            parent = elements.peek();
                        }
                        
                        Element element;
                        
                        // The root element reuses the Media passed in by the caller, so the caller
                        // receives everything attached to it without a return value.
                        if("SmoothStreamingMedia".equals(tagName))
                        {
                            assert(elements.isEmpty());
                            
                            element = media;
                        }
                        else if("StreamIndex".equals(tagName))
                        {
                            element = new StreamIndex();
                        }
                        else if("c".equals(tagName))
                        {
                            element = new ChunkEntry();
                        }
                        else if("f".equals(tagName))
                        {
                            element = new Fragment();
                        }
                        else if ("QualityLevel".equals(tagName))
                        {
                            element = new QualityLevel();
                        }
                        else if ("Protection".equals(tagName))
                        {
                            element = new Protection();
                        }
                        else if ("CustomAttributes".equals(tagName))
                        {
                            element = new CustomAttributes();
                        }
                        else if ("Attribute".equals(tagName))
                        {
                            element = new Attribute();
                        }
                        else if ("ProtectionHeader".equals(tagName))
                        {
                            element = new ProtectionHeader();
                        }
                        else
                        {
                            // Counting starts at this tag, so its matching end tag brings depth
                            // back to zero.
                            ++depth;
                            
                            DRMUtilities.logWarning("SmoothStreamingManifest", "Unrecognized element, will ignore content: " + tagName);
                            
                            
                            element = null;
                        }

                        if (element != null)
                        {
                            elements.push(element);

                            element = elements.peek();

                            // Attributes are read while the parser is still on the start tag,
                            // since XmlPullParser reports attribute values only for START_TAG
                            // events.
                            element.parseAttributes(parser);
                        }
                    }
                    
                    break;
                }
                
                case XmlPullParser.TEXT:
                {
                    final String tag = parser.getText();
                    
                    // Whitespace-only text between tags is dropped. Any other text goes to the
                    // innermost known element, whose default addText throws for elements that take
                    // no text.
                    if (depth == 0 && tag != null && tag.trim().length() > 0)
                        elements.peek().addText(tag);
                    
                    break;
                }
                
                case XmlPullParser.END_TAG:
                {
                    if(depth > 0)
                    {
                        DRMUtilities.logWarning("SmoothStreamingManifest", "Leaving unrecognized element: " + tagName + "(" + depth + ")");
                        
                        
                        --depth;
                    }
                    else
                    {
                        // This pop pairs with the push made at the start tag of the same known
                        // element.
                        Element current = elements.pop();
                        
                        if (current instanceof StreamIndex) {
                            StreamIndex streamIndex = (StreamIndex) current;
                            
                            // Tracks are built when a StreamIndex closes, because by then all its
                            // QualityLevel children have closed and been offered to it.
                            if ("audio".equals(streamIndex.getType())) {
                                addAudioTrack(streamIndex, audioTracks);
                            } else if ("text".equals(streamIndex.getType())) {
                                SubtitleTrack st = new SubtitleTrack(streamIndex.getLanguage(), streamIndex.getName(), DRMUtilities.subtitleTrackTypeFor(streamIndex.getSubtype()), Collections.<String, String> emptyMap());
                                
                                FourCC val = FourCC.UNKNOWN;
                                
                                // The subtitle FourCC comes from the first quality level only:
                                // TTML or DFXP, ignoring case, and UNKNOWN otherwise.
                                QualityLevel qualityLevel = streamIndex.getQualityLevels().get(0);
                                if ("TTML".equalsIgnoreCase(qualityLevel.getFourCC())) {
                                    val = FourCC.TTML;
                                } else if ("DFXP".equalsIgnoreCase(qualityLevel.getFourCC())) { 
                                    val = FourCC.DFXP;
                                }
                                
                                st.mFourCC = val;
                                
                                subtitleTracks.add(st);
                            }
                            
                        }
                        
                        // The closed element is offered to its parent, which may refuse it through
                        // acceptsChild. The root has no parent and stays with the caller.
                        if (!elements.isEmpty()) {
                            Element parent = elements.peek();
                            if (parent.acceptsChild(current)) {
                                parent.addChild(current);
                            }
                        }
                        
                        // Post-processing runs after the element has already been handed to its
                        // parent.
                        current.onEndElement();
                    }
                    break;
                }
                
                default:
                    break;
            }
        }
        
        // clean up
        parser.setInput(null);
    }

    // Carries the chunk indexes of the old manifest over to the chunks of the new one after a live re-parse
    private void reconcileStreams(List<StreamIndex> oldManifestStreamIndexes, List<StreamIndex> newManifestStreamIndexes) {
        // Each new stream must have an old stream with the same name, otherwise the re-parse fails
        // with DRMAgentException.
        for (StreamIndex newStreamIndex : newManifestStreamIndexes) {
            final String streamIndexName = newStreamIndex.getName();

            StreamIndex oldStreamIndex = null;

            // find the corresponding old stream index in order to get the reference for the chunks
            for (StreamIndex candidateStreamIndex : oldManifestStreamIndexes) {
                if (candidateStreamIndex.getName().equals(streamIndexName)) {
                    DRMUtilities.logDebug("SmoothStreamingManifest", "Reparsing a Live stream: identified the old stream index [%s]", streamIndexName);

                    oldStreamIndex = candidateStreamIndex;

                    break;
                }
            }

            if (oldStreamIndex == null) {
                throw new DRMAgentException("Error after reparsing a Live stream: the new stream doesn't contain the stream index [ " + streamIndexName + " ] anymore.");
            }

            // The new first chunk is looked up in the old list by start time; the index of the
            // matching old chunk becomes the base for numbering.
            ChunkEntry newStreamIndexFirstChunk = newStreamIndex.getChunks().get(0);

            Integer firstNewChunkIndex = null;

            // For example, old chunks indexed 10 to 14 and starting at 100, 120, 140, 160 and 180,
            // with a new first chunk starting at 140, give base 12; the new chunks then become 12,
            // 13, 14 and so on.
            for (ChunkEntry oldStreamIndexChunk : oldStreamIndex.getChunks()) {

                // We found a match, that means we overlap
                if (newStreamIndexFirstChunk.startTime.equals(oldStreamIndexChunk.startTime)) {

                    firstNewChunkIndex = oldStreamIndexChunk.index;

                    DRMUtilities.logDebug("SmoothStreamingManifest", "Reparsing a Live stream: identified the first new chunk index [%d] (position [%d] in the old array.",
                            firstNewChunkIndex, oldStreamIndex.getChunks().indexOf(oldStreamIndexChunk));

                    break;
                }
            }

            // Without an overlap there are three cases. A new start before the old last start
            // throws. A start exactly at the old end continues after the old last index. Any other
            // gap is only logged.
            if (firstNewChunkIndex == null) {
                ChunkEntry oldStreamIndexLastChunk = oldStreamIndex.getChunks().get(oldStreamIndex.getChunks().size() - 1);
                Long oldStreamLastChunkStartTime = oldStreamIndexLastChunk.startTime;

                // If the new start is before the last old timestamp something went really wrong, we throw
                if (newStreamIndexFirstChunk.startTime < oldStreamLastChunkStartTime) {
                    throw new DRMAgentException("Error after reparsing a Live stream: first new chunk index cannot be identified for stream index name [" + streamIndexName + "].");
                }

                // It may appear just that it's the very next, that way we have perfect match
                else if (newStreamIndexFirstChunk.startTime.equals(oldStreamLastChunkStartTime + oldStreamIndexLastChunk.duration)) {
                    firstNewChunkIndex = oldStreamIndexLastChunk.index + 1;

                    DRMUtilities.logDebug("SmoothStreamingManifest",
                            "Reparsing a Live stream: the first new chunk index [%d] is the very next after the old last chunk.", firstNewChunkIndex);
                } else {
                    // 'timeOffset' is the time difference in Smooth Streaming TIMESCALE format
                    final long timeOffset = (newStreamIndexFirstChunk.startTime - oldStreamLastChunkStartTime - oldStreamIndexLastChunk.duration);
                    // The gap is converted from time-scale units to milliseconds; with a time
                    // scale of 10000000, a gap of 20000000 units logs 2000 ms. In this case the
                    // new chunks keep the indexes they had after parsing.
                    DRMUtilities.logWarning("SmoothStreamingManifest",
                            "Error after reparsing a Live stream: The old and new stream indexes name [%s] do not overlap, the difference is: [%d] ms.", streamIndexName,
                            timeOffset * 1000 / media.getTimeScale());
                }
            }

            // Indexes are assigned consecutively from the base, overwriting whatever the parse
            // left in them.
            if (firstNewChunkIndex != null) {
                int chunkIndex = firstNewChunkIndex;

                for (ChunkEntry newChunk : newStreamIndex.getChunks()) {
                    newChunk.index = chunkIndex++;
                }
            }
        }
    }

    /**
     * Lengthy re-parsing operation happens here, doing in-place re-parse
     */
    private void reparse(byte[] bytes)
    {
        // The previous media is kept only for comparison. parseManifest below replaces media,
        // audioTracks and subtitleTracks before any live check, so a later throw leaves the new
        // parse in place.
        Media previousMedia = this.media;
        
        parseManifest(bytes, DRMUtilities.detectXmlEncoding(bytes));
        
        // The live checks and the renumbering run only when the previous manifest was live; a
        // re-parse of non-live content just replaces it.
        if (previousMedia.isLive())
        {
            // If the new one we have now is not live stream anymore we throw an exception
            if (!media.isLive())
            {
                DRMUtilities.logWarning("SmoothStreamingManifest", "Error after reparsing a Live stream: the new stream is not \"Live\" anymore.");
                throw new DRMAgentException("Error after reparsing a Live stream: the new stream is not \"Live\" anymore.");
            }
            
            // Starts the check of the chunks, we check the first video stream
            int streamIndex = 0;
            
            // We pick the start time of the first chunk of both old and new streams
            Long previousStartTime = previousMedia.getVideoStreams().get(streamIndex).getChunks().get(0).startTime;
            Long newStartTime = media.getVideoStreams().get(0).getChunks().get(0).startTime;
            
            // An unchanged first video start time is only logged; the reconciliation still runs.
            if (previousStartTime.equals(newStartTime))
            {
                DRMUtilities.logWarning("SmoothStreamingManifest", "Manifest seems to not have updated, maybe the encoder is gone: %d == %d", previousStartTime, newStartTime);
            }
            
            // Video, audio and text streams are reconciled separately, each matched by stream name
            // within its own kind.
            reconcileStreams(previousMedia.getVideoStreams(), media.getVideoStreams());
            reconcileStreams(previousMedia.getAudioStreams(), media.getAudioStreams());
            reconcileStreams(previousMedia.getTextStreams(), media.getTextStreams());
        }
    }
    
    /**
     * Parses the manifest from the provided bytes.
     * 
     * @param bytes The bytes representing the XML document.
     */
    private void parseManifest(byte[] bytes, String encoding)
    {
        // Parsing fills local objects that are assigned to the fields only after parseXml returns,
        // so a failed parse keeps the previous media and track lists.
        InputStream in = new ByteArrayInputStream(bytes);
        
        List<AudioTrack> audioTracks = new ArrayList<>();
        List<SubtitleTrack> subtitleTracks = new ArrayList<>();
        
        try
        {
            Stack<Element> element = new Stack<Element>();
            Media media = new Media();
            
            parseXml(encoding, in, audioTracks, subtitleTracks, element, media);

            
            this.media = media;
            this.audioTracks = audioTracks;
            this.subtitleTracks = subtitleTracks;
            
            if (DRMUtilities.isDebugEnabled())
            {  
                dumpManifest(this);
            }
        }
        catch (DRMAgentException e)
        {
            // A DRMAgentException is rethrown unchanged. Any other failure, such as malformed XML
            // or an I/O error, is wrapped with MEDIA_DESCRIPTOR_PARSE_ERROR.
            DRMUtilities.logWarning("SmoothStreamingManifest", "Error while parsing XML: " + e.getMessage(), e);
            
            throw e;
        }
        catch (Exception e)
        {
            DRMUtilities.logWarning("SmoothStreamingManifest", "Error while parsing XML: " + e.getMessage(), e);
            
            throw new DRMAgentException("Error while parsing XML: " + e.getMessage(), DRMError.MEDIA_DESCRIPTOR_PARSE_ERROR, e);
        }
    }
    
    /**
     * Returns the time scale of the manifest.
     * 
     * @return The time scale.
     */
    public final int getTimeScale()
    {
        return media.getTimeScale();
    }

    /**
     * Returns the duration of the streaming.
     * 
     * @return The duration of the streaming.
     */
    public final long getDuration()
    {
        return media.getDuration();
    }
    
    /**
     * Returns the protection information.
     * 
     * @return The protection information.
     */
    public final Protection getProtection()
    {
        return media.getProtection();
    }
    
    /**
     * Finds a specified quality level among the available quality
     * levels.
     * 
     * @param qualityIndex The bitrate of the quality level.
     * 
     * @return The found quality level or quality level at index 0
     * if the quality level wasn't found.
     */
    public final QualityLevel findQualityLevel(int qualityIndex, String key, String value) {
        // Only the first video stream is searched. When key and value are both given, the levels
        // whose custom attribute key equals value are preferred; when none match or the filter is
        // off, all levels are used.
        StreamIndex videoStreamIndex = media.getVideoStreams().get(0);
        
        List<QualityLevel> qualityLevels = new ArrayList<>();
        if (key != null && value != null) {
            for (QualityLevel l : videoStreamIndex.getQualityLevels()) {
                if (value.equals(l.getCustomAttributes().get(key))) {
                    qualityLevels.add(l);
                }
            }
        }
        
        if (qualityLevels.isEmpty()) {
            qualityLevels.addAll(videoStreamIndex.getQualityLevels());
        }
        
        QualityLevel qualityLevel = null;
        
        // The first level whose bitrate equals qualityIndex wins; otherwise the first level of the
        // list is returned. For example, asking for 1500000 among 800000 and 3000000 returns the
        // 800000 level.
        for (QualityLevel l : qualityLevels) {
            if (l.getBitrate() == qualityIndex) {
                qualityLevel = l;
                
                break;
            }
        }
        
        if (qualityLevel == null) {
            qualityLevel = qualityLevels.get(0);
            
        }
        
        return qualityLevel;
        
    }

    public final QualityLevel findQualityLevelByBitrate(String streamIndexName, int qualityBitrate) {
        StreamIndex audioStreamIndex = getAudioStream(streamIndexName);
        if (audioStreamIndex == null) {
            throw new DRMAgentException("No audio track found with name " + streamIndexName);
        }
        
        List<QualityLevel> levels = audioStreamIndex.getQualityLevels();

        // there are scenarios where there are no quality level defined for the audio stream
        // in which case we return no quality level
        if (levels.isEmpty() || qualityBitrate != 0) {
            for (QualityLevel l : levels) {
                if (l.getBitrate() == qualityBitrate) {
                    return l;
                }
            }
        } else {
            return levels.get(0);
        }
        
        return null;

    }
    
    /**
     * A null name returns the first audio stream. A name that matches no stream still returns the
     * stream when there is exactly one, and null when there are several or none.
     */
    public final StreamIndex getAudioStream(String streamIndexName) {
        List<StreamIndex> audioStreamIndexes = media.getAudioStreams();
        
        StreamIndex audioStreamIndex = null;
        
        if (!audioStreamIndexes.isEmpty()) {
            if(streamIndexName == null) {
                audioStreamIndex = audioStreamIndexes.get(0);
            } else {
                // trying to find the streamIndex among all of them
                for (StreamIndex s : audioStreamIndexes) {
                    if (streamIndexName.equals(s.getName())) {
                        audioStreamIndex = s;
                        break;
                    }
                }
                
                if (audioStreamIndex == null) {
                    if (audioStreamIndexes.size() == 1) {
                        DRMUtilities.logWarning("SmoothStreamingManifest", "Have a unmatched stream name '%s' and only a single audio stream, will return that", streamIndexName);
                       
                        audioStreamIndex = audioStreamIndexes.get(0);   
                    } else {
                        DRMUtilities.logWarning("SmoothStreamingManifest", "Have a unmatched stream name '%s' and multiple streams, will return null", streamIndexName);
                    }
                }
            }
        } else {
            DRMUtilities.logWarning("SmoothStreamingManifest", "Have a unmatched stream name '%s' and multiple streams, will return null", streamIndexName);
        }

        return audioStreamIndex;
    }
    
    public final Integer getLookAheadFragmentCount()
    {
        return media.getLookAheadFragmentCount();
    }

    public final Long getDvrWindowLength()
    {
        return media.getDvrWindowLength();
    }

    public final URL getUrl() {
        // if there is a redirect we return it otherwise the original one
        return this.redirectUrl != null?this.redirectUrl:this.url;
    }

    public final List<StreamIndex> getAudioStreams()
    {
        return media.getAudioStreams();
    }

    public final void validate() {
        List<StreamIndex> videoStreams = media.getVideoStreams();
        List<StreamIndex> audioStreams = media.getAudioStreams();

        // Throws MEDIA_NO_STREAMS_AVAILABLE when both lists are empty and
        // MEDIA_NO_AUDIO_STREAM_AVAILABLE when only audio is missing, so a video-only manifest is
        // rejected while an audio-only one passes.
        if (videoStreams.isEmpty() && audioStreams.isEmpty()) {
            throw new DRMAgentException("No streams available", DRMError.MEDIA_NO_STREAMS_AVAILABLE);
        }

        if (audioStreams.isEmpty()) {
            throw new DRMAgentException("No audio stream available", DRMError.MEDIA_NO_AUDIO_STREAM_AVAILABLE);
        }
    }

    public final void reparseLive(InputStream inputStream) {
        
        // Used when the caller already holds the new manifest's stream. The bytes are buffered
        // completely before reparse, and lastUpdateTime is refreshed only after the reparse
        // returns.
        DRMUtilities.logDebug("SmoothStreamingManifest", "Reparsing the Live stream for URL [%s]", url);
        
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        
        StreamBufferUtils.copyStream(inputStream, baos, 0, 16555);
        
        reparse(baos.toByteArray());
        
        lastUpdateTime = System.currentTimeMillis();
    }
    
    public final void checkVideoCodecs(String ...supportedCodecs) {
        if (media.getVideoStreams().size() != 0) {
            // Every quality level of the first video stream must have a FourCC equal, case
            // sensitive, to one of the supported codecs; the first mismatch throws
            // MEDIA_UNSUPPORTED_CODEC. With no video streams nothing is checked.
            for (QualityLevel quality : getVideoStream().getQualityLevels()) {
                boolean found = false;
                for (int i = 0; i < supportedCodecs.length; i++) {
                    if (supportedCodecs[i].equals(quality.getFourCC())) {
                        found = true;
                        break;
                    }
                }

                if(!found) {
                    throw new DRMAgentException("Invalid video codec: " + quality.getFourCC(), DRMError.MEDIA_UNSUPPORTED_CODEC);
                }
            }
        }
    }

    public final boolean reparseIfStale() {
        
        final boolean result;
        
        // The largest chunk duration of the first video stream is taken as seconds, multiplied by
        // 1000 and compared with the elapsed milliseconds. A maximum of 2 gives 2000 ms, so a
        // re-fetch happens only once 4000 ms have passed since the last parse.
        int chunkDurationMs = (int)(media.getVideoStreams().get(0).getMaxChunkDuration() * 1000);

        if (System.currentTimeMillis() - this.lastUpdateTime < chunkDurationMs * 2) {
            DRMUtilities.logDebug("SmoothStreamingManifest", "Very agressive re-parse, will simply re-use existing manifest without reparsing");
            
            result = false;
        } else {
            DRMUtilities.logDebug("SmoothStreamingManifest", "Reparsing the Live stream for URL [%s]", url);
            
            final String cacheKey = getCacheKey(url);
            
            // The re-fetch sets clearCache, unlike fromUrl, and passes the bytes through the same
            // media descriptor filter before reparse.
            final RetrievalRequest request = new RetrievalRequest(cacheKey, RequestMethod.GET, url, 0, false);
            request.clearCache = true;
            
            final byte[] rawData = HttpDataRetriever.retrieve(request, null).data;
            
            reparse(DRMAgentImpl.filterMediaDescriptor(rawData, url));
            
            // Updated only after reparse returns, so when a reparse throws the next call sees the
            // old time and fetches again.
            this.lastUpdateTime = System.currentTimeMillis();

            result = true;
        }
        
        
        
        return result;
    }
    
    public final byte[] getCodecPrivateData() {
        byte[] codecPrivateData = null;

        // Returns null when the manifest has no Protection element or when the header data fails
        // to decode as Base64; otherwise returns the decoded header bytes.
        if (hasProtection()) {
            try {
                // the protection header data is passed back BASE64 decoded
                codecPrivateData = Base64.decode(media.getProtection().getHeader().data);
            } catch (IOException e) {
                DRMUtilities.logWarning("SmoothStreamingManifest", "Error while decoding", e);
            }
        }
        
        return codecPrivateData;
    }

    public final byte[] getQualityLevelData(int qualityIndex, String key, String value)
    {
        QualityLevel qualityLevel = findQualityLevel(qualityIndex, key, value);
        
        return qualityLevel.getCodecPrivateData();
    }

    public final byte[] buildCodecPrivateData(String audioStreamIndexName) {
        // Bitrate 0 selects the first quality level of the named audio stream, following the
        // fallback rules of getAudioStream and findQualityLevelByBitrate; no level gives null.
        final QualityLevel audioQualityLevel = findQualityLevelByBitrate(audioStreamIndexName, 0);

        if (audioQualityLevel == null) {
            return null;
        }

        byte[] codecPrivateData;

        // if the quality level carries no codecPrivateData, we build it from the sampling rate and channel count
        if (audioQualityLevel.getCodecPrivateData() != null) {
            codecPrivateData = audioQualityLevel.getCodecPrivateData();
        } else {
            // Without codec data, a two-byte AAC configuration is built from the profile, the
            // sampling frequency index and the channel count.
            final int audioProfile = AacProfile.LC;

            final int amsSamplingFrequencyIndex;

            // checking the SamplineRate value and finding the correct Sampling Frequency Index
            switch (audioQualityLevel.getSamplingRate()) {
                // Sampling rates map to the MPEG-4 sampling frequency index table. Any other rate
                // gives -1, and that makes the result null.
                case 96000:
                    amsSamplingFrequencyIndex = 0;
                    break;
                case 88200:
                    amsSamplingFrequencyIndex = 1;
                    break;
                case 64000:
                    amsSamplingFrequencyIndex = 2;
                    break;
                case 48000:
                    amsSamplingFrequencyIndex = 3;
                    break;
                case 44100:
                    amsSamplingFrequencyIndex = 4;
                    break;
                case 32000:
                    amsSamplingFrequencyIndex = 5;
                    break;
                case 24000:
                    amsSamplingFrequencyIndex = 6;
                    break;
                case 22050:
                    amsSamplingFrequencyIndex = 7;
                    break;
                case 16000:
                    amsSamplingFrequencyIndex = 8;
                    break;
                case 12000:
                    amsSamplingFrequencyIndex = 9;
                    break;
                case 11025:
                    amsSamplingFrequencyIndex = 10;
                    break;
                case 8000:
                    amsSamplingFrequencyIndex = 11;
                    break;
                case 7350:
                    amsSamplingFrequencyIndex = 12;
                    break;

                default:
                    amsSamplingFrequencyIndex = -1;
            }

            // Zero or negative channel counts also leave the result null, just like an unmapped
            // sampling rate.
            if (amsSamplingFrequencyIndex != -1 && audioQualityLevel.getChannels() > 0) {
                // The profile starts at bit 11, the frequency index at bit 7 and the channel count
                // at bit 3. With a profile value of 2, 44100 Hz (index 4) and 2 channels, this
                // gives 4096 + 512 + 16 = 4624, hex string 1210.
                final int audioSpecificConfig = (audioProfile << 11) + (amsSamplingFrequencyIndex << 7) + (audioQualityLevel.getChannels() << 3);

                final String s = Integer.toHexString(audioSpecificConfig);

                codecPrivateData = DRMUtilities.hexToBytes(s);
            } else {
                // Otherwise we just leave NULL
                codecPrivateData = null;
            }
        }

        return codecPrivateData;
    }

    public final StreamIndex getFirstAudioStream() {
        // Throws IndexOutOfBoundsException when the manifest has no audio stream.
        return media.getAudioStreams().get(0);
    }

    public final void checkAudioCodecs(String... audioCodecMaskArray) {
        if (media.getAudioStreams().size() != 0) {
            // Unlike checkVideoCodecs, every audio stream is checked, not just the first, and each
            // FourCC must exactly match one of the given codecs.
            for (StreamIndex audioStreamIndex : media.getAudioStreams()) {
                for (QualityLevel audioQualityLevel : audioStreamIndex.getQualityLevels()) {
                    boolean qualityLevelIsSupported = false;
                    for (int i = 0; i < audioCodecMaskArray.length; i++) {
                        if (audioCodecMaskArray[i].equals(audioQualityLevel.getFourCC())) {
                            qualityLevelIsSupported = true;
                            break;
                        }
                    }

                    if(!qualityLevelIsSupported) {
                        throw new DRMAgentException("Invalid audio codec: " + audioQualityLevel.getFourCC(), DRMError.MEDIA_UNSUPPORTED_CODEC);
                    }
                }

            }
        }
    }

    public final URL getOriginalUrl() {
        return this.url;
    }

    public final List<QualityLevel> getQualityLevels() {
        List<QualityLevel> qualityLevels;
        
        // Returns the first video stream's own list, or an empty immutable list when there is no
        // video.
        if (media.getVideoStreams().isEmpty()) {
            qualityLevels = Collections.emptyList();
        } else {
            qualityLevels = media.getVideoStreams().get(0).getQualityLevels(); 
        }
        
        return qualityLevels;
    }

    public final void clearCache() {
        // Deletes the entry that fromUrl may have cached under the original URL's key, never one
        // under the redirect URL.
        CacheManager.deleteItem(getCacheKey(url));
    }

    public final boolean isLive() {
        return media.isLive();
    }

    public final StreamIndex getTextStreamByName(String streamIndexName) {
        List<StreamIndex> textStreamIndexes = media.getTextStreams();
        
        StreamIndex result = null;
        
        if (!textStreamIndexes.isEmpty())
        {
            // A null name gives the first text stream. Unlike getAudioStream, a name that matches
            // nothing gives null even when there is only one text stream.
            if(streamIndexName == null) {
                result = textStreamIndexes.get(0);
            }
            else {
                // trying to find the streamIndex among all of them
                for (StreamIndex s : textStreamIndexes) {
                    if (streamIndexName.equals(s.getName())) {
                        result = s;
                        break;
                    }
                }
            }
        }
        
        return result;
    }

    public final StreamIndex getTextStreamByLanguage(String requestedLanguage) {
        List<StreamIndex> textStreamIndexes = media.getTextStreams();

        StreamIndex foundIndex = null;
        
        if (!textStreamIndexes.isEmpty()) {
            // The language must match exactly. A null language picks the first text stream, while
            // no match or no text streams give null.
            if (requestedLanguage == null) {
                foundIndex = textStreamIndexes.get(0);
            } else {
                for (StreamIndex streamIndex : textStreamIndexes) {
                    if (requestedLanguage.equals(streamIndex.getLanguage())) {
                        foundIndex = streamIndex;
                        
                        break;
                    }
                }
            }
        }
        
        return foundIndex;
    }

    public final List<AudioTrack> getAudioTracks() {
        // Returns the list built by the latest parse; a reparse assigns new lists and does not
        // change this one.
        return audioTracks;
    }

    public final boolean hasNoStreams()
    {
        // Only video streams count, so an audio-only manifest reports no streams here even though
        // validate accepts it.
        return media.getVideoStreams()==null||media.getVideoStreams().isEmpty();
    }

    public final List<SubtitleTrack> getSubtitleTracks()
    {
        return subtitleTracks;
    }

    public final boolean hasTextStreams()
    {
        return !media.getTextStreams().isEmpty();
    }

    public final List<StreamIndex> getTextStreams()
    {
        return media.getTextStreams();
    }

    public final boolean hasProtection()
    {
        return media.getProtection()!=null;
    }

    public final StreamIndex getVideoStream()
    {
        // The first video stream; throws IndexOutOfBoundsException when there is none.
        return media.getVideoStreams().get(0);
    }
}
