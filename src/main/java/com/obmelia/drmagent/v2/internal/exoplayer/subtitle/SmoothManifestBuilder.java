/*
 * Converts a parsed Smooth Streaming manifest into the SmoothStreamingManifest type consumed by
 * the player's Smooth Streaming code. buildManifest creates an optional protection element from
 * the manifest's protection header and then calls buildStreamElements. buildStreamElements makes
 * one element for the video stream and one for each audio and text stream. For each stream,
 * selectBitrates decides which quality levels to keep, buildTrackElements turns those levels into
 * tracks, and getChunkTimes collects the chunk start times. Video is limited to the caller's
 * selected levels, while audio and text keep every level.
 */
package com.obmelia.drmagent.v2.internal.exoplayer.subtitle;

import android.net.Uri;

import com.obmelia.android.exoplayer.smoothstreaming.SmoothStreamingManifest;
import com.obmelia.android.exoplayer.smoothstreaming.SmoothStreamingManifest.ProtectionElement;
import com.obmelia.android.exoplayer.smoothstreaming.SmoothStreamingManifest.StreamElement;
import com.obmelia.android.exoplayer.smoothstreaming.SmoothStreamingManifest.TrackElement;
import com.obmelia.drmagent.v2.DRMContent.VideoQualityLevel;
import com.obmelia.drmagent.v2.internal.nativeplayer.smooth.SmoothStreamingManifestParser;
import com.obmelia.drmagent.v2.internal.nativeplayer.smooth.ChunkEntry;
import com.obmelia.drmagent.v2.internal.nativeplayer.smooth.QualityLevel;
import com.obmelia.drmagent.v2.internal.nativeplayer.smooth.StreamIndex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * This class converts the internal SmoothStreamingManifestParser to a SmoothStreamingManifest which the ExoPlayer
 * SmoothStreaming parser can process.
 */
public final class SmoothManifestBuilder {

	/**
	 * Turns a missing (null) Integer into 0 so it can be passed where a primitive int is needed.
	 */
	private static int unboxOrZero(Integer value) {
		return (value == null ? 0 : value);
	}

	public static SmoothStreamingManifest buildManifest(boolean trimUrl, SmoothStreamingManifestParser mm, List<VideoQualityLevel> selectedLevels) {

		ProtectionElement protectionElement = null;

		// The protection element stays null for unprotected content.
		if (mm.hasProtection()) {

			String contentId = mm.getProtection().getHeader().getSystemId();

			// Strip surrounding braces from the system id
			if (contentId.startsWith("{") && contentId.endsWith("}")) {
				// For example, "{a-b-c-d-e}" becomes "a-b-c-d-e". UUID.fromString accepts only the
				// form without braces and throws IllegalArgumentException on anything else.
				contentId = contentId.substring(1, contentId.length() - 1);
			}

			protectionElement = new ProtectionElement(UUID.fromString(contentId), mm.getCodecPrivateData());
		}

		// A missing DVR window length and a missing look-ahead fragment count both become 0.
		return new SmoothStreamingManifest(1, 1, mm.getTimeScale(), mm.getDuration(), mm.getDvrWindowLength() == null ? 0 : mm.getDvrWindowLength(), unboxOrZero(mm.getLookAheadFragmentCount()), mm.isLive(), protectionElement, buildStreamElements(trimUrl, mm, selectedLevels));
	}

	/**
	 * Returns the start time of each chunk, in the order the stream lists its chunks. These are
	 * the chunkStartTimes of a stream element.
	 */
	private static List<Long> getChunkTimes(StreamIndex streamIndex) {

		// The list is pre-sized to the chunk count, because exactly one entry is added per chunk.
		List<Long> chunkTimes = new ArrayList<Long>(streamIndex.getChunkCount());

		for (ChunkEntry chunk : streamIndex.getChunks()) {
			chunkTimes.add(chunk.getStartTime());
		}

		return chunkTimes;
	}

