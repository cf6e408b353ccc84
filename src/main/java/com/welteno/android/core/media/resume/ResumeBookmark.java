/*
 * Value object with no setters that holds one saved playback position: the asset id, the resume
 * time, when it was saved and which kind of asset it belongs to.
 */
package com.welteno.android.core.media.resume;

public class ResumeBookmark {

	/**
	 * Values stored in the type column; together with the asset id they form the lookup key.
	 */
	public static final int RECORDING_BOOKMARK = 1;
	public static final int LIVE_BOOKMARK = 0;

	private String assetId;

	private int resumeTime;

	// Millis since epoch
	private long createdTime;

	// Bookmark type constant
	private int type;

	public ResumeBookmark(String assetId, int resumeTime, long createdTime, int type) {
		this.assetId = assetId;
		this.resumeTime = resumeTime;
		this.createdTime = createdTime;
		this.type = type;
	}

	public String getAssetId() {
		return assetId;
	}

	public int getResumeTime() {
		return resumeTime;
	}

	public long getCreatedTime() {
		return createdTime;
	}

	public int getType() {
		return type;
	}

}
