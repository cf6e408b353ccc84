/*
 * Follows an RVOD session through activate, start, confirm and close. It covers a package that the
 * IliteEngine test engine has not been told is purchased and one that it has.
 */
package com.welteno.ilite.rvod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.ilite.IliteEngine;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RvodSessionTest {

	@Test
	public void unpaidContentIsRefusedAndLicencesToo() throws Exception {
		// Without a purchase the session reports itself unavailable and activate fails with
		// RVOD_STATUS_ERROR. Start then fails with INVALID_STATE, and a licence request fails as
		// well.
		RvodSession session = RvodSessionFactory.open("packageId=7");
		assertFalse(session.isAvailable());
		try {
			session.activate();
			fail();
		} catch (RvodException e) {
			assertEquals(RvodStatus.RVOD_STATUS_ERROR, e.getStatus());
		}
		try {
			session.start();
			fail();
		} catch (RvodException e) {
			assertEquals(RvodStatus.RVOD_STATUS_INVALID_STATE, e.getStatus());
		}
		try {
			session.getLicense("http://licence.invalid/", "token");
			fail();
		} catch (RvodException e) {
			assertEquals(RvodStatus.RVOD_STATUS_ERROR, e.getStatus());
		}
		session.close();
	}

	@Test
	public void aPurchasedPackagePlays() throws Exception {
		IliteEngine.purchase("packageId=7");
		RvodSession session = RvodSessionFactory.open("packageId=7");
		assertTrue(session.isAvailable());
		session.activate();
		session.start();
		session.confirm(null);
		session.close();
		// A closed session throws IllegalAccessError, an Error rather than an RvodException, so
		// only that type is caught here.
		try {
			session.start();
			fail();
		} catch (IllegalAccessError closed) {
		}
	}
}
