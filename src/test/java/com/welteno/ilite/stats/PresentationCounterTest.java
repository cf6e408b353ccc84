/*
 * Counts presentations of an item through PresentationCounter and reads the total back from the
 * IliteEngine test engine.
 */
package com.welteno.ilite.stats;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.ilite.IliteEngine;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PresentationCounterTest {

	@Test
	public void eachPresentationIsCounted() throws Exception {
		// Each call adds one, so two calls on ch-1 give 2.
		PresentationCounter.incrementPresentationCounter("ch-1");
		PresentationCounter.incrementPresentationCounter("ch-1");
		assertEquals(2, IliteEngine.presentationCount("ch-1"));
	}

	@Test(expected = StatsException.class)
	public void aMissingIdIsRefused() throws Exception {
		// A null id is refused with StatsException.
		PresentationCounter.incrementPresentationCounter(null);
	}
}