	/**
	 * Returns the bitrates buildTrackElements should keep. With a non-empty selection, only
	 * selected bitrates that also occur in this stream are returned. For example, a selection of
	 * 500000 and 900000 against stream levels of 300000 and 500000 gives [500000]. With an empty
	 * selection, every level's bitrate is returned.
	 */
	private static List<Integer> selectBitrates(StreamIndex streamIndex, List<VideoQualityLevel> selectedLevels) {

		List<Integer> selectedBitrates = new ArrayList<Integer>();

		if (!selectedLevels.isEmpty()) {

			// A bitrate is added once per matching level, so duplicates can appear. They do no
			// harm, because buildTrackElements only checks membership with contains.
			for (VideoQualityLevel level : selectedLevels) {
				for (QualityLevel qualityLevel : streamIndex.getQualityLevels()) {
					if (level.mBitRate == qualityLevel.getBitrate()) {
						selectedBitrates.add(level.mBitRate);
					}
				}
			}
		} else { // For audio and text

			for (QualityLevel qualityLevel : streamIndex.getQualityLevels()) {
				selectedBitrates.add(qualityLevel.getBitrate());
			}
		}

		return selectedBitrates;
	}

	/**
	 * Builds the stream elements in a fixed order: the video element first (if present), then all
	 * audio elements, then all text elements. They all share the same base URI.
	 */
	private static StreamElement[] buildStreamElements(boolean trimUrl, SmoothStreamingManifestParser mm, List<VideoQualityLevel> selectedLevels) {

		List<StreamElement> streamElements = new ArrayList<StreamElement>();

		String relativeFragmentUrl = mm.getUrl().toString();

		if (trimUrl) {
			relativeFragmentUrl = relativeFragmentUrl.substring(0, relativeFragmentUrl.lastIndexOf('/'));
		}

		// Type 1 is used for the video element, 0 for audio and 2 for text. The video element
		// alone carries size values and is filtered by selectedLevels. Its last-chunk duration is
		// read from the final chunk, which requires a non-empty chunk list.
		if (!mm.hasNoStreams()) {

			// Only add one video stream element.
			StreamIndex streamIndex = mm.getVideoStream();

			List<ChunkEntry> chunks = streamIndex.getChunks();

			streamElements.add(new StreamElement(Uri.parse(relativeFragmentUrl), // baseUri
			        streamIndex.getUrl(), // chunkTemplate
			        1, // type
			        null, // subtype,
			        streamIndex.getTimeScale(), // timeScale
			        streamIndex.getName(), // name
			        streamIndex.getQualityLevelCount(), // qualityLevelCount
			        unboxOrZero(streamIndex.getMaxWidth()), // maxWidth
			        unboxOrZero(streamIndex.getMaxHeight()), // maxHeight
			        unboxOrZero(streamIndex.getDisplayWidth()), // displayWidth
			        unboxOrZero(streamIndex.getDisplayHeight()), // displayHeight
			        streamIndex.getLanguage(), // language
			        buildTrackElements(streamIndex, selectBitrates(streamIndex, selectedLevels)), // trackElements
			        getChunkTimes(streamIndex), // chunkStartTimes
			        chunks.get(chunks.size() - 1).getDuration())); // lastChunkDuration
		}

		// An empty selection is passed for audio streams, so every quality level becomes a track.
		for (StreamIndex streamIndex : mm.getAudioStreams()) {

			List<ChunkEntry> chunks = streamIndex.getChunks();

			streamElements.add(new StreamElement(Uri.parse(relativeFragmentUrl), // baseUri
			        streamIndex.getUrl(), // chunkTemplate
			        0, // type
			        null, // subtype,
			        streamIndex.getTimeScale(), // timeScale
			        streamIndex.getName(), // name
			        streamIndex.getQualityLevelCount(), // qualityLevelCount
			        0, // maxWidth
			        0, // maxHeight
			        0, // displayWidth
			        0, // displayHeight
			        streamIndex.getLanguage(), // language
			        buildTrackElements(streamIndex, selectBitrates(streamIndex, Collections.<VideoQualityLevel> emptyList())), // trackElements
			        getChunkTimes(streamIndex), // chunkStartTimes
			        chunks.get(chunks.size() - 1).getDuration())); // lastChunkDuration
		}

		// Text streams get 0 as lastChunkDuration instead of a value read from their chunks.
		for (StreamIndex streamIndex : mm.getTextStreams()) {

			streamElements.add(new StreamElement(Uri.parse(relativeFragmentUrl), // baseUri
			        streamIndex.getUrl(), // chunkTemplate
			        2, // type
			        null, // subtype,
			        streamIndex.getTimeScale(), // timeScale
			        streamIndex.getName(), // name
			        streamIndex.getQualityLevelCount(), // qualityLevelCount
			        0, // maxWidth
			        0, // maxHeight
			        0, // displayWidth
			        0, // displayHeight
			        streamIndex.getLanguage(), // language
			        buildTrackElements(streamIndex, selectBitrates(streamIndex, Collections.<VideoQualityLevel> emptyList())), // trackElements
			        getChunkTimes(streamIndex), // chunkStartTimes
			        0)); // lastChunkDuration
		}

		return streamElements.toArray(new StreamElement[streamElements.size()]);
	}

