/*
 * Builds playback sessions for VOD programs, recordings and service assets, handing each its asset
 * and media source. Every method returns null when the asset, the source or the source URI is
 * null; service asset sessions also need a source type, and their class depends on it.
 */
package com.welteno.android.core.playback.session;

import android.content.Context;

import com.welteno.android.core.MediaSource;
import com.welteno.android.core.SourceType;
import com.welteno.android.core.data.Program;
import com.welteno.android.core.data.Recording;
import com.welteno.android.core.data.RecordingItem;
import com.welteno.android.core.data.RecordingQuery;
import com.welteno.android.core.data.RecordingService;

/**
 * Factory class to create platform specific PlaybackSession types.
 */
public class SessionFactory {

    public static final PlaybackSession<Program> createVodSession(Context context, Program program,
            MediaSource source) {
        if (program == null || source == null || source.getUri() == null) {
            return null;
        }

        return new VodPlaybackSession(program, source);
    }

    public static final PlaybackSession<Recording> createChannelSession(Context context, Recording recording,
            MediaSource source) {
        if (recording == null || source == null || source.getUri() == null) {
            return null;
        }

        return new ChannelPlaybackSession(recording, source);
    }

    public static final PlaybackSession<RecordingItem> createServiceAssetSession(Context context, RecordingItem program,
            MediaSource source) {
        if (program == null || source == null || source.getUri() == null) {
            return null;
        }

        SourceType sourceType = source.getSourceType();
        PlaybackSession<RecordingItem> session = null;

        if (sourceType != null) {
            // The recording query lets the session watch this asset's channel ID for updates once
            // it is opened.
            RecordingQuery repository = RecordingService.getInstance(context).getRecordings();

            // STB sources get an StbPlaybackSession; every other non-null type gets an
            // OttPlaybackSession.
            if (sourceType == SourceType.STB) {
                session = new StbPlaybackSession(repository, program, source);
            }
            else {
                session = new OttPlaybackSession(repository, program, source);
            }
        }

        // Still null here when the source type was null.
        return session;
    }
}
