/*
 * Holds, per source type, the video codecs the device can play and the exclude keys that rule
 * sources out, plus an M3U8 workaround flag. It also picks a playable source from a set. The
 * constructor turns both maps into unmodifiable views, with empty maps for null or empty input, so
 * lookups never meet a null map. findSupportedSource applies the tuner, exclude and codec checks
 * (the last through isSupported and supportsCodec), and hasSupportedSource only tests its result.
 * writeToParcel flattens the state in a fixed order that PlaybackConfigurationCreator reads back.
 */
package com.welteno.android.core.configuration;

import android.os.Parcel;
import android.os.Parcelable;

import com.welteno.android.core.MediaSource;
import com.welteno.android.core.SourceType;
import com.welteno.android.core.TunerType;
import com.welteno.android.core.VideoCodec;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

class BasePlaybackRuntimeConfiguration implements PlaybackRuntimeConfiguration {

	/**
	 * A source type with no entry here counts as supporting no codec.
	 */
	private Map<SourceType, Set<VideoCodec>> codecsBySourceType;
	private boolean m3u8WorkaroundEnabled;
	private Map<SourceType, Set<String>> excludesBySourceType;
	
	public BasePlaybackRuntimeConfiguration(Map<SourceType, Set<VideoCodec>> codecs, Map<SourceType, Set<String>> excludes,
			boolean m3u8WorkaroundEnabled) {
		
		// A new HashMap holds the entries, but each value set is wrapped by unmodifiableSet, not
		// copied, so later changes to the caller's sets still show through.
		if(codecs != null && !codecs.isEmpty()) {
			Map<SourceType, Set<VideoCodec>> codecMap = new HashMap<SourceType, Set<VideoCodec>>(codecs.size());
			for(Entry<SourceType, Set<VideoCodec>> codecsBySource : codecs.entrySet()) {
				codecMap.put(codecsBySource.getKey(), Collections.unmodifiableSet(codecsBySource.getValue()));
			}
			this.codecsBySourceType = Collections.unmodifiableMap(codecMap);
		} else {
			this.codecsBySourceType = Collections.emptyMap();
		}
		
		if(excludes != null && !excludes.isEmpty()) {
			Map<SourceType, Set<String>> excludeMap = new HashMap<SourceType, Set<String>>(excludes.size());
			for(Entry<SourceType, Set<String>> excludesBySource : excludes.entrySet()) {
				excludeMap.put(excludesBySource.getKey(), Collections.unmodifiableSet(excludesBySource.getValue()));
			}
			this.excludesBySourceType = Collections.unmodifiableMap(excludeMap);
		} else {
			this.excludesBySourceType = Collections.emptyMap();
		}
		
		this.m3u8WorkaroundEnabled = m3u8WorkaroundEnabled;
	}

	private boolean isSupported(MediaSource candidate) {
		// A null candidate is never supported.
		return candidate != null ? supportsCodec(candidate.getSourceType(), candidate.getCodec()) : false;
	}
	
	@Override
	public Set<VideoCodec> getCodecs(SourceType sourceType) {
		Set<VideoCodec> codecs = null;
		// A null source type returns null, while a non-null type without an entry returns an empty
		// set; isFullVersion calls isEmpty on the result and relies on it being non-null.
		if (sourceType != null) {
			codecs = this.codecsBySourceType.get(sourceType);
			if (codecs == null) {
				codecs = Collections.emptySet();
			}
		}
		return codecs;
	}

	
	@Override
	public boolean isM3U8WorkaroundEnabled() {
		return this.m3u8WorkaroundEnabled;
	}
	
	public boolean supportsCodec(SourceType sourceType, VideoCodec codec) {
		if (sourceType != null) {
			Set<VideoCodec> codecs = this.codecsBySourceType.get(sourceType);
			if (codecs != null) {
				return codecs.contains(codec);
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	@Override
	public boolean hasSupportedSource(Set<MediaSource> sources, String excludesKey) {
		return findSupportedSource(sources, excludesKey) != null;
	}

	@Override
	public MediaSource findSupportedSource(Set<MediaSource> sources, String excludesKey) {
		// Iteration order of the set decides which of several matching sources wins.
		if(sources != null && !sources.isEmpty()) {
			// first source that is not terrestrial, not excluded for the key and has a supported codec
			for(MediaSource candidate : sources) {
				// A candidate is skipped when its tuner type is TERRESTRIAL, when excludesKey is
				// in the exclude set of its source type, or when its codec is not listed for that
				// type; for example, with excludes INTERNET mapped to {"k"}, a call with key "k"
				// skips every INTERNET source.
				Set<String> excludes = this.excludesBySourceType.get(candidate.getSourceType());
				TunerType type = candidate.getTunerType();
				boolean fromDVBT = (type != null && type == TunerType.TERRESTRIAL);
				if(!fromDVBT && (excludes == null || !excludes.contains(excludesKey)) && isSupported(candidate)) {
					return candidate;
				}
			}
		}
		
		// Reached for null or empty input, or when no candidate passes all three checks.
		return null;
	}

	@Override
	public Set<String> getExcludes(SourceType sourceType) {
		// Unlike getCodecs, a null source type gives an empty set here rather than null.
		Set<String> excludes = excludesBySourceType.get(sourceType);
		if(excludes == null) {
			excludes = Collections.emptySet();
		}
		
		return excludes;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// Layout: entry count, then per entry the key string, a value count and that many strings;
		// the exclude map follows in the same shape, then one flag byte.
		// PlaybackConfigurationCreator reads in exactly this order, so both must change together.
		Set<Entry<SourceType, Set<VideoCodec>>> codecEntries = codecsBySourceType.entrySet();
		out.writeInt(codecsBySourceType.size());
		for(Entry<SourceType, Set<VideoCodec>> entry : codecEntries) {
			Set<VideoCodec> codecs = entry.getValue();
			out.writeString(entry.getKey().toString());
			out.writeInt(codecs.size());
			for(VideoCodec codec : codecs) {
				out.writeString(codec.toString());
			}
		}
		
		Set<Entry<SourceType, Set<String>>> excludeEntries = excludesBySourceType.entrySet();
		out.writeInt(excludesBySourceType.size());
		for(Entry<SourceType, Set<String>> entry : excludeEntries) {
			Set<String> excludes = entry.getValue();
			out.writeString(entry.getKey().toString());
			out.writeInt(excludes.size());
			for(String exclude : excludes) {
				out.writeString(exclude);
			}
		}
		
		// The reader treats any non-zero byte as true.
		out.writeByte((byte) (m3u8WorkaroundEnabled ? 0xFF : 0x00));
	}

	/**
	 * Android looks up this static CREATOR field by name to rebuild instances from a parcel.
	 */
	public static final Parcelable.Creator<BasePlaybackRuntimeConfiguration> CREATOR = new PlaybackConfigurationCreator();
}
