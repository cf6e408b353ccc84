/*
 * Static helpers that turn recording data into list text and list behavior. They provide a filter
 * and a comparator for the chosen view options, a failure reason built from stop reason, state and
 * recorded size, a remaining-minutes label for recordings in progress, a parenthesized name list
 * and a parental rating suffix. None of them keep state between calls.
 */
package com.welteno.android.module.recordings.helpers;

import android.content.Context;
import android.text.SpannableStringBuilder;

import com.welteno.android.core.data.Recording;
import com.welteno.android.core.data.RecordingState;
import com.welteno.android.core.data.StopReason;
import com.welteno.android.core.util.Filter;
import com.welteno.android.module.recordings.RecordingsFilter;
import com.welteno.android.module.recordings.RecordingsStrings;
import com.welteno.android.module.recordings.SortOrder;

import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Formatting, filtering and sorting helpers for recordings.
 */
public class RecordingProgressFormatter {

  /**
   * @param filter Filter to create an interface-appropriate sub-category of 
   * @return Filter that will return a subset of results
   */
  public static Filter<Recording> filterFor(RecordingsFilter filter) {
    // A null filter, or a value without a case here, yields null.
    Filter<Recording> result = null;
    if (filter != null) {
      switch (filter) {
        case RECORDED:
          result = new ResolvedRecordingFilter();
          break;
        case PLANNED:
          result = new InProgressRecordingFilter();
          break;
        case VIEWED:
          result = new FlaggedCompletedRecordingFilter();
          break;
        case NOT_VIEWED:
          result = new CompletedRecordingFilter();
          break;
      }
    }
    return result;
  }

  /**
   * @param context Context
   * @param result Recording to describe the failure reason of 
   * @return Failure
   */
  public static final CharSequence failureReason(Context context, Recording result) {
    CharSequence message = null;
    if (result != null) {
      StopReason reason = result.getStopReason();
      RecordingState state = result.getState();
      long durationMs = result.getDurationMillis();
      long sizeBytes = result.getSizeBytes();
      // A recording counts as partly recorded once it has at least 1000 bytes and more bytes than
      // a tenth of its duration in milliseconds; below 1000 bytes it counts as not recorded.
      // Example: a 60000 ms recording has a 6000 byte threshold, so 8000 bytes is partly recorded,
      // 500 bytes is not recorded, and 3000 bytes is neither and gets no message.
      boolean recordingUnder = sizeBytes >= 1000 && sizeBytes > durationMs * 0.1;
      boolean notRecording = sizeBytes < 1000;
      if (reason != null) {
        switch (reason) {
          // User stops and full disks follow the same rule: a stopped recording is reported only
          // when partly recorded and incomplete, a stopped plan only when not recorded and
          // incomplete or failed, and any other combination gets no message.
          case USER_STOP:
            if (recordingUnder && state == RecordingState.INCOMPLETE) {
              message = context.getText(RecordingsStrings.recordings_failure_reason_recording_stopped_by_user);
            } else if (notRecording && (state == RecordingState.INCOMPLETE || state == RecordingState.FAILED)) {
              message = context.getText(RecordingsStrings.recordings_failure_reason_planned_stopped_by_user);
            }
            break;
          case SPACE_FULL:
              if (recordingUnder && state == RecordingState.INCOMPLETE) {
                message = context.getText(RecordingsStrings.recordings_failure_reason_recording_insufficient_disk_space);
              } else if (notRecording && (state == RecordingState.INCOMPLETE || state == RecordingState.FAILED)) {
                message = context.getText(RecordingsStrings.recordings_failure_reason_planned_insufficient_disk_space);
              }
            break;
          default:
            // With CONTENT_NOT_FOUND a partly recorded item falls to the else branch, whose size
            // test then fails, so it gets no message.
            if (recordingUnder && reason != StopReason.CONTENT_NOT_FOUND) {
              if (state == RecordingState.INCOMPLETE) {
                message = context.getText(RecordingsStrings.recordings_failure_reason_recording_other);
              }
            } else if (notRecording) {
              // Unlike the user-stop and full-disk cases, a completed recording with almost no
              // data also reports the generic planned failure.
              if (state == RecordingState.INCOMPLETE || 
                  state == RecordingState.FAILED ||
                  state == RecordingState.COMPLETED) {
                message = context.getText(RecordingsStrings.recordings_failure_reason_planned_other);
              }
            }
            break;
        }
      } else if (notRecording) {
        if (state == RecordingState.INCOMPLETE ||
            state == RecordingState.FAILED ||
            state == RecordingState.COMPLETED) {
          message = context.getText(RecordingsStrings.recordings_failure_reason_planned_other);
        }
      }
    }
    return message;
  }

