/*
 * Checks ResumeManager's two storage modes. In MODE_DATABASE a later save for the same title
 * replaces the earlier time and remove clears the bookmark; in MODE_USER_STORE a recording's
 * bookmark is saved, read back through a freshly loaded recording, and after remove IliteEngine
 * holds no bookmark for it. A second test writes two bookmarks through ResumeDatabase, 31 and 29
 * days old, and expects purgeExpired to drop only the older one. Each test opens the manager
 * before use and closes it at the end.
 */
package com.welteno.android.core.media.resume;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import android.content.Context;

import com.welteno.android.core.VideoCodec;
import com.welteno.android.core.d.media.MediaProviderTest;
import com.welteno.android.core.data.Program;
import com.welteno.android.core.data.Recording;
import com.welteno.android.core.data.RecordingService;

import stubs.ilite.IliteEngine;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ResumeManagerTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void titlesResumeFromTheDatabaseAndRecordingsFromTheUserStore() throws Exception {
		RecordingService service = MediaProviderTest.service(VideoCodec.AVC);
		Program film = service.getProgram("P100");
		ResumeManager resume = ResumeManager.getInstance();

		resume.open(context, ResumeManager.MODE_DATABASE);
		// Two saves for one title: the second, 1500, is what load must return.
		resume.save(film, 1200);
		resume.save(film, 1500);
		assertEquals(1500, resume.load(film).getResumeTime());
		resume.remove(film);
		assertFalse(resume.hasBookmark(film));
		resume.close();

		Recording recording = (Recording) service.getPlaybackQueries().loadFiltered("Morning news", 0, 10, false).getItems().get(0);
		resume.open(context, ResumeManager.MODE_USER_STORE);
		resume.save(recording, 5000);
		// By name: Cup final, Evening film, Morning news.
		recording = service.getPlaybackQueries().load(0, 10, true).getItems().get(2);
		assertEquals(5000, resume.load(recording).getResumeTime());
		resume.remove(recording);
		assertEquals(null, IliteEngine.bookmark("Morning news"));
	}

	@Test
	public void bookmarksOlderThanThirtyDaysArePurged() throws Exception {
		ResumeManager resume = ResumeManager.getInstance();
		resume.open(context, ResumeManager.MODE_DATABASE);
		// Milliseconds per day: 24 × 3600 × 1000 = 86400000; the long literal keeps 31 × day,
		// about 2.68 billion, from overflowing int.
		long day = 24L * 3600 * 1000;
		ResumeDatabase database = new ResumeDatabase();
		database.open(context);
		// At 31 days this one is past a thirty-day limit, while the one at 29 days is within it.
		database.insertBookmark(new ResumeBookmark("old", 10, System.currentTimeMillis() - 31 * day, ResumeBookmark.LIVE_BOOKMARK));
		database.insertBookmark(new ResumeBookmark("recent", 20, System.currentTimeMillis() - 29 * day, ResumeBookmark.LIVE_BOOKMARK));

		resume.purgeExpired();

		assertEquals(null, database.queryBookmark(ResumeBookmark.LIVE_BOOKMARK, "old"));
		assertTrue(database.queryBookmark(ResumeBookmark.LIVE_BOOKMARK, "recent") != null);
		database.release();
		resume.close();
	}
}
