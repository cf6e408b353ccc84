package com.welteno.android.module.radio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import android.app.Application;
import android.content.ComponentName;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welteno.android.core.VideoCodec;
import com.welteno.android.core.activities.NetAccessActivityTest;
import com.welteno.android.core.d.media.MediaProviderTest;
import com.welteno.android.core.widgets.ViewIdResources;

import stubs.shell.HostDevice;
import stubs.shell.HttpStandIn;

/** The radio screen over the iLite stand-in's stations, its service bound as the system binds it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RadioActivityTest {
	private final Application context = RuntimeEnvironment.getApplication();
	private ActivityController<RadioActivity> controller;
	private ServiceController<RadioService> service;

	@BeforeClass
	public static void servers() {
		HttpStandIn.start();
	}

	@AfterClass
	public static void network() throws Exception {
		NetAccessActivityTest.restartNetworkMonitor();
	}

	@Before
	public void device() throws Exception {
		HostDevice.install(context);
		MediaProviderTest.service(VideoCodec.AVC);
		service = Robolectric.buildService(RadioService.class).create();
		shadowOf(context).setComponentNameAndServiceForBindService(
				new ComponentName(context, RadioService.class), service.get().onBind(null));
	}

	@After
	public void end() {
		controller.pause().stop().destroy();
		service.destroy();
	}

	static void run(long millis) throws InterruptedException {
		for (long t = 0; t < millis; t += 100) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			Thread.sleep(20);
		}
	}

	/** The screen, started, with its stations loaded. */
	private RadioActivity radio() throws InterruptedException {
		controller = Robolectric.buildActivity(RadioActivity.class).setup();
		for (int i = 0; i < 100 && controller.get().radioService == null; i++) {
			run(100);
		}
		return controller.get();
	}

	private static List<String> names(ExpandableListView list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getExpandableListAdapter().getGroupCount(); i++) {
			names.add(((com.welteno.android.core.data.ChannelDetails) list.getExpandableListAdapter().getGroup(i)).getId());
		}
		return names;
	}

	@Test
	public void phoneListsTheStationsOfTheChosenCategory() throws Exception {
		RadioActivity activity = radio();
		ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.expandableListView);
		TextView category = (TextView) activity.findViewById(ViewIds.radioCategories);
		assertEquals("[Jazz FM, Rock FM]", names(list).toString());
		assertEquals("Category: All channels", category.getText().toString());

		category.performClick();
		PopupWindow popup = shadowOf(context).getLatestPopupWindow();
		ListView categories = (ListView) popup.getContentView().findViewById(ViewIdResources.categoriesListView);
		List<Object> shown = new ArrayList<Object>();
		for (int i = 0; i < categories.getAdapter().getCount(); i++) {
			shown.add(categories.getAdapter().getItem(i));
		}
		assertEquals("[All channels, jazz, music, rock]", shown.toString());
		categories.performItemClick(null, 3, 0);

		assertEquals("[Rock FM]", names(list).toString());
		assertEquals("Category: rock", category.getText().toString());
	}
}
