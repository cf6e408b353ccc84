/*
 * Drives the ExoPlayer-backed MediaPlayer that the agent hands out once the device property
 * selects EXOPLAYER, against clear HLS, Smooth Streaming and PIFF content from the local
 * ContentServer. Each test gets a player, records its listener events into the shared events list,
 * and polls with await, which advances the Robolectric main looper, until an event or a server
 * request shows the expected state. Every test that expects playback calls
 * HostDevice.videoDecoder() first; the last test leaves it out and expects prepare to fail.
 */
package com.obmelia.drmagent.v2.internal.exoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.Surface;

import com.obmelia.drmagent.v2.DRMContentFormat;
import com.obmelia.drmagent.v2.internal.PlayerTestSupport;
import com.obmelia.drmagent.v2.mediaplayer.MediaPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.time.Duration;

import stubs.shell.HostDevice;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ExoplayerMediaPlayerTest extends PlayerTestSupport {

    /**
     * Registers the video decoder, wires the listeners and gives the player a surface on an
     * off-screen SurfaceTexture. prepare() is called before returning, so callers can read the
     * duration and tracks at once.
     */
    private MediaPlayer prepared(String path, DRMContentFormat format) throws Exception {
        HostDevice.videoDecoder();
        MediaPlayer player = listened(content(agent("EXOPLAYER"), path, format).retrieveMediaPlayer(context));
        player.setSurface(new Surface(new SurfaceTexture(0)));
        player.prepare();
        return player;
    }

    @Test
    public void hlsPlaysPausesSeeksAndCompletes() throws Exception {
        MediaPlayer player = prepared("/hls/master.m3u8", DRMContentFormat.HTTP_LIVE_STREAMING);
        // The served HLS lasts 6000 ms and offers two video quality levels.
        assertEquals(6000, player.getDuration());
        assertEquals(2, player.getVideoQualityLevels().size());
        MediaPlayer.TrackInfo[] tracks = player.getTrackInfo();
        assertEquals(3, tracks.length);
        assertEquals(1, tracks[0].getTrackType());
        assertEquals(2, tracks[1].getTrackType());

        player.start();
        // Waits until playback has passed 100 ms and the 640x360 size event has arrived.
        await(() -> player.isPlaying() && player.getCurrentPosition() > 100 && events.contains("size 640x360"));
        player.pause();
        assertFalse(player.isPlaying());
        int paused = player.getCurrentPosition();
        // Half a second of looper time plus a real 50 ms sleep must leave the paused position
        // unchanged.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Thread.sleep(50);
        assertEquals(paused, player.getCurrentPosition());

        // A seek to 5500 of 6000 ms lets completion follow soon after start.
        player.seekTo(5500);
        await(() -> events.contains("seek"));
        player.start();
        await(() -> events.contains("completion"));
        assertTrue(events.indexOf("prepared") < events.indexOf("seek"));
        assertFalse(events.contains("error"));
        // The request log must show the audio segment /hls/audio/pol-0.ts.
        assertTrue(content.requests().contains("/hls/audio/pol-0.ts"));
        player.stop();
        player.release();
    }

    @Test
    public void smoothSelectsAudioAndSubtitleTracks() throws Exception {
        MediaPlayer player = prepared("/smooth/Manifest", DRMContentFormat.SMOOTH_STREAMING);
        assertEquals(6000, player.getDuration());
        MediaPlayer.TrackInfo[] tracks = player.getTrackInfo();
        assertEquals(4, tracks.length);
        assertEquals(3, tracks[3].getTrackType());

        // Selects track 2 and subtitle track 3. The wait needs both a timed-text event and a fetch
        // of the audio_pol fragment at 128000.
        player.selectTrack(2);
        player.selectTrack(3);
        player.start();
        await(() -> events.contains("text Subtitle 0") && content.requests().contains("/smooth/QualityLevels(128000)/Fragments(audio_pol=0)"));
        // After track 2 is deselected and the player seeks to 0, the audio_eng fragment must be
        // requested. lastIndexOf > 0 rules out it being the very first request.
        player.deselectTrack(2);
        player.seekTo(0);
        await(() -> content.requests().lastIndexOf("/smooth/QualityLevels(128000)/Fragments(audio_eng=0)") > 0);
        player.release();
    }

    @Test
    public void hlsClosedCaptionsTurnOff() throws Exception {
        HostDevice.videoDecoder();
        com.obmelia.drmagent.v2.DRMContent hls = content(agent("EXOPLAYER"), "/hls/master.m3u8", DRMContentFormat.HTTP_LIVE_STREAMING);
        // Captions are enabled before the player is retrieved, yet no text event is seen while
        // playing until setupClosedCaptionTrack(0, false) is called below.
        hls.enableCloseCaptions();
        MediaPlayer player = listened(hls.retrieveMediaPlayer(context));
        player.prepare();
        player.start();
        await(() -> player.getCurrentPosition() > 100);
        assertFalse(events.stream().anyMatch(e -> e.startsWith("text")));
        player.setupClosedCaptionTrack(0, false);
        await(() -> events.stream().anyMatch(e -> e.startsWith("text")));
        player.stop();
        player.release();
    }

    @Test
    public void hlsWithUrlRewritingListsEachAudioTrackOnce() throws Exception {
        com.obmelia.drmagent.v2.DRMAgent agent = agent("EXOPLAYER");
        com.obmelia.drmagent.v2.DRMAgentConfiguration config = agent.getDRMAgentConfiguration();
        // Both HLS extension properties are switched on; the audio track list must still hold two
        // entries.
        config.getDeviceProperties().put("hls.extensions.use-octoshape-hacks", true);
        config.getDeviceProperties().put("hls.extensions.use-url-rewriting", true);
        agent.setDRMAgentConfiguration(config);
        HostDevice.videoDecoder();
        com.obmelia.drmagent.v2.DRMContent hls = content(agent, "/hls/master.m3u8", DRMContentFormat.HTTP_LIVE_STREAMING);
        MediaPlayer player = listened(hls.retrieveMediaPlayer(context));
        player.prepare();
        assertEquals(2, hls.getAudioTracks().size());
        player.release();
    }

    @Test
    public void piffPlaysToTheEnd() throws Exception {
        MediaPlayer player = prepared("/mp4/movie.ismv", DRMContentFormat.PIFF);
        assertEquals(6000, player.getDuration());
        // A seek to 4000 of 6000 ms leaves two seconds to play before completion.
        player.seekTo(4000);
        await(() -> events.contains("seek"));
        player.start();
        await(() -> events.contains("completion") && events.contains("size 640x360"));
        player.release();
    }

    @Test
    public void endReachedWhilePausedStopsWithoutCompletion() throws Exception {
        MediaPlayer player = prepared("/hls/master.m3u8", DRMContentFormat.HTTP_LIVE_STREAMING);
        // Seeking to the end without start() leaves the player paused, and neither completion nor
        // error may follow.
        player.seekTo(6000);
        await(() -> events.contains("seek"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Thread.sleep(50);
        assertFalse(events.contains("completion"));
        assertFalse(events.contains("error"));
        // A thread named ExoPlayer/Inside is still alive after the end was reached.
        assertTrue(Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().equals("ExoPlayer/Inside")));
        player.release();
    }

    @Test
    public void prepareFailsWithoutAnH264Decoder() throws Exception {
        com.obmelia.drmagent.v2.DRMAgent agent = agent("EXOPLAYER");
        String[] paths = {"/hls/master.m3u8", "/mp4/movie.ismv"};
        DRMContentFormat[] formats = {DRMContentFormat.HTTP_LIVE_STREAMING, DRMContentFormat.PIFF};
        // Without a decoder, prepare must throw IOException for both HLS and PIFF and must also
        // fire the error listener.
        for (int i = 0; i < paths.length; i++) {
            // The events list is shared across iterations, so it is cleared to stop the previous
            // error from meeting the next wait.
            events.clear();
            MediaPlayer player = listened(content(agent, paths[i], formats[i]).retrieveMediaPlayer(context));
            try {
                player.prepare();
                fail(paths[i]);
            } catch (IOException expected) {
                await(() -> events.contains("error"));
            }
            player.release();
        }
    }
}
