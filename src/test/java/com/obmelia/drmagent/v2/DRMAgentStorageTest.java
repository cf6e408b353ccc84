/*
 * Robolectric tests of what an agent keeps: its secure store across agent instances, the cache
 * state and cache info of downloaded HLS content, the cancelling of downloads, the preparation of
 * a PIFF download, and the QOS statistics of one session. Content is served by the inherited
 * server with its hls and master helpers, or by a ContentServer for MP4 files. Downloads run in
 * the background, so the HLS test polls until the cache is complete.
 */
package com.obmelia.drmagent.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obmelia.drmagent.v2.DRMAgent.DRMAgentFactory;
import com.obmelia.drmagent.v2.internal.DRMContentImpl;
import com.obmelia.drmagent.v2.internal.c.mp4.Mp4DownloadContext;
import com.obmelia.drmagent.v2.internal.c.mp4.Mp4DownloadHelper;
import com.obmelia.drmagent.v2.internal.cache.CachedMediaInfo;
import com.obmelia.drmagent.v2.internal.download.DownloadConfig;
import com.obmelia.drmagent.v2.internal.download.DownloadManagerImpl;
import com.obmelia.drmagent.v2.qos.QOSInfo;
import com.obmelia.drmagent.v2.qos.QOSManager;

import java.net.URI;
import java.util.Arrays;
import java.util.Map;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.drmplayers.ContentServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DRMAgentStorageTest extends DrmTestSupport {

	@Test
	public void theSecureStoreKeepsEntriesAcrossAgents() {
		// The secure store behaves as a Map, and its values may be lists or numbers.
		Map<String, Object> store = agent(RAD).getDRMSecureStore();
		store.put("token", Arrays.asList("a", "b"));
		store.put("count", 3);
		assertTrue(store.containsKey("token"));
		// The entries are written before release and then read through a new agent made with the
		// same activation data.
		DRMAgentFactory.releaseInstance();

		store = agent(RAD).getDRMSecureStore();
		assertEquals(Arrays.asList("a", "b"), store.get("token"));
		// remove returns the stored value, the boxed 3, and deletes the key.
		assertEquals(3, store.remove("count"));
		assertFalse(store.containsKey("count"));
		// After clear, a later get returns null even for keys kept from the earlier agent.
		store.clear();
		assertNull(store.get("token"));
	}

	@Test
	public void aNewAgentReportsNothingCachedBeforeItsDownloadManagerIsAskedFor() {
		DRMAgent agent = agent(RAD);
		// A fresh agent reports NONE and an empty cache info list without being asked for its
		// download manager first.
		assertEquals(DRMCacheState.NONE, agent.isCached(URI.create(server.url("/n/master.m3u8"))));
		assertTrue(agent.retrieveDRMCacheInfo().isEmpty());
	}

	@Test
	public void downloadsClearHlsToTheCacheAndPurgesIt() throws Exception {
		DRMAgent agent = agent(RAD);
		DRMAgentConfiguration config = agent.getDRMAgentConfiguration();
		// The edited configuration applies only once it is set back on the agent, before the
		// content is opened.
		config.getDeviceProperties().put("general.selected-media-player", "EXOPLAYER");
		agent.setDRMAgentConfiguration(config);
		hls("d", new byte[1880]);
		URI uri = URI.create(master("d"));
		DRMContent content = agent.getDRMContent(uri, DRMContentFormat.HTTP_LIVE_STREAMING, DRMScheme.CLEARTEXT);
		DownloadManagerImpl downloads = (DownloadManagerImpl) agent.getDownloadManager();
		assertEquals(DRMCacheState.NONE, agent.isCached(uri));

		DRMContent.DownloadAndPlayRequest request = new DRMContent.DownloadAndPlayRequest();
		// The request takes the first quality level and all audio and subtitle tracks of the
		// content.
		request.mVideoQualityLevel = content.getVideoQualityLevels().get(0);
		request.mAudioTracks = content.getAudioTracks();
		request.mSubtitleTracks = content.getSubtitleTracks();
		// The returned id is what startDownload and cancelDownload take.
		UUID download = content.enableDownloadAndPlay(request);
		try {
			downloads.startDownload(download);
			// Polls at most 100 times at 50 ms, about 5 seconds, until the cache is COMPLETE and
			// the cache info has an entry. If the limit runs out, the asserts below fail.
			for (int i = 0; i < 100 && (agent.isCached(uri) != DRMCacheState.COMPLETE || agent.retrieveDRMCacheInfo().isEmpty()); i++) {
				Thread.sleep(50);
			}
			assertEquals(DRMCacheState.COMPLETE, agent.isCached(uri));
			assertEquals(uri, agent.retrieveDRMCacheInfo().get(0).getURI());
			// cancelDownload still returns true for the known id after the download has completed.
			assertTrue(agent.cancelDownload(download));

			// Purging CACHED_MEDIA takes the URI back to NONE.
			agent.purgeDatabase(DRMPurgeOption.CACHED_MEDIA);
			assertEquals(DRMCacheState.NONE, agent.isCached(uri));
		} finally {
			// The content is released even when an assert fails.
			content.release();
		}
	}

	@Test
	public void preparesThePiffDownloadOfARequestWithNoSubtitleList() throws Exception {
		DRMAgent agent = agent(RAD);
		// The try-with-resources block closes the file server after the test.
		try (ContentServer files = new ContentServer()) {
			DRMContentImpl content = (DRMContentImpl) agent.getDRMContent(URI.create(files.url("/mp4/movie.ismv")),
					DRMContentFormat.PIFF, DRMScheme.CLEARTEXT);
			DownloadConfig config = new DownloadConfig();
			config.videoQuality = content.getVideoQualityLevels().get(0);
			config.audioTracks = content.getAudioTracks();
			// openHandle builds the cached media info from the config and the MP4 manifest. No
			// subtitle tracks were set on the config, and the result has an empty subtitle list
			// rather than a failure.
			CachedMediaInfo media = new Mp4DownloadHelper().openHandle(new Mp4DownloadContext(config, content.getMP4Manifest()));
			assertEquals(ContentServer.SEGMENT_COUNT, media.getTotalSegmentCount());
			assertTrue(media.getSubtitleTracks().isEmpty());
			content.release();
		}
	}

	@Test
	public void cancellingAStartedDownloadEndsIt() throws Exception {
		DRMAgent agent = agent(RAD);
		StringBuilder playlist = new StringBuilder("#EXTM3U\n#EXT-X-TARGETDURATION:2\n");
		// 50 segments of 188000 bytes and 2 seconds each, 9400000 bytes in all, so the download is
		// still running when it is cancelled.
		for (int i = 0; i < 50; i++) {
			server.put("/long/seg" + i + ".ts", new byte[188 * 1000]);
			playlist.append("#EXTINF:2.0,\nseg").append(i).append(".ts\n");
		}
		// EXT-X-ENDLIST marks the playlist as complete, with no more segments to come.
		server.put("/long/index.m3u8", playlist.append("#EXT-X-ENDLIST\n").toString());
		URI uri = URI.create(master("long"));
		DRMContent content = agent.getDRMContent(uri, DRMContentFormat.HTTP_LIVE_STREAMING, DRMScheme.CLEARTEXT);
		DRMContent.DownloadAndPlayRequest request = new DRMContent.DownloadAndPlayRequest();
		request.mVideoQualityLevel = content.getVideoQualityLevels().get(0);
		request.mAudioTracks = content.getAudioTracks();
		request.mSubtitleTracks = content.getSubtitleTracks();
		UUID download = content.enableDownloadAndPlay(request);
		((DownloadManagerImpl) agent.getDownloadManager()).startDownload(download);
		// The first cancel returns true. The id is then gone, so a second cancel returns false.
		assertTrue(agent.cancelDownload(download));
		assertFalse(agent.cancelDownload(download));
		content.release();
	}

	@Test
	public void reportsBitrateSwitchesAndFragmentsOfASession() {
		DRMAgent agent = agent(RAD);
		DRMAgentConfiguration config = agent.getDRMAgentConfiguration();
		// QOS is enabled through the configuration, which must be set back before the QOS manager
		// reports it.
		config.setQosEnabled(true);
		agent.setDRMAgentConfiguration(config);
		QOSManager qos = agent.getQOSManager();
		assertTrue(qos.isQOSEnabled());
		DRMContentImpl content = (DRMContentImpl) agent.getDRMContent(URI.create(hls("c", new byte[188])),
				DRMContentFormat.HTTP_LIVE_STREAMING, DRMScheme.CLEARTEXT);

		content.reportBitrateSwitch(800000, 1);
		QOSInfo.MediaFragment fragment = new QOSInfo.MediaFragment();
		fragment.mBitrate = 800000;
		fragment.mDataSize = 4000;
		fragment.mDuration = 2;
		// A single downloaded data fragment of 4000 bytes makes up the media fragment, so the
		// network total reads 4000 bytes in.
		fragment.addDownloadedDataFragment(new QOSInfo.DownloadedDataFragment("video/mp2t", 4000, 2, 200, 0));
		content.reportMediaFragment(fragment);

		QOSInfo.PlaybackStatistics stats = qos.getPlaybackStatistics(content.getSessionID());
		assertEquals(800000, stats.mBitrateSwitches.get(0).mNewBitrate);
		assertEquals(1, stats.mSegmentsDownloadedFromCDN.size());
		assertEquals(4000, qos.getNetworkStatistics().mTotalNumberOfBytesIn);
		// Clearing this session's statistics also removes its id, leaving no session identifiers.
		qos.clearPlaybackStatistics(content.getSessionID());
		assertTrue(qos.getSessionIdentifiers().isEmpty());
	}
}
