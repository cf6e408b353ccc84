package com.obmelia.drmagent.v2.internal.nativeplayer;

public interface ProgressiveDownloadSettings {
	/*
	 * Initial size of the content to download.
	 * */
	public static final Setting<Integer> initialDownloadSize = new Setting<>("progressive-dl.initial-download-size", 1400 * 1000);
}
