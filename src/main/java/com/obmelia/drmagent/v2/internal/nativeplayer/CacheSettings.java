package com.obmelia.drmagent.v2.internal.nativeplayer;

public interface CacheSettings {
	/**
	 * Whether cached live root media descriptors are cleared on release.
	 */
	public static final Setting<Boolean> clearCachedLiveRootMediaDescriptorsOnRelease = new Setting<>("general.cache.clear-cached-live-root-media-descriptors-on-release", true);
	
	/**
	 * Whether the items stored in cache should be compressed. Defaults to false.
	 */
	public static final Setting<Boolean> compressCachedItems = new Setting<>("general.cache.compress-cached-items", false);
}
