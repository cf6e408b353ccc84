/*
 * Exercises RecordingService's catalogue queries against the catalog that IliteEngine serves:
 * channels by source type and text, events by day, id and text, packages, programs, radio
 * stations, recordings and scheduled recordings, plus unknown and empty lookups. The static
 * service helper nulls two singletons by reflection, sets a codec feature map and a fallback
 * device-profile stream, and only then asks RecordingService for its instance, so each caller gets
 * a service configured for the codecs it passes. setUp builds one with AVC and MPEG before every
 * test, and ids flattens a result page to its item ids so whole ordered lists can be compared.
 */
package com.welteno.android.core.d.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import android.content.Context;

import stubs.ilite.IliteEngine;

import com.welteno.android.app.ncplus.R;
import com.welteno.android.core.DrmType;
import com.welteno.android.core.SourceType;
import com.welteno.android.core.VideoCodec;
import com.welteno.android.core.configuration.RuntimeConfigurationProvider;
import com.welteno.android.core.data.AsyncResult;
import com.welteno.android.core.data.Channel;
import com.welteno.android.core.data.Identifiable;
import com.welteno.android.core.data.Program;
import com.welteno.android.core.data.Recording;
import com.welteno.android.core.data.RecordingItem;
import com.welteno.android.core.data.RecordingService;
import com.welteno.android.core.data.RecordingState;
import com.welteno.android.core.data.ScheduledItem;

