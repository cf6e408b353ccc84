/*
 * Loads pending recordings through RecordingsSchedulerManager and checks how a dispatched success
 * is announced. After reconnect, a RecordingsLoadListener receives the pending recordings keyed by
 * channel name, which the test polls for on the main looper. A FollowMeNotifier is then added as
 * scheduler listener, and dispatchSuccess with an accepted request must produce exactly one toast
 * or notification.
 */
package com.welteno.android.core.scheduler;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.Date;
import java.util.Dictionary;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.welteno.android.core.VideoCodec;
import com.welteno.android.core.d.media.MediaProviderTest;
import com.welteno.android.core.data.RecordingInfo;
import com.welteno.android.core.data.RecordingState;
import com.welteno.android.core.followme.FollowMeNotifier;

import stubs.ilite.IliteEngine;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RecordingsSchedulerManagerTest {

	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * Written by the listener callback and read by the polling loop; it stays null until the first
	 * load arrives.
	 */
	private Dictionary<String, List<RecordingInfo>> loaded;

	@Test
	public void pendingRecordingsAreCachedByChannelAndResultsNotified() throws Exception {
		// Called only to set up the AVC channel catalog; its return value is not used.
		MediaProviderTest.service(VideoCodec.AVC);
		RecordingsSchedulerManager scheduler = RecordingsSchedulerManager.getInstance(context);
		RecordingsLoadListener listener = new RecordingsLoadListener() {
			@Override
			public void onPendingLoaded(RecordingsSchedulerManager manager, Dictionary<String, List<RecordingInfo>> pending) {
				loaded = pending;
			}
		};
		scheduler.addRecordingsListener(listener);
		scheduler.reconnect(context);
		// Polling goes on while nothing or an empty dictionary has arrived, for up to 250 rounds
		// of 20 ms.
		for (int i = 0; i < 250 && (loaded == null || loaded.isEmpty()); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Recordings are keyed by channel name, so "Cinema HD" maps to a list whose first title is
		// "s-2".
		assertEquals("s-2", loaded.get("Cinema HD").get(0).getTitle());

		FollowMeNotifier notifier = new FollowMeNotifier(context);
		scheduler.addSchedulerListener(notifier);
		PendingRequest accepted = new PendingRequest();
		// The request carries RECORDING_SCHEDULE_ACCEPTED as its state; 3600000L is one hour in
		// milliseconds.
		accepted.action = 1;
		accepted.request = new RecordingRequestEntry("s-3", "Late show", "Cinema HD", 2,
				RecordingState.RECORDING_SCHEDULE_ACCEPTED, new Date(), 3600000L);
		scheduler.dispatchSuccess(accepted);

		NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The sum accepts the announcement as either a toast or a system notification but requires
		// exactly one in total.
		assertEquals(1, ShadowToast.shownToastCount() + shadowOf(notifications).size());
	}
}
