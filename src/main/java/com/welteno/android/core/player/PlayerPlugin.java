package com.welteno.android.core.player;

import android.app.Activity;
import android.media.MediaPlayer;

import com.welteno.android.core.DrmType;
import com.welteno.android.core.MediaSource;
import com.welteno.android.core.VideoCodec;

import java.util.Set;

/**
 * canHandle, createPlayer and the activity callbacks run on the provider's single background
 * thread. The supported sets are read once, in the provider constructor.
 */
public interface PlayerPlugin {
    public boolean canHandle(final MediaSource source);

    public MediaPlayer createPlayer(final MediaSource source, final LicenseProvider licenseProvider, String sessionId);

    public void onActivityCreated(final Activity createdActivity);

    public void onActivityDestroyed(final Activity destroyedActivity);

    public void onPlayerReleased(final MediaSource source, final MediaPlayer player);

    public void destroy();

    public Set<VideoCodec> getSupportedCodecs();

    /**
     * Called only for codecs that getSupportedCodecs returned. The provider copies the result
     * before merging.
     */
    public Set<DrmType> getSupportedDrmTypes(final VideoCodec codec);
}
