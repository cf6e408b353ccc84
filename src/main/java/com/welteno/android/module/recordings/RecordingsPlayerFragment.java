/*
 * Player fragment for recordings that adds its own texts for two error codes and a duration rule
 * for recordings still in progress. All other errors and states fall back to the seekable player
 * fragment.
 */
package com.welteno.android.module.recordings;

import android.content.Context;
import android.text.SpannableStringBuilder;

import com.welteno.android.core.data.Recording;
import com.welteno.android.core.data.RecordingState;
import com.welteno.android.core.data.SourceProvider;
import com.welteno.android.core.fragments.SeekablePlayerFragment;
import com.welteno.android.core.playback.session.PlaybackSession;
import com.welteno.android.core.util.AppLog;

import java.util.Date;

public class RecordingsPlayerFragment extends SeekablePlayerFragment {

    @Override
    protected CharSequence getErrorTitle(Context context, int errorCode) {
        final CharSequence retval;
        // For the two handled codes, the title gets a suffix made from the low 24 bits of the
        // code: 0x8000005 & 0xFFFFFF = 5 gives " (H5)", and 0x8000006 gives " (H6)".
        switch (errorCode) {
            case 0x8000005: {
                final CharSequence baseText = context.getText(RecordingsStrings.hgm_error_device_limit_title);
                final SpannableStringBuilder b = new SpannableStringBuilder();
                b.append(baseText);
                b.append(" (H" + (errorCode & 0xFFFFFF) + ")");
                retval = b;
                break;
            }
            case 0x8000006: {
                final CharSequence baseText = context.getText(RecordingsStrings.hgm_error_channel_not_available_title_recordings);
                final SpannableStringBuilder b = new SpannableStringBuilder();
                b.append(baseText);
                b.append(" (H" + (errorCode & 0xFFFFFF) + ")");
                retval = b;
                break;
            }
            default: {
                retval = super.getErrorTitle(context, errorCode);
            }
        }
        return retval;
    }

    @Override
    protected CharSequence getErrorBody(Context context, int errorCode) {
        final CharSequence retval;
        // The same two codes as getErrorTitle get recordings-specific messages; other codes use
        // the base body.
        switch (errorCode) {
            case 0x8000005: {
                retval = context.getText(RecordingsStrings.hgm_error_device_limit_message_recordings);
                break;
            }
            case 0x8000006: {
                retval = context.getText(RecordingsStrings.hgm_error_channel_not_available_message_recordings);
                break;
            }
            default: {
                retval = super.getErrorBody(context, errorCode);
            }
        }
        return retval;
    }

    @Override
    public int getDuration() {
        final int duration;
        try {
            final PlaybackSession p = getDormantSession();
            final SourceProvider asset;
            // The asset is read and checked inside the condition; a missing session or an asset
            // that is not a Recording uses the base duration.
            if (p != null && (asset = p.getAsset()) != null && asset instanceof Recording) {
                final Recording rec = (Recording) asset;
                final RecordingState state = rec.getState();
                if (state == RecordingState.IN_PROGRESS || state == RecordingState.IN_PROGRESS_INCOMPLETE || state == RecordingState.IN_PROGRESS_INSUFFICIENT_SPACE) {
                    // In-progress recordings: the smaller of the remaining scheduled duration
                    // and the wall-clock time elapsed since the recorded-at date.
                    final Date start = rec.getStartDate();
                    final Date end = rec.getRecordedAt();
                    // Example: a duration of 3,600,000 ms with recordedAt 600,000 ms after the
                    // start gives 3,000,000 available; if now is 1,200,000 ms after recordedAt,
                    // the result is 1,200,000, the smaller value.
                    final long availableDuration = rec.getDurationMillis() - (end.getTime() - start.getTime());
                    final long actualDuration = new Date().getTime() - end.getTime();
                    // The min is cast to int, so values beyond the int range would wrap.
                    duration = (int) ((actualDuration > availableDuration) ? availableDuration : actualDuration);
                } else {
                    duration = super.getDuration();
                }
            } else {
                duration = super.getDuration();
            }
        } catch (Throwable t) {
            AppLog.e("RecordingsPlayerFragment", "Could not get playback duration!", t);
            return 0;
        }
        return duration;
    }

}
