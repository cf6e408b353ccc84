/*
 * A recording description that also names its target channel by numeric id.
 */
package com.welteno.android.core.scheduler;

import com.welteno.android.core.data.RecordingInfo;

public interface RecordingRequest extends RecordingInfo {

	public int getChannelId();
	
}
