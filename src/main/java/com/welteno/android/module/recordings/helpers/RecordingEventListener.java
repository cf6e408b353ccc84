package com.welteno.android.module.recordings.helpers;

import com.welteno.ilite.schedrec.ScheduledRecordingException;

/**
 * Receives the result of a {@link RecordingEvent}.
 */
public interface RecordingEventListener {

  /**
   * @param event The event component in use, that new information is available for.
   */
  void onSuccess(RecordingEvent event);
  
  /**
   * @param event The event component in use, that new information is available for.
   * @param error The error that made the removal fail.
   */
  void onFailure(RecordingEvent event, ScheduledRecordingException error);
}
