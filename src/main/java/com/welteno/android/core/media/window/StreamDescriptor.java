/*
 * Describes one media stream: source type, URI, setup name, stream type, codec, DRM type and an
 * optional tuner type, none of which change after construction. The constructor rejects null for
 * all but the DRM and tuner values and maps a null DRM to DrmType.NONE. As a result, only
 * getTunerType can return null.
 */
package com.welteno.android.core.media.window;

import com.welteno.android.core.DrmType;
import com.welteno.android.core.MediaSource;
import com.welteno.android.core.SourceType;
import com.welteno.android.core.StreamType;
import com.welteno.android.core.TunerType;
import com.welteno.android.core.VideoCodec;

import java.net.URI;

public class StreamDescriptor implements MediaSource {

	private SourceType sourceType;
	private URI uri;
	private String setup;
	private StreamType streamType;
	private VideoCodec codecType;
	private DrmType encryptionType;

	private TunerType broadcastType;

	/**
	 * Checks run in parameter order, so the message of the NullPointerException names the first
	 * null argument. broadcastType may stay null.
	 */
	public StreamDescriptor(SourceType sourceType, URI uri, String setup,
			StreamType streamType, VideoCodec codecType,
			DrmType encryptionType, TunerType broadcastType) {
		if (sourceType == null) {
			throw new NullPointerException("SourceType cannot be null!");
		}
		this.sourceType = sourceType;
		if (uri == null) {
			throw new NullPointerException("URI cannot be null!");
		}
		this.uri = uri;
		if (setup == null) {
			throw new NullPointerException("Setup cannot be null!");
		}
		this.setup = setup;
		if (streamType == null) {
			throw new NullPointerException("StreamType cannot be null!");
		}
		this.streamType = streamType;
		if (codecType == null) {
			throw new NullPointerException("CodecType cannot be null!");
		}
		this.codecType = codecType;
		this.broadcastType = broadcastType;
		if (encryptionType == null) {
			encryptionType = DrmType.NONE;
		}
		this.encryptionType = encryptionType;
	}

	@Override
	public SourceType getSourceType() {
		return sourceType;
	}

	@Override
	public URI getUri() {
		return uri;
	}

	/**
	 * The setup string serves as the name.
	 */
	@Override
	public String getName() {
		return setup;
	}

	@Override
	public VideoCodec getCodec() {
		return codecType;
	}

	@Override
	public DrmType getDrmType() {
		return encryptionType;
	}

	/**
	 * Matches any MediaSource with equal URI, name, codec and DRM type. Source type, stream type
	 * and tuner type are ignored.
	 */
	@Override
	public boolean equals(Object o) {
		boolean equals = this == o;
		if (!equals && o instanceof MediaSource) {
			MediaSource tv = (MediaSource) o;
			equals = this.uri.equals(tv.getUri())
					&& this.setup.equals(tv.getName())
					&& this.codecType.equals(tv.getCodec())
					&& this.encryptionType.equals(tv.getDrmType());
		}
		return equals;
	}

	@Override
	public TunerType getTunerType() {
		return broadcastType;
	}

	/**
	 * Uses the URI alone. Equality requires equal URIs, so equal objects always have equal hashes.
	 */
	@Override
	public int hashCode() {
		return uri.hashCode();
	}

	/**
	 * The tuner type is printed only when present.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("{ ");
		sb.append("URI: ");
		sb.append(uri);
		sb.append(", Setup: ");
		sb.append(setup);
		sb.append(", CodecType: ");
		sb.append(codecType);
		sb.append(", EncryptionType: ");
		sb.append(encryptionType);
		sb.append(", SourceType: ");
		sb.append(sourceType);
		sb.append(", StreamType: ");
		sb.append(streamType);
		if (broadcastType != null) {
			sb.append(", DigitalVideaoBroadcastingType: ");
			sb.append(broadcastType);
		}
		return sb.append(" }").toString();
	}

	private static final long serialVersionUID = -3441735699504591296L;

}
