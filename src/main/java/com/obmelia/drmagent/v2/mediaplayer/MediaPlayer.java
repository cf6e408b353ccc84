package com.obmelia.drmagent.v2.mediaplayer;

import android.content.Context;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;

import android.media.MediaFormat;

import com.obmelia.drmagent.v2.DRMContent.AudioQualityLevel;
import com.obmelia.drmagent.v2.DRMContent.AudioTrack;
import com.obmelia.drmagent.v2.DRMContent.SubtitleTrack;
import com.obmelia.drmagent.v2.DRMContent.VideoQualityLevel;
import com.obmelia.drmagent.v2.subtitles.Subtitle;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * Media player interface modelled on the public methods of the Android MediaPlayer,
 * extended with DRM-specific track and quality level selection.
 */
public interface MediaPlayer {

    /**
     * Retrieves the current position of the media file.
     *
     * @return current position in milliseconds, or 0 if no
     * file has been set, or the playback has not started yet
     */
    int getCurrentPosition();

    /**
     * Returns the duration of a file.
     *
     * @return Duration of the video in milliseconds
     * -1 if no file has been set, or the duration
     * cannot be determined
     */
    int getDuration();

    /**
     * Returns the width of the video.
     *
     * @return the width of the video, or 0 if there is no video,
     * no display surface was set, or the width has not been determined yet.
     */
    int getVideoWidth();

    /**
     * Returns the height of the video.
     *
     * @return the height of the video, or 0 if there is no video,
     * no display surface was set, or the height has not been determined yet.
     */
    int getVideoHeight();

    /**
     * Indicates whether a file is currently being played.
     * Note that this method doesn't indicate whether the media is being loaded.
     * IsPlaying returns true when {@link #start} has been called and {@link #pause}
     * or {@link #stop} have not been invoked.
     *
     * @return True if media is being played
     */
    boolean isPlaying();

    /**
     * Sets a display to be used while playing the media.
     *
     * @param inDisplay the {@link SurfaceHolder} where the media will be displayed.
     */
    void setDisplay(SurfaceHolder inDisplay);

    /**
     * Sets a surface to be used while playing the media.
     *
     * @param inSurface The {@link Surface} where the media will be
     *                  displayed or null to detach the currently attached surface.
     */
    void setSurface(Surface inSurface);

    /**
     * Sets the audio stream type for this MediaPlayer. See {@link android.media.AudioManager}
     * for a list of stream types.
     *
     * @param inStreamType the audio stream type
     */
    void setAudioStreamType(int inStreamType);

    /**
     * Checks whether the MediaPlayer is looping.
     *
     * @return true if looping, false otherwise
     */
    boolean isLooping();

    /**
     * Make the MediaPlayer loop
     *
     * @param inLooping is true, the MediaPlayer will start over
     */
    void setLooping(boolean inLooping);

    /**
     * Sets the volume ranges from 0 to 1.0.
     */
    void setVolume(float inLeftMediaPlayerVolume, float inRightMediaPlayerVolume);

    /**
     * @return the audio session ID
     */
    int getAudioSessionId();

    /**
     * Set audio session id used by the MediaPlayer during playback.
     */
    void setAudioSessionId(int inAudioSessionId);

    /**
     * Sets the data source as a content Uri.
     *
     * @param inContext Context to use when resolving the Uri
     * @param inUri     the Content URI of the data to play
     */
    void setDataSource(Context inContext, Uri inUri);

    /**
     * Sets the data source as a content Uri.
     *
     * @param inContext      the Context to use when resolving the Uri
     * @param inUri          the Content URI of the data to play
     * @param extraDataSource additional key/value pairs passed along with the data source
     */
    void setDataSource(Context inContext, Uri inUri, Map<String, String> extraDataSource) throws IOException;

    /**
     * Sets the data source (file-path or http/rtsp URL) to use.
     *
     * @param inPath the path or URL of the content to play
     */
    void setDataSource(String inPath);

    /**
     * Sets the data source (FileDescriptor) to use.
     * It is the caller's responsibility to close the file descriptor.
     * It is safe to do so as soon as this call returns.
     *
     * @param inFD the FileDescriptor for the file you want to play
     */
    void setDataSource(FileDescriptor inFD);

