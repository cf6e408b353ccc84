/*
 * A callback pair that reports success, or failure with its exception, for a recording request.
 */
package com.welteno.android.core.scheduler;

public interface RecordingRequestListener {

	public void onSuccess(RecordingRequest aOriginalRequest);
	
	public void onError(RecordingRequest aOriginalRequest, Exception aError);
	
}