/** The media catalogue over the iLite stand-in engine's catalog (stubs/host/resources/ilite). */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MediaProviderTest {

	/**
	 * Replaced before every test by setUp, so no test reads a service left by another.
	 */
	private RecordingService service;

	/**
	 * The codecs given are the only keys of the feature map; the last test relies on a call with
	 * MPEG alone yielding no INTERNET channels, and a call with no codecs leaves the map empty.
	 */
	public static RecordingService service(VideoCodec... codecs) throws Exception {
		// Nulls the static instance field of both classes before configuring, so getInstance below
		// does not hand back an object built by an earlier test or test class.
		for (Class<?> c : new Class<?>[] { RuntimeConfigurationProvider.class, RecordingService.class }) {
			Field instance = c.getDeclaredField("instance");
			instance.setAccessible(true);
			// The first null is the target object, which reflection ignores for a static field.
			instance.set(null, null);
		}
		Context context = RuntimeEnvironment.getApplication();
		Map<VideoCodec, Set<DrmType>> features = new HashMap<VideoCodec, Set<DrmType>>();
		for (VideoCodec codec : codecs) {
			// Every codec gets the same empty DRM type set; nothing here adds a DRM type.
			features.put(codec, Collections.<DrmType>emptySet());
		}
		RuntimeConfigurationProvider.setFeatureMap(features);
		RuntimeConfigurationProvider.setFallbackStream(context.getResources().openRawResource(R.raw.devices_profiles));
		return RecordingService.getInstance(context);
	}

	/**
	 * Collects getId of each item on the page in page order; an empty page gives an empty list.
	 */
	static List<String> ids(AsyncResult<? extends Identifiable> result) throws Exception {
		List<String> ids = new ArrayList<String>();
		for (Identifiable item : result.getItems()) {
			ids.add(item.getId());
		}
		return ids;
	}

	@Before
	public void setUp() throws Exception {
		service = service(VideoCodec.AVC, VideoCodec.MPEG);
	}

	@Test
	public void channelsBySourceTypeWithPresentAndFollowing() throws Exception {
		// A page of at most 10 STB channels from offset 0; indexes 0 and 2 are checked, so the
		// test depends on the catalog's order.
		List<RecordingItem> stb = service.getRecordings().loadBySourceType(SourceType.STB, 0, 10).getItems();

		assertEquals("News 24", stb.get(0).getId());
		assertEquals("Morning news", stb.get(0).getPresentEvent().getId());
		assertEquals("Weather", stb.get(0).getFollowingEvent().getId());
		assertEquals("Cinema HD", stb.get(2).getId());
		// Cinema HD, third on STB, is absent from the INTERNET list, so the two source types give
		// different sets.
		assertEquals(Arrays.asList("News 24", "Sport 1", "Top Film", "Velvet Cinema"), ids(service.getRecordings().loadBySourceType(SourceType.INTERNET, 0, 10)));
		assertEquals(Collections.singletonList("Cinema HD"), ids(service.getRecordings().loadByQuery("premium", 0, 10)));
		assertEquals("Cinema HD", service.getRecordingById("Cinema HD").getId());
	}

	@Test
	public void eventsByDayByIdAndSearch() throws Exception {
		RecordingItem news = service.getRecordingById("News 24");
		// Depends on today's date: the first event of the current day on News 24 is expected to
		// carry this description.
		List<? extends ScheduledItem> today = news.loadByDate(new Date(), 0, 10).getItems();

		assertEquals("Headlines of the day", today.get(0).getDescription());
		// Selects events by integer id rather than by name; id 12 on News 24 yields Weather alone.
		assertEquals(Collections.singletonList("Weather"), ids(news.loadByIdsFiltered(Collections.singleton(12), 0, 10, false)));
		// Searches events across all channels, not just one, and finds only Evening news for
		// evening.
		assertEquals(Collections.singletonList("Evening news"), ids(service.getRecordings().loadFiltered("evening", 0, 10, true)));
	}

	@Test
	public void vodPackagesTitlesAndRadioStations() throws Exception {
		// getLiveChannels returns the packages here, Movies first, and each package pages its own
		// titles.
		List<Channel> packages = service.getLiveChannels().loadPage(0, 10, false).getItems();

		assertEquals("Movies", packages.get(0).getId());
		assertEquals(2, packages.get(0).loadNewestFirst(0, 10, false).getItems().size());
		Program cartoons = service.getProgram("P101");
		assertEquals("Cartoons", cartoons.getId());
		// P101 has exactly one INTERNET source; PlayerFragmentTest plays it as a paid title.
		assertEquals(1, cartoons.getSourcesByType(SourceType.INTERNET).size());
		assertEquals(Collections.singletonList("Jazz FM"), ids(service.getChannels().loadFiltered("jazz", 0, 10, true)));
	}

	@Test
	public void recordingsAndScheduledRecordings() throws Exception {
		List<Recording> recordings = service.getPlaybackQueries().load(0, 10, false).getItems();

		// By name, the pending one with them.
		assertEquals("Cup final", recordings.get(0).getTitle());
		// Two entries sort before Morning news in this list.
		assertEquals("Morning news", recordings.get(2).getTitle());
		assertEquals("s-2", service.getStatus().load(0, 10, false).getItems().get(0).getTitle());
	}

	@Test
	public void scheduledRecordingWithoutStateIsFailed() throws Exception {
		// Updates sr-1's state with no value, so the scheduled recording has no state and the
		// service is expected to report FAILED.
		IliteEngine.update("sr-1", "state");

		assertEquals(RecordingState.FAILED, service.getStatus().load(0, 10, false).getItems().get(0).getState());
	}

	@Test
	public void unknownChannelAndEmptySelectionsGiveNothing() throws Exception {
		// An id with embedded double quotes must give null, not an exception.
		assertNull(service.getRecordingById("No such \"channel\""));
		// An empty id set yields an empty page rather than every channel.
		assertTrue(service.getRecordings().loadByIds(Collections.<Integer>emptySet(), 0, 10).getItems().isEmpty());
		// Builds a new service with MPEG as the only codec; it replaces the singletons, and setUp
		// rebuilds them before the next test.
		assertTrue(service(VideoCodec.MPEG).getRecordings().loadBySourceType(SourceType.INTERNET, 0, 10).getItems().isEmpty());
	}
}
