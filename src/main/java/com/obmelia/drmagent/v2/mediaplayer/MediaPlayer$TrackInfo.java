package com.obmelia.drmagent.v2.mediaplayer;

/**
 * Class for MediaPlayer to return each audio/video/subtitle track's metadata.
 */
public class MediaPlayer$TrackInfo {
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
    public MediaPlayer$TrackInfo(int type, MediaFormat format) {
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