    /**
     * Sets the data source (FileDescriptor) to use.
     * It is the caller's responsibility to close the file descriptor.
     * It is safe to do so as soon as this call returns.
     *
     * @param inFD     the FileDescriptor for the file you want to play
     * @param inOffset the offset into the file where the data to be played starts, in bytes
     * @param inLength the length in bytes of the data to be played
     */
    void setDataSource(FileDescriptor inFD, long inOffset, long inLength);

    /**
     * Prepares the player for playback, synchronously.
     * After setting the datasource and the display surface,
     * you need to either call prepare() or prepareAsync().
     * For streams, you should call prepareAsync(),
     * which returns immediately, rather than blocking until enough
     * data has been buffered.
     */
    void prepare() throws IOException;

    /**
     * Prepares the player for playback, asynchronously.
     * After setting the datasource and the display surface,
     * you need to either call prepare() or prepareAsync().
     * For streams, you should call prepareAsync(),
     * Which returns immediately, rather than blocking until enough date has been buffered
     */
    void prepareAsync();

    /**
     * Starts or resumes playback. If playback had previously been paused,
     * playback will continue from where it was paused. If playback had been
     * stopped, or never started before, playback will start at the
     * beginning.
     */
    void start();

    /**
     * Stops playback after playback has been started or paused.
     */
    void stop();

    /**
     * Pauses playback. Call start() to resume.
     */
    void pause();

    /**
     * Seeks to specified time position.
     *
     * @param msec the offset in milliseconds from the start to seek to
     */
    void seekTo(int msec);

    /**
     * Register a callback to be invoked when the media source is ready for playback.
     *
     * @param inListener the callback that will be run
     */
    void setOnPreparedListener(OnPreparedListener inListener);

    /**
     * Register a callback to be invoked when the end of a media source
     * has been reached during playback.
     *
     * @param inListener the callback that will be run
     */
    void setOnCompletionListener(OnCompletionListener inListener);

    /**
     * Register a callback to be invoked when the status of a network
     * stream's buffer has changed.
     *
     * @param inListener the callback that will be run.
     */
    void setOnBufferingUpdateListener(OnBufferingUpdateListener inListener);

    /**
     * Register a callback to be invoked when a seek operation has been
     * completed.
     *
     * @param inListener the callback that will be run
     */
    void setOnSeekCompleteListener(OnSeekCompleteListener inListener);

    /**
     * Register a callback to be invoked when the video size is
     * known or updated.
     *
     * @param inListener the callback that will be run
     */
    void setOnVideoSizeChangedListener(OnVideoSizeChangedListener inListener);

    /**
     * Register a callback to be invoked when a timed text is available
     * for display.
     *
     * @param inListener the callback that will be run
     */
    void setOnTimedTextListener(OnTimedTextListener inListener);

    /**
     * Register a callback to be invoked when an error has happened
     * during an asynchronous operation.
     *
     * @param inListener the callback that will be run
     */
    void setOnErrorListener(OnErrorListener inListener);

    /**
     * Register a callback to be invoked when an info/warning is available.
     *
     * @param inListener the callback that will be run
     */
    void setOnInfoListener(OnInfoListener inListener);

    /**
     * Sets the <code>MediaPlayer</code> to start when this <code>MediaPlayer</code> finishes playback.
     *
     * @param inNextPlayer the player to start after this one completes playback.
     */
    void setNextMediaPlayer(MediaPlayer inNextPlayer);

    /**
     * Releases resources associated with this MediaPlayer object.
     * It is considered good practice to call this method when you're done
     * using the MediaPlayer. In particular, whenever an Activity of an
     * application is paused (its onPause() method is called), or stopped
     * (its onStop() method is called), this method should be invoked to
     * release the MediaPlayer object, unless the application has a special
     * need to keep the object around. In addition to unnecessary resources
     * (such as memory and instances of codecs) being held, failure to call
     * this method immediately if a MediaPlayer object is no longer needed
     * may also lead to continuous battery consumption for mobile devices,
     * and playback failure for other applications if no multiple instances
     * of the same codec are supported on a device. Even if multiple instances
     * of the same codec are supported, some performance degradation may
     * be expected when unnecessary multiple instances are used at the same
     * time.
     */
    void release();

    /**
     * Resets the MediaPlayer to its uninitialized state. After calling
     * this method, you will have to initialized it again by setting the
     * data source and calling prepare().
     */
    void reset();

