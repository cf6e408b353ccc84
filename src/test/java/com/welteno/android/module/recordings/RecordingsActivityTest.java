package com.welteno.android.module.recordings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welteno.android.core.VideoCodec;
import com.welteno.android.core.d.media.MediaProviderTest;
import com.welteno.android.core.registration.StbMonitor;
import com.welteno.android.core.registration.StbState;
import com.welteno.android.core.registration.UpnpDevice;
import com.welteno.android.core.util.ModuleUtils;
import com.welteno.android.core.widgets.ViewIdResources;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import stubs.ilite.IliteEngine;

/** The recordings module as the dashboard tile opens it, over the set-top box of the iLite stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RecordingsActivityTest {

	static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	/** Taps the row of a popup's list that shows this text. */
	static void tap(PopupWindow popup, int listId, String text) {
		ListView list = (ListView) popup.getContentView().findViewById(listId);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (text.equals(list.getAdapter().getItem(i).toString())) {
				list.performItemClick(list.getAdapter().getView(i, null, list), i, 0);
				return;
			}
		}
		throw new AssertionError(text + " not in the popup");
	}

	static String text(android.view.View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	final Application app = RuntimeEnvironment.getApplication();

	private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

	@Before
	public void boxReady() throws Exception {
		MediaProviderTest.service(VideoCodec.AVC);
		IliteEngine.load("recordings/recording_in_progress.json");
		IliteEngine.update("stb-1", "X_ADB_multiscreenMaster", "true");
		StbMonitor.startMonitoring(new UpnpDevice("", "00AABB112233", "", "12345678901", "", "", "", ""));
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return StbMonitor.getState() == StbState.AVAILABLE_HGM_READY;
			}
		});
	}

	@After
	public void close() {
		for (ActivityController<?> controller : opened) {
			controller.pause().stop().destroy();
		}
		StbMonitor.stopMonitoring();
		shadowOf(Looper.getMainLooper()).idle();
		ModuleUtils.getModulePreferences(app, RecordingsMarker.class).edit().clear().commit();
		IliteEngine.reset();
	}

	RecordingsActivity open() throws Exception {
		ActivityController<RecordingsActivity> controller = Robolectric.buildActivity(RecordingsActivity.class).setup();
		opened.add(controller);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return RecordingsActivity.adapter != null && RecordingsActivity.adapter.getCount() == 2
						&& RecordingsActivity.listView.getChildCount() == 2;
			}
		});
		return controller.get();
	}

	static List<String> rows() {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < RecordingsActivity.listView.getChildCount(); i++) {
			names.add(text(RecordingsActivity.listView.getChildAt(i), RecordingsViewIds.recordingName));
		}
		return names;
	}

	@Test
	public void listIsFilteredSortedAndTicksTheRemainingTime() throws Exception {
		final RecordingsActivity activity = open();
		assertEquals(java.util.Arrays.asList("Morning news", "Evening film"), rows());
		TextView remains = (TextView) RecordingsActivity.listView.getChildAt(1).findViewById(RecordingsViewIds.recordingProgressRemainsInfoTextView);
		assertEquals("50 min left", remains.getText().toString());
		remains.setText("");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertEquals("50 min left", remains.getText().toString());

		activity.findViewById(RecordingsViewIds.recordingsSortType).performClick();
		tap(shadowOf(app).getLatestPopupWindow(), ViewIdResources.sortTypeListView, "By channel");
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return rows().get(0).equals("Evening film");
			}
		});
		assertEquals("Channel", text(activity.getWindow().getDecorView(), RecordingsViewIds.recordingsSortType));

		activity.findViewById(RecordingsViewIds.recordingsCategories).performClick();
		tap(shadowOf(app).getLatestPopupWindow(), ViewIdResources.categoriesListView, "Recorded");
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return RecordingsActivity.adapter.getCount() == 1;
			}
		});
		assertEquals("Morning news", RecordingsActivity.adapter.getRecording(0).getTitle());
		assertEquals("Recorded", text(activity.getWindow().getDecorView(), RecordingsViewIds.recordingsCategories));

		opened.remove(0).pause().saveInstanceState(new android.os.Bundle()).stop().destroy();
		assertEquals("CHANNEL", ModuleUtils.getModulePreferences(app, RecordingsMarker.class).getString("RecordingsActivity::SORT_TYPE", null));
		assertEquals("RECORDED", ModuleUtils.getModulePreferences(app, RecordingsMarker.class).getString("RecordingsActivity::FILTER", null));
	}
}
