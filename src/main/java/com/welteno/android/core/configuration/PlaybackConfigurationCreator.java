/*
 * Rebuilds a BasePlaybackRuntimeConfiguration from a parcel written by its writeToParcel, reading
 * the codec map, then the exclude map, then the workaround byte.
 */
package com.welteno.android.core.configuration;

import android.os.Parcel;
import android.os.Parcelable;

import com.welteno.android.core.SourceType;
import com.welteno.android.core.VideoCodec;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

final class PlaybackConfigurationCreator implements Parcelable.Creator<BasePlaybackRuntimeConfiguration> {
	@Override
	public BasePlaybackRuntimeConfiguration createFromParcel(Parcel source) {
		// The written counts size the maps and sets up front; a count of zero yields an empty map,
		// which the constructor replaces with an empty unmodifiable one.
		int count = source.readInt();
		Map<SourceType, Set<VideoCodec>> codecs = new HashMap<SourceType, Set<VideoCodec>>(count);
		for(int i = 0;i < count;i++) {
			SourceType sourceType = SourceType.fromValue(source.readString());
			int codecCount = source.readInt();
			Set<VideoCodec> codecSet = new HashSet<VideoCodec>(codecCount); 
			for(int j = 0;j < codecCount;j++) {
				// VideoCodec.valueOf throws IllegalArgumentException when the string is not a
				// constant name of the enum.
				codecSet.add(VideoCodec.valueOf(source.readString()));
			}
			codecs.put(sourceType, codecSet);
		}
		
		Map<SourceType, Set<String>> excludes = null;
		count = source.readInt();
		excludes = new HashMap<SourceType, Set<String>>(count);
		
		for(int i = 0;i < count;i++) {
			// Keys of the exclude map are source types, read the same way as the codec map keys.
			SourceType tunerType = SourceType.fromValue(source.readString());
			int excludeCount = source.readInt();
			Set<String> excludeSet = new HashSet<String>(excludeCount);
			for(int j = 0;j < excludeCount;j++) {
				excludeSet.add(source.readString());
			}
			excludes.put(tunerType, excludeSet);
		}
		
		boolean m3u8WorkaroundEnabled = source.readByte() != 0x00;
		return new BasePlaybackRuntimeConfiguration(codecs, excludes, m3u8WorkaroundEnabled);
	}

	@Override
	public BasePlaybackRuntimeConfiguration[] newArray(int size) {
		return new BasePlaybackRuntimeConfiguration[size];
	}
	
}