    /**
     * Sets the send level of the player to the attached auxiliary effect
     * {@see #attachAuxEffect(int)}.<br>
     * The level value range is 0 to 1.0.<br/>
     * By default the send level is 0, so even if an effect is attached to
     * the Player) this method must be called for the effect to be applied.
     *
     * @param inLevel send level scalar
     */
    void setAuxEffectSendLevel(float inLevel);

    /**
     * Attaches an auxiliary effect to the MediaPlayer. A typical auxiliary effect is a reverberation
     * effect which can be applied on any sound source that directs a certain amount
     * of its energy to this effect.
     * This amount is defined by setAuxEffectSendLevel().
     * By default the sending level is 0, so even if an effect is attached to the Player this
     * method must be called for the effect to be applied.
     *
     * @param inEffectId system wide unique id of the effect to attach to
     */
    void attachAuxEffect(int inEffectId);

    /**
     * Retrieve the underlying media player instance.
     *
     * @return the underlying media player implementation
     */
    Object retrieveMediaPlayer();

    /**
     * Set the low-level power management behavior for this MediaPlayer.
     */
    void setWakeMode(Context inContext, int inMode);

    /**
     * Control whether we should use the attached SurfaceHolder to keep the
     * screen on while video playback is occurring.  This is the preferred
     * method over {@link #setWakeMode} where possible, since it doesn't
     * require that the application have permission for low-level wake lock
     * access.
     *
     * @param inScreenOn Supply true to keep the screen on, false to allow it
     *                   to turn off.
     */
    void setScreenOnWhilePlaying(boolean inScreenOn);

    /**
     * Dictates how video should be scaled to fit the target surface.
     * <p>
     * The supported values are:
     * <ul>
     * <li>{@link #VIDEO_SCALING_MODE_SCALE_TO_FIT}: Scale the video rectangle to be entirely contained within the
     * bounds of the surface without cropping.</li>
     * <li>{@link #VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING}: Scale the video rectangle to match the dimensions
     * of the surface, cropping the edges that don't fit</li>
     * </ul>
     * </p>
     *
     * @param mode Scaling mode.
     * @see #VIDEO_SCALING_MODE_SCALE_TO_FIT
     * @see #VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING
     */
    void setVideoScalingMode(int mode);

    /**
     * Returns the list of video formats that the playing
     * media resource supports.
     *
     * @return the list of video quality levels each representing a quality level
     * supported by the playing media resource
     */
    List<VideoQualityLevel> getVideoQualityLevels();

    /**
     * Selects the audio track in which the media object shall be played.
     *
     * @param inAudioTrack the audio track to play
     */
    void setAudioTrack(AudioTrack inAudioTrack);

    /**
     * Selects the audio track and audio quality level in which the media object shall be played.
     *
     * @param inAudioTrack        the audio track to play
     * @param inAudioQualityLevel the audio quality level to play
     */
    void setAudioTrack(AudioTrack inAudioTrack, AudioQualityLevel inAudioQualityLevel);

    /**
     * Selects the subtitle track in which the media object shall be played.
     *
     * @param inSubtitleTrack the subtitle track to present
     */
    void setSubtitleTrack(SubtitleTrack inSubtitleTrack);

    /**
     * Returns the audio track that the playing
     * media resource is configured to output.
     *
     * @return the audio track configured for playback of the media resource
     */
    AudioTrack getAudioTrack();

    /**
     * Selects a track.
     *
     * @param inIndex the index of the track
     */
    public void selectTrack(int inIndex);

    /**
     * Deselects a track.
     *
     * @param inIndex the index of the track
     */
    public void deselectTrack(int inIndex);

    /**
     * Returns the subtitle track that the playing media resource
     * is configured to output.
     *
     * @return the subtitle track configured for playback of the media resource
     */
    SubtitleTrack getSubtitleTrack();

    /**
     * Returns the list of audio tracks that the playing
     * media resource supports.
     *
     * @return the list of audio tracks of the media resource
     */
    List<AudioTrack> getAudioTracks();

    /**
     * Returns the list of subtitle tracks that the playing
     * media resource has.
     *
     * @return the list of subtitle tracks of the media resource
     */
    List<SubtitleTrack> getSubtitleTracks();

    /**
     * Returns an array of track information.
     *
     * @return Array of track info. The total number of tracks is the array length.
     */
    public TrackInfo[] getTrackInfo();

    /**
     * Turns the closed-caption track at index on when enabled is true and off when it is false.
     * This interface sets no range for index.
     */
    void setupClosedCaptionTrack(int index, boolean enabled);

