/*
 * Presents several HLS sample sources as one SampleSource by forwarding the playback calls
 * (prepare, enable, read, seek and buffering) to a single selected source. That source is the
 * first one passed in, and nothing here replaces it. The track count comes from the number of
 * wrapped sources, while track info comes from the selected source. A select-track message is
 * allowed only while disabled and passes the requested index to the selected source as a forced
 * variant.
 */
package com.obmelia.android.exoplayer.hls;

import android.annotation.TargetApi;

import com.obmelia.android.exoplayer.MediaFormatHolder;
import com.obmelia.android.exoplayer.SampleHolder;
import com.obmelia.android.exoplayer.SampleSource;
import com.obmelia.android.exoplayer.TrackInfo;
import com.obmelia.android.exoplayer.chunk.parser.MultiTrackSource;
import com.obmelia.android.exoplayer.util.Assertions;

import java.io.IOException;
import java.util.List;

/**
 * A wrapper around several {@link HlsSampleSource}s that forwards calls to the selected one.
 */
public class MultiTrackHlsSampleSource implements SampleSource, MultiTrackSource {

    private static final int PREPARE_DELAY_MS = 100;

    private final HlsSampleSource[] allSources;
    /**
     * Set by enable and cleared by disable; handleMessage asserts it is false, so track selection
     * must happen while the source is disabled.
     */
    private boolean enabled;

    private HlsSampleSource selectedSource;

    public static final int MSG_SELECT_TRACK = 1;

    public MultiTrackHlsSampleSource(List<HlsSampleSource> tracks) {
        this(toHlsSampleSourceArray(tracks));
    }

    public MultiTrackHlsSampleSource(HlsSampleSource... tracks) {
        this.allSources = tracks;
        // At least one source is required, since an empty array makes this index throw.
        selectedSource = tracks[0];
    }

    private static HlsSampleSource[] toHlsSampleSourceArray(List<HlsSampleSource> tracks) {
        HlsSampleSource[] trackArray = new HlsSampleSource[tracks.size()];
        // The presized array is filled in list order, so the list's first element becomes the
        // selected source.
        tracks.toArray(trackArray);
        return trackArray;
    }

    @Override
    public boolean continueBuffering(long positionUs) throws IOException {
        return selectedSource.continueBuffering(positionUs);
    }

    @Override
    public void disable(int track) {
        selectedSource.disable(track);
        enabled = false;
    }

    @Override
    public void enable(int track, long positionUs) {
        selectedSource.enable(track, positionUs);
        enabled = true;
    }

    @Override
    public long getBufferedPositionUs() {
        return selectedSource.getBufferedPositionUs();
    }

    @Override
    public int getTrackCount() {
        // With three wrapped sources this returns three, even though getTrackInfo asks only the
        // selected source.
        return allSources.length;
    }

    @Override
    public TrackInfo getTrackInfo(int track) {
        return selectedSource.getTrackInfo(track);
    }

    @TargetApi(5)
    @Override
    public void handleMessage(int msg, Object object) {
        Assertions.checkState(!enabled);
        switch (msg) {
            case MSG_SELECT_TRACK:
                // The payload must be an Integer holding the variant index; any other type throws
                // ClassCastException.
                Integer trackAsInteger = (Integer) object;

                selectedSource.enforceVariant(trackAsInteger);
                break;

            default:
                // Unknown messages are ignored, but only after the enabled assertion has passed.
                break;
        }
    }

    @Override
    public boolean prepare() throws IOException {
        return selectedSource.prepare();
    }

    @Override
    public int readData(int track, long positionUs, MediaFormatHolder formatHolder, SampleHolder sampleHolder,
                        boolean onlyReadDiscontinuity) throws IOException {
        return selectedSource.readData(track, positionUs, formatHolder, sampleHolder, onlyReadDiscontinuity);
    }

    @Override
    public void release() {
        // Releases every wrapped source, not only the selected one.
        for (HlsSampleSource source : allSources) {
            source.release();
        }
    }

    @Override
    public void seekToUs(long positionUs) {
        selectedSource.seekToUs(positionUs);
    }

}
