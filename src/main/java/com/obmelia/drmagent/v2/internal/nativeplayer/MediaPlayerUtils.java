/*
 * Maps the media player's flat track index space (an optional video track first, then every audio
 * track, then every subtitle track) onto the DRM content's audio and subtitle lists, and builds
 * the TrackInfo list in that same order. createMediaPlayer chooses a player implementation from
 * the configured player type, wraps it in a DelegatingMediaPlayer and sets its data source with
 * extra headers. If that fails, it retries without headers on the underlying native player.
 * isAudioOnly decides whether the video slot exists, so getAudioTrack, getSubtitleTrack and
 * getTrackInfos all rely on it to agree on index offsets.
 */
package com.obmelia.drmagent.v2.internal.nativeplayer;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;

import com.obmelia.drmagent.v2.DRMAgentException;
import com.obmelia.drmagent.v2.DRMContent;
import com.obmelia.drmagent.v2.DRMContent.AudioTrack;
import com.obmelia.drmagent.v2.DRMContent.SubtitleTrack;
import com.obmelia.drmagent.v2.DRMContent.VideoQualityLevel;
import com.obmelia.drmagent.v2.internal.DRMContentImpl;
import com.obmelia.drmagent.v2.internal.DRMUtilities;
import com.obmelia.drmagent.v2.internal.PlayerType;
import com.obmelia.drmagent.v2.internal.exoplayer.ExoPlayerFactory;
import com.obmelia.drmagent.v2.internal.player.BaseMediaPlayer;
import android.media.MediaFormat;
import com.obmelia.drmagent.v2.mediaplayer.MediaPlayer;
import com.obmelia.drmagent.v2.mediaplayer.MediaPlayer.TrackInfo;
import com.obmelia.drmagent.v2.utils.AudioTrackHelper;
import com.obmelia.drmagent.v2.utils.SubtitleTrackHelper;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class MediaPlayerUtils
{
    // ===============================================================================================
    // ===                                                                                         ===
    // ===========================================  FIELDS  ========================================
    // ===                                                                                         ===
    // ===============================================================================================

    public static String tag = "MediaPlayerHelper";

    // ===============================================================================================
    // ===                                                                                         ===
    // =============================================  METHODS  =====================================
    // ===                                                                                         ===
    // ===============================================================================================

    public static int indexOfAudioTrack(final List<DRMContent.AudioTrack> tracks, final DRMContent.AudioTrack track)
    {
        // Returns the position of the first track that AudioTrackHelper.isSame matches; when
        // nothing matches, the loop runs out and the result is tracks.size(), e.g. 3 for a
        // three-track list.
        int idx = 0;
        for (final DRMContent.AudioTrack curTrack : tracks)
        {
            if (AudioTrackHelper.isSame(curTrack, track))
            {
                break;
            }
            ++idx;
        }
        return idx;
    }

    public static int indexOfSubtitleTrack(final List<DRMContent.SubtitleTrack> tracks, final DRMContent.SubtitleTrack track)
    {
        // Same search as indexOfAudioTrack: a miss yields tracks.size().
        int idx = 0;
        for (final DRMContent.SubtitleTrack curTrack : tracks)
        {
            if (SubtitleTrackHelper.isSame(curTrack, track))
            {
                break;
            }
            ++idx;
        }
        return idx;
    }

    public static DRMContent.AudioTrack getAudioTrack(final int i, final DRMContent drmContent)
    {
        // Index 0 is the video track unless the content is audio only, so with video, player index
        // 1 maps to audio list position 0; audio-only content has no video slot and i is used
        // unchanged.
        return drmContent.getAudioTracks().get(i - (isAudioOnly(drmContent) ? 0 : 1));
    }

    public static DRMContent.SubtitleTrack getSubtitleTrack(final int i, final DRMContent drmContent)
    {
        // Skips the video slot (if any) and all audio tracks, e.g. video plus 2 audio tracks:
        // player index 3 becomes 3 - (1 + 2) = 0, the first subtitle.
        return drmContent.getSubtitleTracks().get(i - ((isAudioOnly(drmContent) ? 0 : 1) + drmContent.getAudioTracks().size()));
    }

    /**
     * Creates a media player for the configured player type and sets its data source.
     *
     * @param context the context to be used to obtain the media player
     * @param uri     the uri of the audio or video resource
     */
    public static MediaPlayer createMediaPlayer(final Context context, final URI uri, final DRMContentImpl drmContentImpl)
    {
        // Declared outside the try so both catch blocks can release it; only the native branch of
        // the switch assigns it.
        MediaPlayer mp = null;
        android.media.MediaPlayer nativeMediaPlayer = null;
        try
        {
            final BaseMediaPlayer playerImplementation;

            // NXP_LIFEVIBES and EXOPLAYER get their own factories; every other player type falls
            // through to the Android native player, driven on the main looper.
            switch (DRMUtilities.getPlayerType())
            {
                case NXP_LIFEVIBES:
                    playerImplementation = LVMediaPlayerHelper.create(context, drmContentImpl);
                    break;

                case EXOPLAYER:
                    playerImplementation = ExoPlayerFactory.preparePlayer(drmContentImpl);
                    break;

                default:
                    nativeMediaPlayer = new android.media.MediaPlayer();
                    playerImplementation = new NativeMediaPlayerWrapper(drmContentImpl,
                                                    PlayerType.ANDROID_NATIVE,
                                                    Looper.getMainLooper(),
                                                    nativeMediaPlayer);
                    break;
            }

            // Because we support more than one player implementation (e.g. Exoplayer, Android-native,
            // LifeVibes), we need to use a delegator.
            mp = new DelegatingMediaPlayer(drmContentImpl, DRMUtilities.getPlayerType(), playerImplementation);

            // Try headers
            try
            {
                // Header map passed to setDataSource together with the content URI.
                final Map<String, String> headers = new HashMap<>();

                // Each put replaces the previous "Set-Cookie" value, so only the last one is sent.
                headers.put("Set-Cookie", "id=" + drmContentImpl.getSessionID() + "; Domain=localhost; Path=/; Secure; HttpOnly");
                headers.put("Set-Cookie", "ID=" + UUID.randomUUID().toString() + "; Domain=localhost; Path=/; Secure; HttpOnly");
                headers.put("Set-Cookie", "SEGMENT=1; Domain=localhost; Path=/; Secure; HttpOnly");
                // The seed is the hex form of the bytes of a freshly generated random UUID string.
                headers.put("Set-Cookie", "SEED=" + DRMUtilities.toHex((UUID.randomUUID().toString()).getBytes()) + "; Domain=localhost; Path=/; Secure; HttpOnly");
                headers.put("x-hide-urls-from-log", "yes"); // Asks the proxy to keep the URLs out of its log

                DRMUtilities.logInfo(tag, "Setting data source to " + uri.toString());
                mp.setDataSource(context, Uri.parse(uri.toString()), headers);
            }
            catch (final Exception e)
            {
                DRMUtilities.logError(tag, "Could not find method which includes headers on the media player, will not be able to do much more: " + e.getMessage(), e);
                // The fallback casts the wrapped player to the native class; for LifeVibes or
                // ExoPlayer implementations the cast throws, and the outer catch wraps that
                // exception in a DRMAgentException.
                final android.media.MediaPlayer realMediaPlayer = (android.media.MediaPlayer) mp.retrieveMediaPlayer();
                realMediaPlayer.setDataSource(context, Uri.parse(uri.toString()));
            }

            return mp;
        }
        catch (final DRMAgentException e)
        {
            // A DRMAgentException is rethrown unchanged, while any other exception is wrapped
            // below; in both cases only the native player created here is released.
            DRMUtilities.logError(tag, "Error while initializing media player: " + e.getMessage(), e);
            if (nativeMediaPlayer != null)
            {
                nativeMediaPlayer.release();
            }
            throw e;
        }
        catch (final Exception e)
        {
            DRMUtilities.logError(tag, "Error while initializing media player: " + e.getMessage(), e);
            if (nativeMediaPlayer != null)
            {
                nativeMediaPlayer.release();
            }
            throw new DRMAgentException("Error while initializing media player: " + e.getMessage(), e);
        }
    }

    public static List<MediaPlayer.TrackInfo> getTrackInfos(final DRMContent drmContent)
    {
        final List<MediaPlayer.TrackInfo> trackInfos;

        // Below Jelly Bean an immutable empty list is returned instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        {
            trackInfos = new ArrayList<>();

            // Use the first video quality level to describe the video track.
            final DRMContent.VideoQualityLevel vql = drmContent.getVideoQualityLevels().get(0);
            // Only H264 is given a MIME type; any other codec leaves mime null.
            String mime = null;
            switch (vql.mVideoCodec)
            {
                case H264:
                    mime = "video/avc";
                    break;

                default:
                    // Invalid
                    break;
            }

            // get(0) above requires at least one video quality level; the format is built even for
            // audio-only content but is only added when a video slot exists.
            final MediaFormat mf = MediaFormat.createVideoFormat(mime, vql.mWidth, vql.mHeight);

            // Add video only if not audio only
            if (!isAudioOnly(drmContent))
            {
                // Tracks are appended as video, then audio, then subtitles, which is the order the
                // index offsets in getAudioTrack and getSubtitleTrack assume.
                trackInfos.add(new MediaPlayer.TrackInfo(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_VIDEO, mf));
            }

            // And the same for audio tracks.
            for (final DRMContent.AudioTrack at : drmContent.getAudioTracks())
            {
                String a_mime = null;
                // AAC-LC and HE-AAC share one MIME type; any other codec leaves a_mime null.
                switch (at.mAudioCodec)
                {
                    case AAC_LC:
                        // Intentional fall-through
                    case HE_AAC:
                        a_mime = "audio/mp4a-latm";
                        break;

                    case MP3:
                        a_mime = "audio/mp3";
                        break;

                    default:
                        // Invalid
                        break;
                }

                // The first audio quality level's bit rate is passed as createAudioFormat's second
                // argument, with 0 as the channel count.
                final MediaFormat mfa = MediaFormat.createAudioFormat(a_mime, at.getAudioQualityLevels().get(0).mBitRate, 0);
                mfa.setString("name", at.mName != null ? at.mName : "und");
                // Language falls back to "und" when it is null or empty; the name falls back only
                // when null.
                mfa.setString("language", at.mLanguage != null && !at.mLanguage.isEmpty() ? at.mLanguage : "und");
                trackInfos.add(new MediaPlayer.TrackInfo(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO, mfa));
            }

            for (final DRMContent.SubtitleTrack ast : drmContent.getSubtitleTracks())
            {
                final MediaFormat mfs = new MediaFormat();

                // Subtitle codes other than TTML and VTT keep this placeholder MIME type.
                String an_mime = "some/unknown";
                switch (ast.mFourCC)
                {
                    case TTML:
                        an_mime = "application/ttml+xml";
                        break;

                    case VTT:
                        an_mime = "text/vtt";
                        break;

                    default:
                        // Invalid
                        break;
                }

                mfs.setString("mime", an_mime);
                // Unlike audio, an empty subtitle language is kept as is; only null becomes "und".
                mfs.setString("language", ast.mLanguage != null ? ast.mLanguage : "und");
                mfs.setString("name", ast.mName != null ? ast.mName : "und");
                trackInfos.add(new MediaPlayer.TrackInfo(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT, mfs));
            }
        }
        else
        {
            trackInfos = Collections.emptyList();
        }

        return trackInfos;
    }

    /**
     * Tells if the content holds any video or not.
     *
     * @param drmContent the DRM content
     * @return <tt>true</tt> if the content holds no video, i.e. contains only audio stream
     */
    public static boolean isAudioOnly(final DRMContent drmContent)
    {
        final List<DRMContent.VideoQualityLevel> vqls = drmContent.getVideoQualityLevels();

        // With a selection, the selected levels are inspected; without one, all video quality
        // levels are.
        List<DRMContent.VideoQualityLevel> selectedVideoQualityLevels = drmContent.getSelectedVideoQualityLevels();
        // An empty selection means the full list of levels is inspected, e.g. no selection and
        // levels [AUDIO_ONLY] gives true, while [AUDIO_ONLY, another level] gives false because
        // the size is 2.
        if (selectedVideoQualityLevels.isEmpty())
        {
            selectedVideoQualityLevels = vqls;
        }

        // Audio only when the single inspected level is the special audio only level.
        return selectedVideoQualityLevels.size() == 1 && selectedVideoQualityLevels.get(0) == DRMContent.AUDIO_ONLY_VIDEO_QUALITY_LEVEL;
    }
}
