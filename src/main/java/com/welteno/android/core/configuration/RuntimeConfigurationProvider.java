/*
 * Builds a single process-wide RuntimeConfiguration on the first call to get and returns that
 * cached instance afterwards. On ICS and newer it reads device profiles as XML, from the app's
 * files directory or else from a stream set beforehand. It takes the first profile the device
 * meets and keeps only those profile codecs that the feature map also lists. Below ICS only AVC
 * over RTSP can be offered. setFeatureMap and setFallbackStream matter only before the first get,
 * since the result is never rebuilt.
 */
package com.welteno.android.core.configuration;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.DisplayMetrics;

import com.welteno.android.core.DrmType;
import com.welteno.android.core.SourceType;
import com.welteno.android.core.VideoCodec;
import com.welteno.android.core.configuration.profiles.Features;
import com.welteno.android.core.configuration.profiles.Profile;
import com.welteno.android.core.configuration.profiles.ProfilesList;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import junit.framework.Assert;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public final class RuntimeConfigurationProvider {
	private final static String TAG = RuntimeConfigurationProvider.class.getSimpleName();
	
	/**
	 * volatile so that the double-checked locking in get publishes a fully built instance to other
	 * threads.
	 */
	private volatile static RuntimeConfiguration instance;
	/**
	 * Only the keys, the codecs, are read here; the DRM sets are not consulted.
	 */
	private static Map<VideoCodec, Set<DrmType>> featureMap;
	/**
	 * Consumed by the first build: closed and cleared afterwards, whether or not it supplied the
	 * profiles.
	 */
	private static InputStream fallbackStream;
	
	private RuntimeConfigurationProvider() {}

	private static final RuntimeConfiguration createRuntimeConfiguration(Context context, Map<VideoCodec, Set<DrmType>> features) {
		Map<SourceType, Set<String>> excludes = null;
		boolean m3u8WorkaroundEnabled = false;
		InputStream profiles = null;
		// Profiles are opened only on ICS and newer; below that, profiles stays null.
		if(!RuntimeConfigurationProvider.isBelowIcs()) {
			profiles = openDeviceProfiles(context);
		}
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		Configuration configuration = context.getResources().getConfiguration();
		Density density = RuntimeConfigurationProvider.getDensity(metrics);
		ScreenSize screenSize = RuntimeConfigurationProvider.getScreenSize(configuration);
		
		Map<SourceType, Set<VideoCodec>> codecs = new HashMap<SourceType, Set<VideoCodec>>();
		if(RuntimeConfigurationProvider.isBelowIcs()) {
			// without device profiles only AVC over RTSP is offered
			if(features.containsKey(VideoCodec.AVC)) {
				Set<VideoCodec> internetCodecs = new HashSet<VideoCodec>();
				internetCodecs.add(VideoCodec.AVC);
				codecs.put(SourceType.INTERNET_RTSP, Collections.unmodifiableSet(internetCodecs));
			}
		} else {
			ProfilesList results = null;
			if(profiles != null) {
				try {
					Serializer serializer = new Persister();
					results = serializer.read(ProfilesList.class, profiles);
				} catch (Throwable t) {
					results = null;
				}
			}
			
			Profile profile = null;
			if(results != null) {
				List<Profile> profileList = results.getProfiles();
				if(profileList != null) {
					// List order decides: the first profile whose requirements the device meets is
					// used, and later matches are ignored.
					for(Profile candidate : profileList) {
						if(candidate.checkIfDeviceMeetsProfileRequirements(context)) {
							profile = candidate;
							break;
						}
					}

					if(profile != null) {
						Features deviceFeatures = profile.getFeatures();
						m3u8WorkaroundEnabled = deviceFeatures.isM3U8WorkaroundEnabled();
						excludes = deviceFeatures.getExcludes();
						Map<SourceType, Set<VideoCodec>> profileCodecs = deviceFeatures.getFeaturedCodecTypes();
						Set<VideoCodec> testedFeatures = features.keySet();
						// keep only the profile's codecs that are also available on the device
						for(SourceType type : profileCodecs.keySet()) {
							Set<VideoCodec> currentValues = profileCodecs.get(type);
							Set<VideoCodec> newValues = new HashSet<VideoCodec>();
							for(VideoCodec codec : currentValues) {
								if(testedFeatures.contains(codec)) {
									newValues.add(codec);
								}
							}

							codecs.put(type, Collections.unmodifiableSet(newValues));
						}
					}
				}
			}
		}
		
		// Released after every build, whether the device file or this stream supplied the
		// profiles; close errors are ignored.
		if(RuntimeConfigurationProvider.fallbackStream != null) {
			try {
				RuntimeConfigurationProvider.fallbackStream.close();
				RuntimeConfigurationProvider.fallbackStream = null;
			} catch (Throwable t) {}
		}
		
		if(profiles != null) {
			try { 
				profiles.close(); 
			} catch (Throwable throwable) {}
		}
		
		// excludes is still null when no profile matched; the constructor turns null into an empty
		// map.
		PlaybackRuntimeConfiguration playbackConfiguration = new BasePlaybackRuntimeConfiguration(codecs, excludes, m3u8WorkaroundEnabled);
		return new BaseRuntimeConfiguration(screenSize, density, playbackConfiguration);
	}
	
	private static final Density getDensity(DisplayMetrics metrics) {
		// DENSITY_TV joins HIGH, and any dpi not listed, such as 480, falls to XXHIGH.
		switch(metrics.densityDpi) {
		case DisplayMetrics.DENSITY_LOW:
			return Density.LOW;
		case DisplayMetrics.DENSITY_MEDIUM:
			return Density.MEDIUM;
		case DisplayMetrics.DENSITY_HIGH:
		case DisplayMetrics.DENSITY_TV:
			return Density.HIGH;
		case DisplayMetrics.DENSITY_XHIGH:
			return Density.XHIGH;
		default:
			return Density.XXHIGH;
		}
	}
	
	private static final ScreenSize getScreenSize(Configuration configuration) {
		// The mask keeps only the size bits of screenLayout; an undefined or unknown size is
		// treated as NORMAL.
		int screen = configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		
		switch(screen) {
		case Configuration.SCREENLAYOUT_SIZE_SMALL:
			return ScreenSize.SMALL;
		case Configuration.SCREENLAYOUT_SIZE_NORMAL:
			return ScreenSize.NORMAL;
		case Configuration.SCREENLAYOUT_SIZE_LARGE:
			return ScreenSize.LARGE;
		case Configuration.SCREENLAYOUT_SIZE_XLARGE:
			return ScreenSize.XLARGE;
		default:
			return ScreenSize.NORMAL;
		}
	}
	
	public static void setFallbackStream(InputStream stream) {
		RuntimeConfigurationProvider.fallbackStream = stream;
	}
	
	public static void setFeatureMap(Map<VideoCodec,Set<DrmType>> featureMap) {
		RuntimeConfigurationProvider.featureMap = featureMap;
	}
	
	public static final boolean isBelowIcs() {
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH;
	}
	
	/**
	 * Same rule as BaseRuntimeConfiguration.isCompact, computed from the context without building
	 * the singleton; below ICS every device is compact and none is a tablet.
	 */
	public static boolean isCompact(Context context) {
		ScreenSize screenSize = RuntimeConfigurationProvider.getScreenSize(context.getResources().getConfiguration());
		return RuntimeConfigurationProvider.isBelowIcs() || screenSize == ScreenSize.SMALL || screenSize == ScreenSize.NORMAL;
	}
	
	public static boolean isTablet(Context context) {
		ScreenSize screenSize = RuntimeConfigurationProvider.getScreenSize(context.getResources().getConfiguration());
		return !RuntimeConfigurationProvider.isBelowIcs() && (screenSize == ScreenSize.LARGE || screenSize == ScreenSize.XLARGE);
	}
	
	public static final RuntimeConfiguration get(Context context) {
		// The JUnit assert throws AssertionFailedError for a null context.
		Assert.assertNotNull("Context cannot be null!", context);
		// The unsynchronized check skips the lock once built, and the second check inside stops
		// two threads from both building; the context passed on later calls is ignored.
		if(RuntimeConfigurationProvider.instance == null) {
			synchronized(RuntimeConfigurationProvider.class) {
				if(RuntimeConfigurationProvider.instance == null) {
					RuntimeConfigurationProvider.instance = RuntimeConfigurationProvider.createRuntimeConfiguration(context, RuntimeConfigurationProvider.featureMap);
				}
			}
		}
		
		return RuntimeConfigurationProvider.instance;
	}
	
	private static InputStream openDeviceProfiles(Context context) {
		// If the file is missing or cannot be opened, the fallback stream is returned, which may
		// be null.
		File profiles = new File(context.getFilesDir(), "device_profiles.xml");
		InputStream profileStream = null;
		if(profiles.exists()) {
			try { profileStream = new FileInputStream(profiles); } catch (Throwable t) {}
		}
		
		return profileStream != null ? profileStream : RuntimeConfigurationProvider.fallbackStream;
	}
}
