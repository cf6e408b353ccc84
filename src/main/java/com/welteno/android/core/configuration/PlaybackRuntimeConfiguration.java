/*
 * Playback side of the runtime configuration: codec and exclude lookups per source type, the M3U8
 * workaround flag, and selection of a playable source. It is Parcelable so it can travel inside
 * RuntimeConfiguration.
 */
package com.welteno.android.core.configuration;

import android.os.Parcelable;

import com.welteno.android.core.MediaSource;
import com.welteno.android.core.SourceType;
import com.welteno.android.core.VideoCodec;

import java.util.Set;

public interface PlaybackRuntimeConfiguration extends Parcelable {
	public Set<VideoCodec> getCodecs(SourceType sourceType);
	public boolean isM3U8WorkaroundEnabled();
	public boolean hasSupportedSource(Set<MediaSource> sources, String excludesKey);
	public MediaSource findSupportedSource(Set<MediaSource> sources, String excludesKey);
	public Set<String> getExcludes(SourceType sourceType);
}
