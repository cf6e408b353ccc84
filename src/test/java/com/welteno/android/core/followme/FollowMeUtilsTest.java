/*
 * Drives FollowMeUtils.followMe twice on News 24: first with no set-top box monitored, expecting
 * the no-STB toast, then after StbMonitor reaches AVAILABLE_HGM_READY for a UPnP device, expecting
 * the success toast and a follow request recorded by IliteEngine for uuid:stb-1. Background work
 * is awaited by loops that sleep 20 ms and drain the main looper, at most 250 rounds, about 5 s.
 */
package com.welteno.android.core.followme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.welteno.android.core.VideoCodec;
import com.welteno.android.core.d.media.MediaProviderTest;
import com.welteno.android.core.data.RecordingItem;
import com.welteno.android.core.registration.StbMonitor;
import com.welteno.android.core.registration.StbState;
import com.welteno.android.core.registration.UpnpDevice;
import com.welteno.android.core.widgets.StringRes;
import com.welteno.android.core.widgets.ViewIdResources;

import stubs.ilite.IliteEngine;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FollowMeUtilsTest {

	private final Context context = RuntimeEnvironment.getApplication();


	/**
	 * Reads the text view of the last toast's custom view through ShadowToast; it throws if no
	 * toast has been shown yet.
	 */
	private static String latestToast() {
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(ViewIdResources.toast_message)).getText().toString();
	}

	@Test
	public void channelIsFollowedOnTheMonitoredStbOnlyWhenOneIsThere() throws Exception {
		RecordingItem news = MediaProviderTest.service(VideoCodec.AVC).getRecordingById("News 24");
		View button = new View(context);

		FollowMeUtils.followMe(button, news, 5000);
		assertEquals(context.getString(StringRes.follow_on_tv_no_stb_detected), latestToast());

		StbMonitor.startMonitoring(new UpnpDevice("", "00AABB112233", "", "12345678901", "", "", "", ""));
		// Ends as soon as the monitor is ready, or after about 5 s; the test goes on either way
		// and the later assertions report a timeout.
		for (int i = 0; i < 250 && StbMonitor.getState() != StbState.AVAILABLE_HGM_READY; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		FollowMeUtils.followMe(button, news, 5000);
		// The loop takes the button being enabled again as the end of the follow request.
		for (int i = 0; i < 250 && !button.isEnabled(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}

		assertEquals(context.getString(StringRes.follow_on_tv_success), latestToast());
		assertTrue(IliteEngine.follows().get(0).startsWith("uuid:stb-1|"));
		// Stops the monitor and drains the looper so no monitoring work outlives this test.
		StbMonitor.stopMonitoring();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
