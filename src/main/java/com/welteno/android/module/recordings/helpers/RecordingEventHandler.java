/*
 * Turns the main-looper messages posted by RecordingEvent into its outcome calls: what 0 calls
 * onSuccess, and what 1 casts obj to ScheduledRecordingException and calls onFailure.
 */
package com.welteno.android.module.recordings.helpers;

import android.os.Handler;
import android.os.Message;

import com.welteno.ilite.schedrec.ScheduledRecordingException;

/**
 * Handle some recording event for failure, success...<br>
 * 
 * <ul>
 * 
 *   <li>
 *   {@link RecordingEvent#onSuccess()},
 *   </li>
 *    
 *   <li>
 *   {@link RecordingEvent#onFailure(ScheduledRecordingException)}.
 *   </li>
 * 
 * </ul>
 */
class RecordingEventHandler implements Handler.Callback {
  final RecordingEvent event;
  
  RecordingEventHandler(RecordingEvent event) {
    this.event = event;
  }

  @Override
  public boolean handleMessage(Message event) {
    boolean handled = false;
    if (event != null) {
      switch (event.what) {
        case 0:
          handled = true;
          // The Message parameter shadows the field, so the RecordingEvent is reached through
          // this.event.
          this.event.onSuccess();
          break;

        case 1:
          handled = true;
          ScheduledRecordingException error = (ScheduledRecordingException) event.obj;
          this.event.onFailure(error);
          break;
      }
    }
    // Any other what value returns false, leaving the message to the Handler's own handleMessage.
    return handled;
  }
}
