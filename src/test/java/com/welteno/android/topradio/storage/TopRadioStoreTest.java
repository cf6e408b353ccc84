/*
 * Checks that TopRadioStore ranks stations by how often each was upserted and returns them as
 * ChannelDetails; the store is opened on the Robolectric application and closed after the query.
 */
package com.welteno.android.topradio.storage;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.welteno.android.core.data.ChannelDetails;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TopRadioStoreTest {

	/**
	 * The id argument goes to setName and the name argument to setPosterUri; the assertions below
	 * expect them back through getId and getLogoUrl.
	 */
	private static TopRadioEntry station(String id, String name) {
		TopRadioEntry entry = new TopRadioEntry();
		entry.setName(id);
		entry.setPosterUri(name);
		entry.setFollowableIdentifier("radio:" + id);
		return entry;
	}

	@Test
	public void mostPlayedStationsComeFirst() {
		TopRadioStore store = new TopRadioStore();
		store.open(RuntimeEnvironment.getApplication());
		store.upsert(station("r1", "Jazz"));
		store.upsert(station("r2", "Rock"));
		// A second upsert of r2 is expected to raise its importance to 2 rather than add a row,
		// which puts it ahead of r1 in the ranking.
		store.upsert(station("r2", "Rock"));

		List<ChannelDetails> top = store.getTopRadios(5);
		store.close();

		assertEquals(2, top.size());
		assertEquals("r2", top.get(0).getId());
		assertEquals("Rock", top.get(0).getLogoUrl());
		assertEquals(2, ((TopRadioEntry) top.get(0)).getImportance());
		assertEquals("radio:r1", top.get(1).getFollowableIdentifier());
	}
}