  /**
   * @param context Context
   * @param result Recording to describe the remaining play-time of 
   * @param testTime Date at which to test remaining time from
   * @return String resource representing 'remaining'
   */
  public static final CharSequence remainingText(Context context, Recording result, Date testTime) {
    CharSequence message = null;
    if (result != null) {
      RecordingState state = result.getState();
      if (state == RecordingState.IN_PROGRESS ||
          state == RecordingState.IN_PROGRESS_INCOMPLETE ||
          state == RecordingState.IN_PROGRESS_INSUFFICIENT_SPACE ||
          state == RecordingState.IN_PROGRESS_WITH_ERROR) {
        // Remaining time in whole minutes, never less than one.
        long difMs = testTime.getTime() - result.getStartDate().getTime();
        // Remaining time is the duration minus the time elapsed since the start, floored to whole
        // minutes. Example: a 30 minute recording started 25.5 minutes before testTime leaves 4.5,
        // shown as 4; an overrun clamps to 0 and is then shown as 1. testTime and the start date
        // must be non-null.
        long remainsMs = result.getDurationMillis() - difMs;
        double remainsMins = (remainsMs < 0 ? 0 : remainsMs) / (60.0 * 1000);
        double resultMins = remainsMins < 1 ? 1 : remainsMins;
        message = context.getString(RecordingsStrings.recordings_remains, (long) Math.floor(resultMins));
      }
    }
    return message;
  }
  
  /**
   * Format names as a parenthesized, comma-separated list.
   */
  public static CharSequence formatNames(List<String> names) {
    StringBuilder sb = new StringBuilder();
    if (names != null && !names.isEmpty()) {
      sb.append("(");
      int count = 0;
      for (final String name : names) {
        // A single empty name yields an empty string instead of "()"; empty names in longer lists
        // are kept, so ["", "x"] gives "(, x) ".
        if (names.size() == 1 && name.equals("")) {
          return "";
        } else {
          if (count != 0) {
            sb.append(", ");
          }
          sb.append(name);
          count++;
        }
      }
      // The trailing space is part of the result, so ["a", "b"] gives "(a, b) ", while a null or
      // empty list gives "".
      sb.append(") ");
    }
    return sb.toString();
  }

  /**
   * @param action Sort action to return a comparison of results based on
   * @return One of various item comparison implementations for sort actions
   */
  public static Comparator<Recording> comparatorFor(SortOrder action) {
    Comparator<Recording> comparator;
    // Any order without its own case, TIME included, uses the sort key comparator; a null action
    // throws NullPointerException at the switch.
    switch (action) {
      case CHANNEL:
        comparator = new RecordingChannelComparator();
        break;

      case NAME:
        comparator = new RecordingNameComparator();
        break;

      case GENRE:
        comparator = new RecordingGenreComparator();
        break;

      case TIME:
      default:
        comparator = new RecordingSortKeyComparator();
        break;
    }
    return comparator;
  }

  /**
   * Append rating to item info when applicable.
   * @param context Context
   * @param item Item to append the rating of, if thereis one
   */
  public static final void appendRating(Context context, Recording item, SpannableStringBuilder info) {
    int rating = item.getParentalRating();
    // Zero or negative ratings and a null builder add nothing; the item itself must be non-null.
    // Example: rating 12 appends two line breaks, then the rating header, a colon and "12+".
    if (rating > 0 && info != null) {
      CharSequence ratingHeader = context .getResources().getString(RecordingsStrings.recordings_extended_info_rating);
      String ratingLabel = String.format("\n\n%s: %d+", ratingHeader, rating);
      info.append(ratingLabel);
    }
  }
}