    /**
     * The four addTimedTextSource overloads take the source as a Context and Uri, a path, a whole
     * file descriptor, or a byte range of one. Every form also takes mime_type, which names the
     * format of the timed text.
     */
    public void addTimedTextSource(Context context, Uri uri, String mime_type);

    public void addTimedTextSource(String path, String mime_type);

    public void addTimedTextSource(FileDescriptor fd, String mime_type);

    /**
     * offset and length are byte counts into fd, as in setDataSource(FileDescriptor, long, long).
     * For example, offset 512 with length 2048 covers bytes 512 to 2559.
     */
    public void addTimedTextSource(FileDescriptor fd, long offset, long length, String mime_type);

    /**
     * File or network related operation errors.
     */
    public static final int MEDIA_ERROR_IO = -1004;
    /**
     * Bitstream is not conforming to the related coding standard or file spec.
     */
    public static final int MEDIA_ERROR_MALFORMED = -1007;
    /**
     * Bitstream is conforming to the related coding standard or file spec, but
     * the media framework does not support the feature.
     */
    public static final int MEDIA_ERROR_UNSUPPORTED = -1010;
    /**
     * Some operation takes too long to complete.
     */
    public static final int MEDIA_ERROR_TIMED_OUT = -110;
    /**
     * Bad interleaving means that a media has been improperly interleaved or
     * not interleaved at all, e.g has all the video samples first then all the
     * audio ones.
     */
    public static final int MEDIA_INFO_BAD_INTERLEAVING = 800;
    /**
     * Unknown media info.
     */
    public static final int MEDIA_INFO_UNKNOWN = 1;
    /**
     * Playback has started as the next player in a sequence.
     */
    public static final int MEDIA_INFO_STARTED_AS_NEXT = 2;
    /**
     * The first video frame has been rendered.
     */
    public static final int MEDIA_INFO_VIDEO_RENDERING_START = 3;
    /**
     * The video is too complex for the decoder: it can't decode frames fast
     * enough. Possibly only the audio plays fine at this stage.
     */
    public static final int MEDIA_INFO_VIDEO_TRACK_LAGGING = 700;
    /**
     * MediaPlayer is temporarily pausing playback internally in order to
     * buffer more data.
     */
    public static final int MEDIA_INFO_BUFFERING_START = 701;

    /**
     * MediaPlayer is resuming playback after filling buffers.
     */
    public static final int MEDIA_INFO_BUFFERING_END = 702;

    /**
     * The media cannot be seeked.
     */
    public static final int MEDIA_INFO_NOT_SEEKABLE = 801;

    /**
     * A new set of metadata is available.
     */
    public static final int MEDIA_INFO_METADATA_UPDATE = 802;

    /**
     * Subtitle track was not supported by the media framework.
     */
    public final static int MEDIA_INFO_UNSUPPORTED_SUBTITLE = 901;
    /**
     * Reading the subtitle track takes too long.
     */
    public final static int MEDIA_INFO_SUBTITLE_TIMED_OUT = 902;
    /**
     * MEDIA_ERROR_UNKNOWN has the value 1, the same as MEDIA_INFO_UNKNOWN, so an error and an info
     * code cannot be told apart by number. The listener that receives the code decides what it
     * means. Error codes here are both positive (1, 100, 200) and negative (-1004, -1007, -1010,
     * -110), so a test such as code < 0 misses some errors. Like every field of an interface,
     * these are implicitly static and final, including the two VIDEO_SCALING_MODE fields declared
     * only as public int.
     */
    public static final int MEDIA_ERROR_UNKNOWN = 1;
    /**
     * Every code in this interface has the same value as the like-named constant in
     * android.media.MediaPlayer, so a code from the platform player can be compared with them
     * without mapping. Changing a value here breaks that match.
     */
    public static final int MEDIA_ERROR_SERVER_DIED = 100;
    /**
     * The video is streamed and its container is not valid for progressive
     * playback i.e the video's index (e.g moov atom) is not at the start of the
     * file.
     */
    public static final int MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK = 200;
    /**
     * Failed to handle timed text track properly.
     */
    public static final int MEDIA_INFO_TIMED_TEXT_ERROR = 900;
    /**
     * <p>The video scaling mode that is used with {@link #setVideoScalingMode(int)}.</p>
     * <p>Specifies a video scaling mode. The content is stretched to the
     * surface rendering area. When the surface has the same aspect ratio
     * as the content, the aspect ratio of the content is maintained; otherwise,
     * the aspect ratio of the content is not maintained when video is being rendered.
     * Unused source region, if present, will be clipped as necessary.</p>
     */
    public int VIDEO_SCALING_MODE_SCALE_TO_FIT = 1;

