/*
 * Rebuilds an HLS playlist as text in memory while a parser reports its events, swapping segment,
 * variant and rendition URLs for ones built by URLMapper and registering each segment with the
 * mapper under the uuid. onPlaylistStart opens a fresh buffer headed by #EXTM3U and pushes any
 * buffer already open, so a nested playlist can be written in between; onPlaylistEnd flushes and
 * closes the current buffer and pops its parent back. Every other event appends lines to
 * currentOutput, so onPlaylistStart must come first. Variants whose quality level is omitted are
 * returned as null and never written.
 */
package com.obmelia.drmagent.v2.internal.playlist;

import com.obmelia.drmagent.v2.DRMAgentException;
import com.obmelia.drmagent.v2.DRMContent;
import com.obmelia.drmagent.v2.DRMContentType;
import com.obmelia.drmagent.v2.DRMError;
import com.obmelia.drmagent.v2.internal.DRMUtilities;
import com.obmelia.drmagent.v2.internal.media.MediaSegment;
import com.obmelia.drmagent.v2.internal.nativeplayer.MappedEntry;
import com.obmelia.drmagent.v2.internal.nativeplayer.MappedEntryType;
import com.obmelia.drmagent.v2.internal.nativeplayer.NativePlayer;
import com.obmelia.drmagent.v2.internal.nativeplayer.URLMapper;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.URL;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Callback for rewriting playlists into obfuscated/transformed playlists.
 */
public class PlaylistScramblerCallback extends BasePlaylistCallback {

    /**
     * Group 1 needs digits, a dot and 1 to 5 decimals, and group 2 takes the rest after the comma:
     * "#EXTINF:9.97,title" gives "9.97" and "title", while an integer duration such as
     * "#EXTINF:10," does not match.
     */
    public static final Pattern EXTINF_PATTERN = Pattern.compile("^\\#EXTINF:(\\d{1,}\\.\\d{1,5}),(.*)");
    /**
     * Holds the outputs of parent playlists while a nested playlist is being written.
     */
    private Stack<Output> outputStack = new Stack<Output>();
    /**
     * Null until the first onPlaylistStart; every handler appends to it.
     */
    private Output currentOutput;
	private String logTag = "PlaylistScramblerParserCallback";
	// if set to true round all extinf durations
	private boolean roundDurations = false;
	/**
	 * Applied only to the BANDWIDTH value in writeVariantPlaylist; the default of 1 leaves the
	 * value unchanged.
	 */
	private float durationScale = 1f;
	/**
	 * Empty by default; handed to NativePlayer.isOmittedVideoLevel to decide which variants are
	 * dropped.
	 */
	private List<DRMContent.VideoQualityLevel> qualityLevels = Collections.emptyList();
	/**
	 * When false, variants that are kept are still returned but produce no output lines.
	 */
	private boolean includeVariants = true;
	/**
	 * Key under which every segment mapping is registered with URLMapper.
	 */
	private UUID uuid;

	/**
	 * Pairs the byte buffer with the writer layered over it; the writer buffers text, so the byte
	 * buffer holds everything only after a flush.
	 */
	private final class Output {

        ByteArrayOutputStream buffer;
        Writer writer;
        
    }
	
	public PlaylistScramblerCallback(UUID uuid)
	{
		this.uuid = uuid;
	}

	@Override
	public final HlsMediaDescriptor onMediaRendition(HlsMediaDescriptor renditionPlaylist)
	{
	    // Assumes a TYPE attribute is present, because type.value is read before the try and any
	    // exception from it goes to the caller instead of being logged.
	    Map<String, Attribute> attrs = renditionPlaylist.getAttributes();
	    Attribute type = attrs.get("TYPE");
	    DRMUtilities.logDebug(logTag, "Media playlist of type %s found", type.value);
	    
		// write media entry to the cyphered playlist
		try {
			currentOutput.writer.append("#EXT-X-MEDIA");
			currentOutput.writer.append(':');

			// iterate over all attributes and write them out
			Iterator<Map.Entry<String, Attribute>> it = attrs.entrySet().iterator();
			while (it.hasNext()) {
			    Map.Entry<String, Attribute> entry = it.next();
	            // The text written comes from the attribute's own name, not from the map key.
	            String key = entry.getValue().name;
	            // if this is an URI line rebuild the output
	            if ("URI".equals(key))
	            {
	                
	                // The rendition URI is replaced by the mapped URL built from the rendition's
	                // own URL with an m3u8 hint, and it is written in quotes.
	                String url = URLMapper.buildUrl(renditionPlaylist.getUrl().toString(), "m3u8");

	                currentOutput.writer.append("URI");
	                currentOutput.writer.append('=');
	                currentOutput.writer.append("\"" + url + "\"");
	            }
	            else 
	            {
	                currentOutput.writer.append(key);
	                currentOutput.writer.append('=');
	                
	                String value = entry.getValue().extra;
	                if ("DEFAULT".equals(key) || "AUTOSELECT".equals(key))
	                {
	                    value = entry.getValue().value;
	                }
	                currentOutput.writer.append(value);
	            }
	            
	            // Commas go only between attributes, never after the last one, and the order
	            // follows the map's iteration order.
	            if (it.hasNext())
	            {
	                currentOutput.writer.append(',');
	            }
	        }
			
			currentOutput.writer.append('\n');
		} catch (Exception e) {
			DRMUtilities.logError(logTag, "Error while variant playlist found: " + e.getMessage(), e);
		}
		// The descriptor is always returned, so renditions are never dropped here, even when
		// writing failed.
		return renditionPlaylist;
	}

