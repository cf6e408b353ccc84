/*
 * Supplies the behaviour shared by the agent's media player implementations. Track and quality
 * queries are answered from the DRM content object given at construction. Track info is built once
 * and cached, and subtitles reach the timed-text listener on the thread of the looper passed in.
 * The setDataSource variants throw UnsupportedOperationException. The timed-text-source,
 * audio-track, subtitle-track and closed-caption setters do nothing unless a subclass overrides
 * them.
 */
package com.obmelia.drmagent.v2.internal.player;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.obmelia.drmagent.v2.DRMContent.AudioQualityLevel;
import com.obmelia.drmagent.v2.DRMContent.AudioTrack;
import com.obmelia.drmagent.v2.DRMContent.SubtitleTrack;
import com.obmelia.drmagent.v2.DRMContent.VideoQualityLevel;
import com.obmelia.drmagent.v2.internal.DRMContentImpl;
import com.obmelia.drmagent.v2.internal.DRMUtilities;
import com.obmelia.drmagent.v2.internal.PlayerType;
import com.obmelia.drmagent.v2.internal.nativeplayer.MediaPlayerUtils;
import com.obmelia.drmagent.v2.mediaplayer.MediaPlayer;
import com.obmelia.drmagent.v2.mediaplayer.MediaPlayer.OnTimedTextListener;
import com.obmelia.drmagent.v2.mediaplayer.MediaPlayer.TrackInfo;
import com.obmelia.drmagent.v2.subtitles.Subtitle;

import java.io.FileDescriptor;
import java.util.List;

public abstract class BaseMediaPlayer implements MediaPlayer {

    protected PlayerType playerType;
    protected OnTimedTextListener timedTextListener;
    /**
     * Holds the cached result of MediaPlayerUtils.getTrackInfos; null means it has not been built
     * yet, and ensureTrackInfo fills it on first use.
     */
    protected List<TrackInfo> trackInfoList;

    public DRMContentImpl drmContent;
    /**
     * Bound to the looper passed to the constructor; dispatchSubtitle posts listener calls through
     * it, so listeners run on that looper's thread whichever thread produced the subtitle.
     */
    public final Handler handler;

    /**
     * All three arguments are checked for null before any field is set, and the handler is created
     * here, so a looper is needed even if no listener is ever set.
     */
    public BaseMediaPlayer(DRMContentImpl drmContent, Looper mainLooper, PlayerType playerType) {
        DRMUtilities.requireNonNull("drmContent", drmContent);
        DRMUtilities.requireNonNull("playerType", playerType);
        DRMUtilities.requireNonNull("mainLooper", mainLooper);

        this.playerType = playerType;
        this.drmContent = drmContent;
        this.handler = new Handler(mainLooper);
    }

    @Override
    public void addTimedTextSource(Context context, Uri path, String mimeType) {

    }

    @Override
    public void addTimedTextSource(FileDescriptor fd, long offset, long length, String mimeType) {

    }

    @Override
    public void addTimedTextSource(FileDescriptor fd, String mimeType) {

    }

    @Override
    public void addTimedTextSource(String path, String mimeType) {

    }

    @Override
    public AudioTrack getAudioTrack() {
        return drmContent.getAudioTrack();
    }

    @Override
    public List<AudioTrack> getAudioTracks() {
        return drmContent.getAudioTracks();
    }

    @Override
    public SubtitleTrack getSubtitleTrack() {
        return drmContent.getSubtitleTrack();
    }

    @Override
    public List<SubtitleTrack> getSubtitleTracks() {
        return drmContent.getSubtitleTracks();
    }

    /**
     * Builds the list only while the field is null; later calls reuse it, so track changes in the
     * content after the first call are not picked up unless trackInfoList is set back to null.
     */
    protected final void ensureTrackInfo() {
        if (trackInfoList == null) {
            trackInfoList = MediaPlayerUtils.getTrackInfos(drmContent);
        }
    }

    @Override
    public TrackInfo[] getTrackInfo() {
        // Below API 16 no list is built and an empty array is returned; from API 16 on, the cached
        // list is copied into a new array of matching size, so callers can't alter the cache
        // through it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            ensureTrackInfo();

            return trackInfoList.toArray(new TrackInfo[trackInfoList.size()]);
        } else {
            return new TrackInfo[0];
        }
    }

    @Override
    public List<VideoQualityLevel> getVideoQualityLevels() {
        return drmContent.getVideoQualityLevels();
    }

    @Override
    public void setAudioTrack(AudioTrack audioTrack) {

    }

    @Override
    public void setAudioTrack(AudioTrack audioTrack, AudioQualityLevel audioQualityLevel) {

    }

    /**
     * Can be called from any thread: the subtitle is posted to the handler and reaches the
     * listener later on the looper thread. Nothing is posted while no listener is set, so
     * subtitles dispatched then are dropped rather than queued.
     */
    public final void dispatchSubtitle(final Subtitle subtitle) {
        if (this.timedTextListener != null) {
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    // The listener may have been cleared before this runs
                    if (timedTextListener != null) {
                        timedTextListener.onSubtitle(BaseMediaPlayer.this, subtitle);
                    }
                }
            });
        }
    }

    @Override
    public void setDataSource(Context context, Uri uri) {
        throw new UnsupportedOperationException("Not Supported");
    }

    @Override
    public void setDataSource(FileDescriptor fd) {
        throw new UnsupportedOperationException("Not Supported");
    }

    @Override
    public void setDataSource(FileDescriptor fd, long offset, long length) {
        throw new UnsupportedOperationException("Not Supported");
    }

    @Override
    public void setDataSource(String path) {
        throw new UnsupportedOperationException("Not Supported");
    }

    /**
     * Setting null stops further posting in dispatchSubtitle, and runnables already posted skip
     * delivery, since each rechecks the field when it runs.
     */
    @Override
    public void setOnTimedTextListener(OnTimedTextListener timedTextListener) {
        this.timedTextListener = timedTextListener;
    }

    @Override
    public void setSubtitleTrack(SubtitleTrack subtitleTrack) {

    }

    @Override
    public void setupClosedCaptionTrack(int index, boolean enabled) {

    }
}