    /**
     * <p>The video scaling mode that is used with {@link #setVideoScalingMode(int)}.</p>
     * <p>Specifies a video scaling mode. The content is stretched uniformly to fill the
     * surface rendering area, while maintaining the aspect ratio of the content. If the
     * content's aspect ratio does not match the view's aspect ratio, some of the content
     * will be cropped.</p>
     */
    public int VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING = 2;

    /**
     * Interface definition for a callback to be invoked when the media source is ready for playback.
     */
    interface OnPreparedListener {
        void onPrepared(MediaPlayer mp);
    }

    /**
     * Interface definition for a callback to be invoked when playback of a media source has completed.
     */
    interface OnCompletionListener {
        void onCompletion(MediaPlayer mp);
    }

    /**
     * Interface definition of a callback to be invoked indicating buffering status of a media resource
     * being streamed over the network.
     */
    interface OnBufferingUpdateListener {
        void onBufferingUpdate(MediaPlayer mp, int percent);
    }

    /**
     * Interface definition of a callback to be invoked indicating the completion of a seek operation.
     */
    interface OnSeekCompleteListener {
        void onSeekComplete(MediaPlayer mp);
    }

    /**
     * Interface definition of a callback to be invoked when the video size is first known or updated.
     */
    interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(MediaPlayer mp, int width, int height);
    }

    /**
     * Interface definition of a callback to be invoked when there has been an error during an asynchronous
     * operation.
     */
    interface OnErrorListener {
        boolean onError(MediaPlayer mp, int what, int extra);
    }

    /**
     * Interface definition of a callback to be invoked to communicate some info and/or warning about the
     * media or its playback.
     */
    interface OnInfoListener {
        boolean onInfo(MediaPlayer mp, int what, int extra);
    }

    /**
     * Interface definition for a callback to be invoked when a timed text is available for display.
     */
    interface OnTimedTextListener {

        /**
         * Called to indicate an available timed text
         * @param mp the MediaPlayer associated with this callback
         * @param text the timed text sample which contains the text
         *             needed to be rendered and a duration argument.
         */
        public void onSubtitle(MediaPlayer mp, Subtitle text);

    }

    /**
     * Class for MediaPlayer to return each audio/video/subtitle track's metadata.
     */
    public static class TrackInfo {
        /**
         * Unknown track type.
         */
        public static final int MEDIA_TRACK_TYPE_UNKNOWN = 0;
        /**
         * Video track type.
         */
        public static final int MEDIA_TRACK_TYPE_VIDEO = 1;
        /**
         * Audio track type.
         */
        public static final int MEDIA_TRACK_TYPE_AUDIO = 2;
        /**
         * Timed text track type.
         */
        public static final int MEDIA_TRACK_TYPE_TIMEDTEXT = 3;
        /**
         * Subtitle track type.
         */
        public static final int MEDIA_TRACK_TYPE_SUBTITLE = 4;
        final int mTrackType;

        final MediaFormat mFormat;

        /**
         * format is stored without a null check. getLanguage reads it for every track type, so a null
         * format makes getLanguage throw NullPointerException.
         */
        public TrackInfo(int type, MediaFormat format) {
            mTrackType = type;
            mFormat = format;
        }

        /**
         * Gets the track type.
         *
         * @return TrackType which indicates if the track is video, audio, timed text.
         */
        public int getTrackType() {
            return mTrackType;
        }

        /**
         * Gets the language code of the track.
         *
         * @return the language code of the track, or "und" when the
         *         language is not set.
         */
        public String getLanguage() {
            String language = mFormat.getString("language");
            return language == null? "und": language;
        }

        /**
         * Gets the {@link MediaFormat} of the track. Only timed text and
         * subtitle tracks return their format; null is returned otherwise.
         */
        public MediaFormat getFormat() {
            // Only timed text (3) and subtitle (4) tracks expose their format. Video, audio and
            // unknown tracks return null even when a format was supplied.
            if (mTrackType == MEDIA_TRACK_TYPE_TIMEDTEXT
                    || mTrackType == MEDIA_TRACK_TYPE_SUBTITLE) {
                return mFormat;
            }
            return null;
        }

    }
}
