/*
 * Rebuilds a BaseRuntimeConfiguration from a parcel. It reads density and screen size by enum
 * name, then the nested playback configuration, whose class name is written just before it so a
 * matching class loader can be chosen.
 */
package com.welteno.android.core.configuration;

import android.os.Parcel;
import android.os.Parcelable;

final class RuntimeConfigurationCreator implements Parcelable.Creator<BaseRuntimeConfiguration> {
	private PlaybackRuntimeConfiguration readPlaybackConfiguration(Parcel source) {
		Class<?> configurationClass = null;
		String configClassName = source.readString();
		ClassLoader loaderToUse = null;
		try {
			// If the class cannot be found, or its loader is null, the loader of
			// BaseRuntimeConfiguration is used instead.
			configurationClass = Class.forName(configClassName);
			loaderToUse = configurationClass.getClassLoader();
		} catch (ClassNotFoundException e) {}

		if(loaderToUse == null) {
			loaderToUse = BaseRuntimeConfiguration.class.getClassLoader();
		}
		
		return source.readParcelable(loaderToUse);
	}
	
	@Override
	public BaseRuntimeConfiguration createFromParcel(Parcel source) {
		// Read order is density, screen size, then the playback part, matching writeToParcel even
		// though the constructor takes screen size first.
		Density density = Density.valueOf(source.readString());
		ScreenSize screenSize = ScreenSize.valueOf(source.readString());
		PlaybackRuntimeConfiguration playbackConfiguration = readPlaybackConfiguration(source);
		return new BaseRuntimeConfiguration(screenSize, density, playbackConfiguration);
	}

	@Override
	public BaseRuntimeConfiguration[] newArray(int size) {
		return new BaseRuntimeConfiguration[size];
	}

}
