/*
 * Converts the agent's HlsMediaDescriptor tree into ExoPlayer playlist objects. toPlaylist forces
 * the descriptor to load and builds either a media playlist of segments, when the descriptor is a
 * variant, or a master playlist with one Variant per logical variant. toMasterPlaylist separately
 * builds a master playlist that holds only the audio renditions, each indexed by its position
 * among all renditions.
 */
package com.obmelia.drmagent.v2.internal.exoplayer.hls;

import android.net.Uri;

import com.obmelia.android.exoplayer.hls.HlsMasterPlaylist;
import com.obmelia.android.exoplayer.hls.HlsMediaPlaylist;
import com.obmelia.android.exoplayer.hls.HlsMediaPlaylist.Segment;
import com.obmelia.android.exoplayer.hls.HlsPlaylist;
import com.obmelia.android.exoplayer.hls.Variant;
import com.obmelia.drmagent.v2.DRMContent;
import com.obmelia.drmagent.v2.internal.media.MediaSegment;
import com.obmelia.drmagent.v2.internal.playlist.HlsMediaDescriptor;
import com.obmelia.drmagent.v2.internal.playlist.Attribute;
import com.obmelia.drmagent.v2.internal.playlist.QueryParamUrlRewriter;
import com.obmelia.drmagent.v2.internal.playlist.MediaType;
import com.obmelia.drmagent.v2.internal.nativeplayer.PlayerSettings;
import com.obmelia.drmagent.v2.internal.nativeplayer.HlsExtensionSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds ExoPlayer playlist objects from the logical HlsMediaDescriptor tree.
 */
public final class HlsPlaylistConverter {

    /**
     * Converts logical master playlist to ExoPlayer's playlist object
     * @param logicalMasterPlaylist
     * @return
     */
    public static HlsPlaylist toPlaylist(HlsMediaDescriptor logicalMasterPlaylist) {
        // With URL rewriting on, stored content is dropped and the descriptor reset, so load()
        // fetches it again with peek disabled.
        if (PlayerSettings.getProperty(HlsExtensionSettings.useUrlRewriting)) {
            ((QueryParamUrlRewriter) logicalMasterPlaylist.getUrlRewriter()).addPeek = false;
            logicalMasterPlaylist.playlistContent = null;
            logicalMasterPlaylist.reset();
        }
        // eagerLoad is set before load() so the load call sees it.
        logicalMasterPlaylist.eagerLoad = true;
        logicalMasterPlaylist.load();
        final Uri baseUri = Uri.parse(logicalMasterPlaylist.getUrl().toString());
        return logicalMasterPlaylist.isVariant
                ? new HlsMediaPlaylist(baseUri, 0,
                logicalMasterPlaylist.getTargetDuration(),
                3,
                logicalMasterPlaylist.isLive(), toSegments(logicalMasterPlaylist),
                logicalMasterPlaylist.getMediaFormat())
                : new HlsMasterPlaylist(baseUri, toVariants(logicalMasterPlaylist));
    }

    private static List<Variant> toVariants(HlsMediaDescriptor logicalMasterPlaylist) {
        int variantIndex = 0;
        List<Variant> exoVariants = new ArrayList<>();
        for (HlsMediaDescriptor variant : logicalMasterPlaylist.getVariants()) {
            int width = 0;
            int height = 0;

            // Audio-only or missing quality levels leave the dimensions at 0x0.
            DRMContent.VideoQualityLevel quality = variant.getVideoQualityLevel();
            if (quality != null && quality != DRMContent.AUDIO_ONLY_VIDEO_QUALITY_LEVEL) {
                height = quality.mHeight;
                width = quality.mWidth;
            }
            // A CODECS value such as "avc1.4d401f,mp4a.40.2" becomes two entries; a missing
            // attribute gives null.
            Attribute codecsAttr = (Attribute) variant.getAttributes().get("CODECS");
            String[] codecs = null;
            if (codecsAttr != null) {
                codecs = codecsAttr.value.split(",");
            }
            // Indices follow iteration order, starting from 0.
            exoVariants.add(new Variant(variantIndex ++,
                    variant.getUrl().toString(),
                    variant.getBitrate(),
                    codecs,
                    width, height));
        }
        return exoVariants;
    }

    private static List<Segment> toSegments(HlsMediaDescriptor logicalMasterPlaylist) {
        List<Segment> segments = new ArrayList<Segment>();
        
        for (MediaSegment segment : logicalMasterPlaylist.getSegments()) {
            // The start time is scaled by one million, so 12.5 becomes 12500000. The byte-range
            // start is cast to int, and the length is -1 when the segment has no byte range.
            segments.add(new Segment(segment.getSegmentUrl().toString(),
                    segment.getTotalDuration(), false,
                    (long) (segment.getStartsAt() * 1E6F),
                    null,
                    null,
                    null,
                    (int) segment.getByteRangeStart(),
                    segment.hasByteRange() ? (int) segment.getByteRangeLength() : -1));
        }

        return segments;
    }

    /**
     * @return the masterPlaylist
     */
    public static HlsMasterPlaylist toMasterPlaylist(HlsMediaDescriptor plist) {
        List<Variant> variants = new ArrayList<>();
        int renditionIndex = 0;
        
        // total counts down with each rendition and stands in the bitrate slot. Example: with 3
        // renditions and audio at positions 0 and 2, the result is Variants (index 0, bitrate 3)
        // and (index 2, bitrate 1).
        int total = plist.getRenditions().size();
        for (HlsMediaDescriptor rendition : plist.getRenditions()) {
            if (rendition.getType() == MediaType.AUDIO) {
                variants.add(new Variant(renditionIndex, rendition.getUrl().toString(), total, null, 0, 0));
            }
            // The index advances for every rendition, so audio Variants keep their position among
            // all renditions, not only among audio ones.
            renditionIndex++;
            total--;
        }

        return new HlsMasterPlaylist(Uri.parse(plist.getUrl().toString()), variants);
    }
}
