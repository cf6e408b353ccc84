/*
 * Checks that ScheduledRecording reports delete results through its callback. Success arrives
 * through onCreated with the schedule id, which is kept in deleted; failures arrive through
 * onError and are kept in error.
 */
package com.welteno.ilite.schedrec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.welteno.ilite.jni.SRMActionResultT;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ScheduledRecordingTest implements ScheduledRecordingCallback {

	private String deleted;
	private ScheduledRecordingException error;

	@Override
	public void onError(int actionId, ScheduledRecordingException exception) {
		error = exception;
	}

	@Override
	public void onCreated(int actionId, String scheduledRecordingId) {
		deleted = scheduledRecordingId;
	}

	@Test
	public void deleteReportsTheDeletedScheduleOrAnError() throws Exception {
		ScheduledRecording recording = new ScheduledRecording(this);
		// The first delete of s-2 succeeds; deleting it again is expected to report an error
		// instead.
		recording.delete("s-2", 0);
		assertEquals("s-2", deleted);
		assertNull(error);

		recording.delete("s-2", 0);
		assertNotNull(error);
		recording.close();
	}

	@Test
	public void anErrorWithoutDataReachesTheCallback() throws Exception {
		ScheduledRecording recording = new ScheduledRecording(this);
		// Feeds the native callback directly with a result whose data is null; the test expects
		// this to reach onError.
		recording.srmCallback(0, 1, new SRMActionResultT(1, 5, null));
		assertNotNull(error);
		recording.close();
	}
}
