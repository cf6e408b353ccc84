package com.obmelia.drmagent.v2.internal.nativeplayer;

public interface HttpSettings {
	/**
	 * Whether Akamai cache debug headers should be sent or not.
	 */
	public static final Setting<Boolean> sendAkamaiCacheDebugHeaders = new Setting<>("general.http.send-akamai-cache-debug-headers", false);
	
	/**
	 * The HTTP proxy host.
	 */
	public static final Setting<String> proxyHost = new Setting<>("general.http.proxy-host", null);
	
	/**
	 * The HTTP proxy port.
	 */
	public static final Setting<Integer> proxyPort = new Setting<>("general.http.proxy-port", -1);
}
