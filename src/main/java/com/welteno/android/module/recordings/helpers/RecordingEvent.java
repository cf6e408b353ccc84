/*
 * Runs one removal of a recording through a ScheduledRecording session and reports the outcome.
 * delete stores the listener, opens the session and asks it to delete by title. The session
 * answers through onCreated or onError, which post message 0 or 1 to a main-looper Handler, and
 * RecordingEventHandler turns those into onSuccess or onFailure. Each outcome shows a toast naming
 * the recording id, closes the session and then notifies the listener. Failures raised inside
 * delete call onFailure directly on the calling thread.
 */
package com.welteno.android.module.recordings.helpers;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.welteno.android.core.data.Recording;
import com.welteno.android.core.followme.ToastUtils;
import com.welteno.android.core.util.AppLog;
import com.welteno.android.module.recordings.RecordingsStrings;
import com.welteno.ilite.schedrec.ScheduledRecording;
import com.welteno.ilite.schedrec.ScheduledRecordingCallback;
import com.welteno.ilite.schedrec.ScheduledRecordingException;

/**
 * Delete the provided {@link Recording} through a scheduled recording session
 * and report the result.
 */
public class RecordingEvent implements ScheduledRecordingCallback {
  private ScheduledRecording scheduled;
  private Recording recording;
  private RecordingRemovalAction action;
  private Context context;
  private Handler.Callback callback;
  private Handler handler;
  private RecordingEventListener listener;

  public RecordingEvent(Context owner, Recording recording, RecordingRemovalAction action) {
    this.callback = new RecordingEventHandler(this);
    // Bound to the main looper, so messages posted from the session callbacks are handled on the
    // main thread.
    this.handler = new Handler(Looper.getMainLooper(), callback);
    this.recording = recording;
    this.action = action;
    this.context = owner;
  }

  final void onSuccess() {
    // The listener is taken and cleared first, so a second outcome for the same delete call finds
    // no listener and only shows a toast.
    final RecordingEventListener listener = this.listener;
    this.listener = null;

    String message = null;
    // Cancel has its own message; every delete kind shares the same delete message.
    switch (action) {
      case CANCEL:
        message = context.getResources().getString(RecordingsStrings.recordings_removal_cancel_success, recording.getId());
        break;

      case DELETE:
        message = context.getResources().getString(RecordingsStrings.recordings_removal_delete_success, recording.getId());
        break;
        
      case DELETE_ALL_EPISODES:
        message = context.getResources().getString(RecordingsStrings.recordings_removal_delete_success, recording.getId());
        break;

      case DELETE_NEAREST_EPISODE:
        message = context.getResources().getString(RecordingsStrings.recordings_removal_delete_success, recording.getId());
        break;
    }
    if (message != null) {
      ToastUtils.makeTextToast(context, message, Toast.LENGTH_LONG).show();
    }
    // The session is closed after the toast; a close failure is only logged and the field is still
    // cleared, so the listener call below still runs.
    if (scheduled != null) {
      try {
        scheduled.close();
      } catch (Throwable t) {
        AppLog.wtf("RecordingsDeleter", "ScheduledRecoding destroy failed!", t);
      } finally {
        scheduled = null;
      }
    }
    if (listener != null) {
      try {
        // Listener errors are logged and swallowed here.
        listener.onSuccess(this);
      } catch (Throwable t) {
        AppLog.wtf("RecordingsDeleter", "RecordingDeleterListener.onSuccess(RecordingDeleter) has thown an error!", t);
      } 
    }
  }

  void onFailure(ScheduledRecordingException error) {
    // Mirrors onSuccess, but uses the failure strings and passes the error on to the listener.
    final RecordingEventListener listener = this.listener;
    this.listener = null;

    String message = null;
    switch (action) {
      case CANCEL:
        message = context.getResources().getString(RecordingsStrings.recordings_removal_cancel_failure, recording.getId());
        break;

      case DELETE:
        message = context.getResources().getString(RecordingsStrings.recordings_removal_delete_failure, recording.getId());
        break;
        
      case DELETE_ALL_EPISODES:
        message = context.getResources().getString(RecordingsStrings.recordings_removal_delete_failure, recording.getId());
        break;

      case DELETE_NEAREST_EPISODE:
        message = context.getResources().getString(RecordingsStrings.recordings_removal_delete_failure, recording.getId());
        break;
    }

    if (message != null) {
      ToastUtils.makeTextToast(context, message, Toast.LENGTH_LONG).show();
    }
    if (scheduled != null) {
      try {
        scheduled.close();
      } catch (Throwable t) {
        AppLog.wtf("RecordingsDeleter", "ScheduledRecoding destroy failed!", t);
      } finally {
        scheduled = null;
      }
    }
    if (listener != null) {
      try {
        listener.onFailure(this, error);
      } catch (Throwable t) {
        AppLog.wtf("RecordingsDeleter", "RecordingDeleterListener.onFailure(RecordingDeleter,ScheduledRecordingException) has thown an error!", t);
      } 
    }
  }

  @Override
  public void onError(int requestId, ScheduledRecordingException error) {
    // Message 1 carries the exception in obj for RecordingEventHandler to unpack.
    handler.sendMessage(handler.obtainMessage(1, error));
  }

  @Override
  public void onCreated(int requestId, String record) {
    // requestId and record are not passed on; message 0 only signals success.
    handler.sendMessage(handler.obtainMessage(0));
  }
  
  public void delete(RecordingEventListener listener) {
    try {
      this.listener = listener;
      // If opening the session throws, the failure is reported at once and no delete is attempted.
      scheduled = new ScheduledRecording(this);
    } catch (Throwable t) {
      scheduled = null;
      onFailure(new ScheduledRecordingException("Could not create session!", t));
    }
    if (scheduled != null) {
      try {
        // For nearest-episode removal the first child's title is deleted; with no children it
        // falls back to the recording's own title, like the other kinds.
        if (action == RecordingRemovalAction.DELETE_NEAREST_EPISODE && !recording.getChildren().isEmpty()) {
          scheduled.delete(recording.getChildren().get(0).getTitle(), 0);
        } else {
          scheduled.delete(recording.getTitle(), 0);
        }
      } catch (ScheduledRecordingException x) {
        // Errors thrown by the delete call itself close the session through onFailure right away.
        onFailure(x);
      } catch (InterruptedException x) {
        onFailure(new ScheduledRecordingException("Could not delete recording!", x));
      }
    }    
  }
}
