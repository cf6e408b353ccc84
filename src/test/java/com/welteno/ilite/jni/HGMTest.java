/*
 * Opens HGM sessions on channel URIs against the IliteEngine test box, which the first test
 * expects to hold two sessions at once. It checks both the session statuses delivered to the
 * listener and the UriSelector providers that report the box's availability. Session events are
 * drained by idling the main looper before they are asserted; provider updates are stored as they
 * arrive.
 */
package com.welteno.ilite.jni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import stubs.ilite.IliteEngine;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HGMTest implements HGMSessionListener, UriSelectorCallback {

	/**
	 * Session statuses in delivery order, across every session opened in a test.
	 */
	private final List<HGMSessionEvent.HGMSessionStatus> events = new ArrayList<HGMSessionEvent.HGMSessionStatus>();
	private List<UriSelectorProvider> providers;

	@Override
	public void onHGMSessionEvent(HGMSession session, HGMSessionEvent event) {
		events.add(event.getSessionStatus());
	}

	@Override
	public void onUriSelectorProvidersUpdated(List<UriSelectorProvider> uriSelectorProviders) {
		providers = uriSelectorProviders;
	}

	@Test
	public void sessionsStreamFromTheBoxWhileItHasATuner() throws Exception {
		HGMSession first = HGM.openSession("dvb://1.1.1", this);
		HGMSession second = HGM.openSession("dvb://1.1.2", this);
		// Both tuners of the box are taken.
		HGMSession third = HGM.openSession("dvb://1.1.3", this);
		// Session events are delivered on the main looper, so it is idled before counting them:
		// two OK statuses, then NO_RESOURCES for the third session.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, events.size());
		assertEquals(HGMSessionEvent.HGMSessionStatus.OK, events.get(0));
		assertEquals(HGMSessionEvent.HGMSessionStatus.OK, events.get(1));
		assertEquals(HGMSessionEvent.HGMSessionStatus.NO_RESOURCES, events.get(2));

		// The raw engine event for the first session is expected to be recorded as NO_SIGNAL; the
		// one sent after closeSession is not recorded, so the count stays at four.
		IliteEngine.hgmEvent(first.getSessionId(), 2);
		shadowOf(Looper.getMainLooper()).idle();
		HGM.closeSession(first);
		IliteEngine.hgmEvent(first.getSessionId(), 3);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(HGMSessionEvent.HGMSessionStatus.NO_SIGNAL, events.get(3));
		assertEquals(4, events.size());
		HGM.closeSession(second);
		HGM.closeSession(third);
	}

	@Test
	public void theUriSelectorFollowsTheBoxSessions() throws Exception {
		List<UriSelectorProvider> initial = UriSelector.registerCallback(URI.create("dvb://1.1.1"), URI.create("session:1"), this);
		assertEquals(1, initial.size());
		assertEquals("uuid:stb-1", initial.get(0).getDeviceUdn());
		assertTrue(initial.get(0).isAvailable());

		HGMSession session = HGM.openSession("dvb://1.1.1", this);
		// No looper idling here: the provider update is expected to have arrived by the time
		// openSession returns, and with one session open the box still counts as available.
		assertTrue(providers.get(0).isAvailable());
		HGMSession second = HGM.openSession("dvb://1.1.2", this);
		// With both sessions open the box is no longer available and lists two connection
		// descriptions.
		assertFalse(providers.get(0).isAvailable());
		assertEquals(2, providers.get(0).getConnectionsDescriptions().length);
		HGM.closeSession(session);
		HGM.closeSession(second);
		UriSelector.unregisterCallback(this);
	}
}
