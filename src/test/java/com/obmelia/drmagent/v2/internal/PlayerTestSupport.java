package com.obmelia.drmagent.v2.internal;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.obmelia.drmagent.v2.DRMAgent;
import com.obmelia.drmagent.v2.DRMAgentConfiguration;
import com.obmelia.drmagent.v2.DRMContent;
import com.obmelia.drmagent.v2.DRMContentFormat;
import com.obmelia.drmagent.v2.DRMScheme;
import com.obmelia.drmagent.v2.DrmTestSupport;
import com.obmelia.drmagent.v2.mediaplayer.MediaPlayer;

import org.junit.After;
import org.junit.Before;

import java.net.URI;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.drmplayers.ContentServer;

/**
 * The agent set up as the app does, a local server of clear content and the players the agent
 * hands out for it, with their listener events recorded.
 */
public abstract class PlayerTestSupport extends DrmTestSupport {

    protected ContentServer content;
    protected final List<String> events = new CopyOnWriteArrayList<>();

    @Before
    public void setUpContent() throws Exception {
        content = new ContentServer();
    }

    @After
    public void tearDownContent() {
        content.close();
    }

    /** The agent using the given player type (device property general.selected-media-player). */
    protected DRMAgent agent(String playerType) {
        DRMAgent agent = agent(RAD);
        DRMAgentConfiguration config = agent.getDRMAgentConfiguration();
        config.getDeviceProperties().put("general.selected-media-player", playerType);
        agent.setDRMAgentConfiguration(config);
        return agent;
    }

    protected DRMContent content(DRMAgent agent, String path, DRMContentFormat format) {
        return agent.getDRMContent(URI.create(content.url(path)), format, DRMScheme.CLEARTEXT);
    }

    protected MediaPlayer listened(MediaPlayer player) {
        player.setOnPreparedListener(mp -> events.add("prepared"));
        player.setOnVideoSizeChangedListener((mp, width, height) -> events.add("size " + width + "x" + height));
        player.setOnSeekCompleteListener(mp -> events.add("seek"));
        player.setOnCompletionListener(mp -> events.add("completion"));
        player.setOnErrorListener((mp, what, extra) -> events.add("error"));
        player.setOnInfoListener((mp, what, extra) -> events.add("info " + what));
        player.setOnTimedTextListener((mp, subtitle) -> events.add("text " + subtitle.getFullText()));
        return player;
    }

    /** Advances the device clock and runs the main looper until the condition holds (ten seconds at most). */
    protected static void await(Callable<Boolean> condition) throws Exception {
        for (int step = 0; step < 1000; step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.call()) {
                return;
            }
            Thread.sleep(5);
        }
        throw new AssertionError("Condition not met in time");
    }
}