	public final void setDurationScale(float durationScale)
	{
		this.durationScale = durationScale;
	}

	@Override
	public final void setVersion(int targetVersion)
	{
		// super is not called, so the inherited version field keeps its default; the same holds
		// for setTargetDuration and setMediaSequence.
		try {
			currentOutput.writer.append("#EXT-X-VERSION");
			currentOutput.writer.append(':');
			currentOutput.writer.append(Integer.toString(targetVersion));
			currentOutput.writer.append('\n');
		} catch (Exception e) {
			DRMUtilities.logError(logTag, "Error while version found: " + e.getMessage(), e);
		}
	}

	@Override
    public void onPlaylistType(int type, String value)
    {
        super.onPlaylistType(type, value);
        try {
            // The value is written verbatim as the whole line; the int type is not used in the
            // output.
            currentOutput.writer.append(value);
            currentOutput.writer.append('\n');
        } catch (IOException e) {
            DRMUtilities.logError(logTag, "Error while playlist type found: " + e.getMessage(), e);
        }
    }

    @Override
    public void onEncryptionKey(EncryptionKey key)
    {
        super.onEncryptionKey(key);
        try {
			currentOutput.writer.append("#EXT-X-KEY");
			currentOutput.writer.append(':');
			currentOutput.writer.append("METHOD");
			currentOutput.writer.append('=');
			// METHOD is written unquoted, and URI and IV follow only when non-null, so a key with
			// neither gives "#EXT-X-KEY:METHOD=" plus the method alone.
			currentOutput.writer.append(key.getMethod());
			
			if (key.getUri() != null)
			{
			    currentOutput.writer.append(',');
			    currentOutput.writer.append("URI");
			    currentOutput.writer.append('=');
			    currentOutput.writer.append("\"" + key.getUri() + "\"");
			}
			
			if (key.getIv() != null)
			{
			    currentOutput.writer.append(',');
			    currentOutput.writer.append("IV");
			    currentOutput.writer.append('=');
			    currentOutput.writer.append(key.getIv());
			}
			
            currentOutput.writer.append('\n');
        } catch (IOException e) {
            DRMUtilities.logError(logTag, "Error while encryption key found: " + e.getMessage(), e);
        }
    }

    @Override
    public void onPlaylistEnd(HlsMediaDescriptor playlist)
    {
        super.onPlaylistEnd(playlist);
        try {
            // Flushing first moves all buffered text into the byte buffer, so the size logged next
            // is complete.
            currentOutput.writer.flush();
            currentOutput.writer.close();
            DRMUtilities.logDebug(logTag, "Size of stream at end of parse: %d", currentOutput.buffer.size());
            DRMUtilities.logDebug(logTag, "Stack size: %d", outputStack.size());
            // With no parent on the stack, currentOutput stays on the finished outer buffer, which
            // getPlaylistBytes then reads; closing a ByteArrayOutputStream has no effect on its
            // contents.
            if(!outputStack.isEmpty()) {
                // pop the parent playlist stream
                currentOutput = outputStack.pop();
            }
        } catch (IOException e) {
            // Unlike the other handlers, a write failure here is thrown as a DRMAgentException
            // with IO_ERROR rather than only logged.
            throw new DRMAgentException("Unable to flush output stream: " + e.getMessage(), DRMError.IO_ERROR, e);
        }
    }

