package com.obmelia.drmagent.v2.internal.nativeplayer;

public interface GeneralSettings {
	/**
	 * The selected native media player instance to be used.
	 */
	public static final Setting<String> selectedMediaPlayer = new Setting<String>("general.selected-media-player", "NEXPLAYER");
	
	/**
	 * Whether the media cache should be held in memory. Defaults to false.
	 */
	public static final Setting<Boolean> useInMemoryMediaCache = new Setting<>("general.use-in-memory-media-cache", false);
	
	/**
	 * Size of the buffer used for transfers to and from native code.
	 */
	public static final Setting<Integer> nativeBufferSize = new Setting<>("general.native-buffer-size", 10 * 1024);
	
	/**
	 * Multiplier for the decryption buffer size.
	 */
	public static final Setting<Integer> decryptBufferSizeMultiplier = new Setting<>("general.decrypt-buffer-size-multiplier", 1);
	
	/**
	 * Whether class and method names are logged.
	 */
	public static final Setting<Boolean> logClassMethodNames = new Setting<>("general.log-class-method-names", false);

    /**
    * Whether Apache HTTP client should be used.
    */
    public static final Setting<Boolean> useApacheHttpClient = new Setting<>("general.use-apache-http-client", false);
}
