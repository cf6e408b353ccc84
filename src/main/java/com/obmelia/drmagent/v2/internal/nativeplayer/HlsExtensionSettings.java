package com.obmelia.drmagent.v2.internal.nativeplayer;

public interface HlsExtensionSettings {
	/**
	 * Threshold for forcing a license renewal.
	 */
	public static final Setting<Integer> forceLicenseRenewalThreshold = new Setting<>("hls.extensions.force-license-renewal-threshold", 15000);
	
	/**
	 * The key suffix differs from the field name; configure it by the key string.
	 */
	public static final Setting<Boolean> useCompatibilityHacks = new Setting<>("hls.extensions.use-octoshape-hacks", false);

	/**
	 * Whether playlist URLs are rewritten with query parameters (QueryParamUrlRewriter).
	 */
	public static final Setting<Boolean> useUrlRewriting = new Setting<>("hls.extensions.use-url-rewriting", false);
}