    @Override
	public void onMediaSegment(MediaSegment segment)
	{
	    
		String output = "";
		try {
			String segmentUrl;
            // Prefers the segment's URL object and falls back to its raw URL string when that is
            // null.
            if (segment.getSegmentUrl() == null) {
				segmentUrl = segment.getUrlString();
			} else {
				segmentUrl = segment.getSegmentUrl().toString();
			}
			
			// write extinf to m3u8 playlist
			if (roundDurations)
			{
				Matcher matcher = EXTINF_PATTERN.matcher(segment.getTag());
				if (matcher.matches())
				{
					String duration = matcher.group(1);
					// Example: "#EXTINF:9.6,intro" parses to 9.6, rounds to 10 and becomes
					// "#EXTINF:10,intro"; Math.round sends 4.5 up to 5.
					Float durationFloat = Float.parseFloat(duration);
					int durationInt = Math.round(durationFloat);
					output = "#EXTINF:" + durationInt + ",";
					// groupCount counts the pattern's groups, which is always 2 here, so group 2
					// is always appended, as an empty string when nothing follows the comma.
					if (matcher.groupCount() == 2)
					{
						output = output + matcher.group(2);
					}
				}
				else
				{
					output = segment.getTag();
				}
			}
			else
			{
				output = segment.getTag();
			}
			
			currentOutput.writer.append(output);
			currentOutput.writer.append('\n');
	
			StringBuilder buf = new StringBuilder(segmentUrl);
			
            // The byte range length and then its start are appended straight onto the source URL,
            // so the range takes part in building the mapped URL.
            if (segment.hasByteRange())
            {
                buf.append(segment.getByteRangeLength());
                buf.append(segment.getByteRangeStart());
            }
			
			// write media entry to the encrypted playlist
			String mediaUrl = URLMapper.buildUrl(buf.toString(), null);

			// A source URL ending in "aac" is typed as AAC audio; anything else is typed as MPEG-2
			// transport stream.
			String mimeType = segmentUrl.endsWith("aac") ? DRMContentType.DRM_MIMETYPE_AUDIO_AAC
                .getContentType() : DRMContentType.DRM_MIMETYPE_VIDEO_MP2T
                .getContentType();
            // Registers the mapped URL against the source URL under the uuid, together with the
            // segment number, start time and byte range.
            MappedEntry entry = URLMapper.putEntry(
                mediaUrl, uuid, 
                segmentUrl, MappedEntryType.MEDIA_SEGMENT, 
                null, false, null, mimeType, segment.getSegmentNumber(), 
                segment.getStartsAt(), -1, 
                segment.getByteRangeStart(), segment.getByteRangeLength());
			
			// Both bandwidth fields take the segment's own bit rate.
			entry.bandwidth = segment.getBitRate();
			entry.actualBandwidth = segment.getBitRate();
			
			// Each segment becomes two lines: its EXTINF tag, then the mapped URL in place of the
			// source URL.
			currentOutput.writer.append(mediaUrl);
			currentOutput.writer.append('\n');
			
		} catch (Exception e) {
			DRMUtilities.logError(logTag, "Error while handling media segment: " + e.getMessage(), e);
		}
	}

	@Override
	public void onPlaylistStart(URL location, int sizeHint)
	{
	    super.onPlaylistStart(location, sizeHint);
	    
		try {
		    if (DRMUtilities.isDetailEnabled())
		    {
		        DRMUtilities.logDebug(logTag, "Starting parse with %d bytes as a hint", sizeHint);
		        DRMUtilities.logDebug(logTag, "Stack size: %d", outputStack.size());
		    }
		    
		    // A non-null output means a playlist is still open, so it is saved and popped back at
		    // the matching onPlaylistEnd.
		    if(currentOutput != null) {
		        // push current playlist stream 
		        outputStack.push(currentOutput);
		    }
		    
		    // create a new output for the new playlist
		    currentOutput = new Output();
		    // sizeHint only sets the initial capacity and the buffer grows past it; a negative
		    // hint makes ByteArrayOutputStream throw, which is caught and logged.
		    currentOutput.buffer = new ByteArrayOutputStream(sizeHint);
		    // OutputStreamWriter without a charset encodes with the platform default charset.
		    currentOutput.writer = new BufferedWriter(new OutputStreamWriter(currentOutput.buffer));
		    
			currentOutput.writer.append("#EXTM3U");
			currentOutput.writer.append('\n');
		} catch (Exception e) {
			DRMUtilities.logError(logTag, "Error while media segment number found: " + e.getMessage(), e);
		}
	}

	public final void setQualityLevels(List<DRMContent.VideoQualityLevel> qualityLevels)
    {
        this.qualityLevels = qualityLevels;
    }

    public final void setRoundDurations(boolean roundDurations)
	{
		this.roundDurations = roundDurations;
	}

