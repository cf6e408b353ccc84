/*
 * Creates and deletes a last-viewed bookmark through BookmarkStore and reads the result back from
 * the IliteEngine test engine, keyed by title.
 */
package com.welteno.ilite.starter.bookmark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.ilite.IliteEngine;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BookmarkStoreTest {

	@Test
	public void lastViewedBookmarkIsCreatedAndDeleted() {
		// The offset 61000 is stored as given under the title; delete removes it, so the later
		// lookup returns null.
		BookmarkStore.create("The Film", 61000, 0);
		assertEquals(Long.valueOf(61000), IliteEngine.bookmark("The Film"));
		BookmarkStore.delete("The Film", 0);
		assertNull(IliteEngine.bookmark("The Film"));
	}

	@Test(expected = IllegalArgumentException.class)
	public void negativeOffsetIsRefused() {
		// A negative offset is refused with IllegalArgumentException.
		BookmarkStore.create("The Film", -1, 0);
	}
}
