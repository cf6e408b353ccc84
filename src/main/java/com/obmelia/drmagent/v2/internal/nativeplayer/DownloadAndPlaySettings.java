/*
 * Declares download-and-play tuning keys with defaults; PlayerSettings.getProperty returns the
 * device property stored under a key, or the default shown here when there is no configuration or
 * no value.
 */
package com.obmelia.drmagent.v2.internal.nativeplayer;

public interface DownloadAndPlaySettings {
    public static final Setting<Integer> maxRetries = new Setting<>("general.download-and-play.max-retries", 5);

    public static final Setting<Integer> numDownloadThreads = new Setting<>("general.download-and-play.num-download-threads", 3);

    public static final Setting<Integer> numDownloadJobThreads = new Setting<>("general.download-and-play.num-download-job-threads", 2);

    public static final Setting<Integer> cacheShakedownInterval = new Setting<>("general.download-and-play.cache-shakedown-interval", 1);

    /**
     * Validation stays off unless the device property sets it to true.
     */
    public static final Setting<Boolean> performValidation = new Setting<>("general.download-and-play.perform-validation", false);
}