	@Override
	public void onListEnd(boolean isMediaPlaylist, String id)
	{
	    super.onListEnd(isMediaPlaylist, id);
	    
		try {
			// The id is written verbatim as the end line, so the parser supplies the exact tag
			// text.
			currentOutput.writer.append(id);
			currentOutput.writer.append('\n');
		} catch (IOException e) {
			DRMUtilities.logError(logTag, "Error while end of list found: " + e.getMessage(), e);
		}
	}

	public final byte[] getPlaylistBytes()
	{
		// Returns a copy of the current buffer, which includes only flushed text, so reading it
		// after onPlaylistEnd gives the whole playlist.
		return currentOutput.buffer.toByteArray();
		
	}

	@Override
	public HlsMediaDescriptor onVariantPlaylist(HlsMediaDescriptor variantPlaylist)
	{
	    DRMUtilities.logDebug(logTag, "Evaluating playlist with bitrate %d", variantPlaylist.getBitrate());
	    // An omitted level returns null with nothing written, and ChainedPlaylistCallback reads
	    // that null as a dropped variant.
	    if (NativePlayer.isOmittedVideoLevel(this.qualityLevels, variantPlaylist))
	    {
	        DRMUtilities.logDebug(logTag, "Omitting non-included variant playlist with bitrate %d", variantPlaylist.getBitrate());
	        variantPlaylist = null;
	    }
	    else if (includeVariants)
	    {
	        writeVariantPlaylist(variantPlaylist);
	    }
		return variantPlaylist;
	}

	@Override
	public void onDiscontinuity()
	{
	    super.onDiscontinuity();
	    
		try {
			currentOutput.writer.append("#EXT-X-DISCONTINUITY");
			currentOutput.writer.append('\n');
		} catch (IOException e) {
			DRMUtilities.logError(logTag, "Error while discontinuity found: " + e.getMessage(), e);
		}
	}

	@Override
	public void setTargetDuration(int targetDuration)
	{
		try {
			currentOutput.writer.append("#EXT-X-TARGETDURATION");
			currentOutput.writer.append(':');
			currentOutput.writer.append(Integer.toString(targetDuration));
			currentOutput.writer.append('\n');
		} catch (Exception e) {
			DRMUtilities.logError(logTag, "Error while target duration found: " + e.getMessage(), e);
		}
	}

	public final void writeVariantPlaylist(HlsMediaDescriptor variantPlaylist)
{
	DRMUtilities.logDebug(logTag, "Including selected video quality level %d", variantPlaylist.getBitrate());
	// write variant entry to the cyphered playlist
	try {
		// The cast truncates toward zero: a bitrate of 2000000 with durationScale 0.5 gives
		// BANDWIDTH=1000000.
		int bandwidth = (int) (variantPlaylist.getBitrate() * durationScale);
		currentOutput.writer.append("#EXT-X-STREAM-INF");
		currentOutput.writer.append(':');

		// iterate over all attributes and write them out
		Iterator<Map.Entry<String, Attribute>> it = variantPlaylist.getAttributes().entrySet().iterator();
		while (it.hasNext()) {
		    Map.Entry<String, Attribute> entry = it.next();
            // This check uses the map key, while other attributes are written from the attribute's
            // own name.
            if ("BANDWIDTH".equals(entry.getKey()))
            {
                currentOutput.writer.append("BANDWIDTH=" + bandwidth);
            }
            else
            {
                currentOutput.writer.append(entry.getValue().name);
                currentOutput.writer.append('=');
                currentOutput.writer.append(entry.getValue().extra);
            }
            if (it.hasNext())
            {
                currentOutput.writer.append(',');
            }
        }
		
		currentOutput.writer.append('\n');
		
		// The mapped URL is written on the line after the STREAM-INF tag, in place of the source
		// URL.
		String url = URLMapper.buildUrl(variantPlaylist.getUrl().toString(), "m3u8");

		currentOutput.writer.append(url);
		currentOutput.writer.append('\n');
	} catch (Exception e) {
		DRMUtilities.logError(logTag, "Error while variant playlist found: " + e.getMessage(), e);
	}
}

	public final void setIncludeVariants(boolean includeVariants)
	{
		this.includeVariants = includeVariants;
	}

	
	@Override
	public void setMediaSequence(int targetSequence)
	{
		try {
			// Only the header line is written; the inherited mediaSequence field is not updated.
			currentOutput.writer.append("#EXT-X-MEDIA-SEQUENCE");
			currentOutput.writer.append(':');
			currentOutput.writer.append(Integer.toString(targetSequence));
			currentOutput.writer.append('\n');
		} catch (Exception e) {
			DRMUtilities.logError(logTag, "Error while media segment number found: " + e.getMessage(), e);
		}
	}
}