	/**
	 * Makes one track for each quality level whose bitrate is in selectedBitrates, keeping the
	 * stream's level order.
	 */
	private static TrackElement[] buildTrackElements(StreamIndex streamIndex, List<Integer> selectedBitrates) {

		List<TrackElement> trackElements = new ArrayList<TrackElement>();

		for (QualityLevel qualityLevel : streamIndex.getQualityLevels()) {

			if (selectedBitrates.contains(qualityLevel.getBitrate())) {

				byte[][] codecSpecificData = null;

				// Any codec private data is wrapped as the single entry of the codec-specific data
				// array. Without it, the array stays null.
				if (qualityLevel.getCodecPrivateData() != null) {
					codecSpecificData = new byte[][] { qualityLevel.getCodecPrivateData() };
				}

				String fourCC = qualityLevel.getFourCC();

				String mimeType = null;

				// Maps the FourCC to a MIME type, ignoring case; for example "avc1" maps to
				// video/avc. A FourCC not listed here leaves the MIME type null.
				if (fourCC.equalsIgnoreCase("H264") || fourCC.equalsIgnoreCase("X264") || fourCC.equalsIgnoreCase("AVC1") || fourCC.equalsIgnoreCase("DAVC")) {
					mimeType = "video/avc";
				} else if (fourCC.equalsIgnoreCase("AAC") || fourCC.equalsIgnoreCase("AACL") || fourCC.equalsIgnoreCase("AACH") || fourCC.equalsIgnoreCase("AACP")) {
					mimeType = "audio/mp4a-latm";
				} else if (fourCC.equalsIgnoreCase("TTML")) {
					mimeType = "application/ttml+xml";
				} else if (fourCC.equalsIgnoreCase("DFXP")) {
					mimeType = "application/ttaf+xml";
				}

				trackElements.add(new TrackElement(unboxOrZero(qualityLevel.getIndex()),
				        unboxOrZero(qualityLevel.getBitrate()),
				        mimeType,
				        codecSpecificData,
				        0,
				        0,
				        unboxOrZero(qualityLevel.getMaxWidth()),
				        unboxOrZero(qualityLevel.getMaxHeight()),
				        unboxOrZero(qualityLevel.getSamplingRate()),
				        unboxOrZero(qualityLevel.getChannels()),
				        unboxOrZero(qualityLevel.getPacketSize()),
				        0,
				        unboxOrZero(qualityLevel.getBitsPerSample()),
				        unboxOrZero(qualityLevel.getNalUnitLengthField()),
				        null));
			}
		}

		return trackElements.toArray(new TrackElement[trackElements.size()]);
	}
}
