/*
 * Tests the agent's LifeVibes player path end to end: Smooth and HLS content from the test server
 * behind PlayerTestSupport is served to the shadow LVMediaPlayer through a local TLS proxy. The
 * fetch and first helpers play the player's part, walking the master playlist, then a variant,
 * then a segment. The shadow player's recorded data source is read by reflection to find the proxy
 * URL. Further tests cover Smooth manifests without chunk counts, cleared timed text and the QoS
 * statistics gathered while the proxy serves.
 */
package com.obmelia.drmagent.v2.internal.nativeplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.lifevibes.lvmediaplayer.LVMediaPlayer;
import com.obmelia.drmagent.v2.DRMAgent;
import com.obmelia.drmagent.v2.DRMAgentConfiguration;
import com.obmelia.drmagent.v2.DRMContent;
import com.obmelia.drmagent.v2.DRMContentFormat;
import com.obmelia.drmagent.v2.internal.PlayerTestSupport;
import com.obmelia.drmagent.v2.mediaplayer.MediaPlayer;
import com.obmelia.drmagent.v2.qos.QOSInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.concurrent.locks.LockSupport;

import javax.net.ssl.HttpsURLConnection;

import stubs.drmplayers.LocalCertificate;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LVMediaPlayerHelperTest extends PlayerTestSupport {

    /**
     * What the LifeVibes player would fetch from the agent's local proxy, over TLS; the device
     * clock runs meanwhile, as the download takes time.
     */
    private static String fetch(URL url) throws Exception {
        HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
        connection.setSSLSocketFactory(LocalCertificate.sslContext().getSocketFactory());
        // A background thread moves the shadow clock 1 ms for about every 0.1 ms of real time, so
        // code timing the download sees time pass while the bytes flow.
        Thread clock = new Thread(() -> {
            while (!Thread.currentThread().isInterrupted()) {
                ShadowSystemClock.advanceBy(Duration.ofMillis(1));
                LockSupport.parkNanos(100000);
            }
        });
        clock.start();
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int read; (read = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, read);
            }
            // ISO-8859-1 maps each byte to exactly one char, so binary segments survive and
            // charAt(0) gives the first byte's value.
            return out.toString("ISO-8859-1");
        } finally {
            // The clock thread is interrupted and joined before returning, so it has stopped
            // moving the shadow clock before the next fetch or assertion.
            clock.interrupt();
            clock.join();
        }
    }

    /** The first media line of a playlist, resolved against its URL. */
    private static URL first(URL playlist) throws Exception {
        // Splitting on "\n" leaves a trailing "\r" on CRLF lines, which the trim below removes.
        for (String line : fetch(playlist).split("\n")) {
            if (!line.startsWith("#") && !line.trim().isEmpty()) {
                // Resolving against the playlist URL turns a relative entry into a URL on the same
                // proxy.
                return new URL(playlist, line.trim());
            }
        }
        // A playlist with only tag lines or blank lines fails the test.
        throw new AssertionError("Empty playlist " + playlist);
    }

    @Test
    public void smoothIsRemuxedToHlsSegmentsForTheLocalProxy() throws Exception {
        // Every source gets a 6000 ms duration and a preparation delay of 0, so the shadow media
        // player can prepare whatever URL the agent passes it.
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(
                source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(6000, 0));
        MediaPlayer player = content(agent("NXP_LIFEVIBES"), "/smooth/Manifest", DRMContentFormat.SMOOTH_STREAMING)
                .retrieveMediaPlayer(context);
        // The shadow keeps the data source as an object that wraps the URL string in a field of
        // the same name, so the field is read twice.
        Object dataSource = ReflectionHelpers.getField(shadowOf((LVMediaPlayer) player.retrieveMediaPlayer()), "dataSource");
        // The inner call picks the first variant from the master playlist, and the outer call
        // picks that variant's first segment.
        URL segment = first(first(new URL((String) ReflectionHelpers.getField(dataSource, "dataSource"))));
        String data = fetch(segment);
        assertTrue(data.length() > 0);
        // The origin server must have received a request for the first video fragment, which shows
        // that the served segment was built from Smooth fragments.
        assertTrue(content.requests().stream().anyMatch(r -> r.contains("Fragments(video=0)")));
        player.release();
    }

    @Test
    public void smoothWithoutChunkCountsTakesThemFromItsChunks() throws Exception {
        try (InputStream in = new URL(content.url("/smooth/Manifest")).openStream()) {
            // The original manifest is served under a new path with every Chunks attribute
            // removed.
            content.put("/smooth/NoCounts", new String(in.readAllBytes(), "UTF-8").replaceAll(" Chunks=\"\\d+\"", ""));
        }
        DRMContent smooth = content(agent("NXP_LIFEVIBES"), "/smooth/NoCounts", DRMContentFormat.SMOOTH_STREAMING);
        // Both quality levels are still found without the counts.
        assertEquals(2, smooth.getVideoQualityLevels().size());
    }

    @Test
    public void lifeVibesClearingTheTimedTextGivesASubtitleWithoutText() throws Exception {
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(
                source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(6000, 0));
        MediaPlayer player = listened(content(agent("NXP_LIFEVIBES"), "/hls/master.m3u8", DRMContentFormat.HTTP_LIVE_STREAMING)
                .retrieveMediaPlayer(context));
        android.media.MediaPlayer lifeVibes = (android.media.MediaPlayer) player.retrieveMediaPlayer();
        // The listener the player registered with the LifeVibes player is called directly, with
        // null text.
        android.media.MediaPlayer.OnTimedTextListener timedText = ReflectionHelpers.getField(lifeVibes, "mOnTimedTextListener");
        timedText.onTimedText(lifeVibes, null);
        // The event was recorded by the listener that listened() attached to the agent's player.
        assertTrue(events.contains("text null"));
        player.release();
    }

    @Test
    public void lifeVibesPlaysHlsThroughTheLocalProxyAndReportsQos() throws Exception {
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(
                source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(6000, 0));
        DRMAgent agent = agent("NXP_LIFEVIBES");
        DRMAgentConfiguration config = agent.getDRMAgentConfiguration();
        // QoS is turned on by reading the configuration, changing it and setting it back, before
        // the content and player are created.
        config.setQosEnabled(true);
        agent.setDRMAgentConfiguration(config);
        DRMContent hls = content(agent, "/hls/master.m3u8", DRMContentFormat.HTTP_LIVE_STREAMING);
        MediaPlayer player = hls.retrieveMediaPlayer(context);

        LVMediaPlayer lifeVibes = (LVMediaPlayer) player.retrieveMediaPlayer();
        assertEquals("0", lifeVibes.getCustomMode().get("SetVsMode"));
        Object dataSource = ReflectionHelpers.getField(shadowOf(lifeVibes), "dataSource");
        URL master = new URL((String) ReflectionHelpers.getField(dataSource, "dataSource"));
        // A loopback host shows that the player was given the local proxy, not the origin.
        assertEquals("127.0.0.1", master.getHost());

        String masterPlaylist = fetch(master);
        assertTrue(masterPlaylist.contains("BANDWIDTH=400000"));
        String variantPath = null;
        for (String line : masterPlaylist.split("\n")) {
            if (!line.startsWith("#") && !line.trim().isEmpty() && variantPath == null) {
                variantPath = line.trim();
            }
        }
        String variant = fetch(new URL(master, variantPath));
        // The rewritten variant playlist carries no origin URL, so every segment request goes
        // through the proxy.
        assertFalse(variant.contains(content.url("/")));
        String segmentPath = null;
        for (String line : variant.split("\n")) {
            if (!line.startsWith("#") && !line.trim().isEmpty() && segmentPath == null) {
                segmentPath = line.trim();
            }
        }
        // The segment path is resolved against the variant's URL, not the master's.
        assertEquals(0x47, fetch(new URL(new URL(master, variantPath), segmentPath)).charAt(0));

        QOSInfo.PlaybackStatistics statistics = agent.getQOSManager().getPlaybackStatistics(hls.getSessionID());
        // Both lists are filled only by the fetches above, which pass through the proxy.
        assertFalse(statistics.mBitrateSwitches.isEmpty());
        assertFalse(statistics.mSegmentsDownloadedFromCDN.isEmpty());
        player.release();
    }
}
