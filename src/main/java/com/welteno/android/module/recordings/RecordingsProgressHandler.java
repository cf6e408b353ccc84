/*
 * Handler callback for the recordings screen. Message 1 refreshes the remaining-time text of the
 * visible rows and posts itself again after one second, so it keeps running while the static
 * handler exists. Message 2 marks a scroll as pending and refreshes the filter for the pending
 * recording.
 */
package com.welteno.android.module.recordings;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.welteno.android.core.data.Recording;
import com.welteno.android.core.util.AppLog;
import com.welteno.android.module.recordings.helpers.RecordingProgressFormatter;

import java.lang.ref.WeakReference;
import java.util.Date;

final class RecordingsProgressHandler implements Handler.Callback {
    final WeakReference<RecordingsActivity> activityRef;

    public RecordingsProgressHandler(RecordingsActivity activity) {
        this.activityRef = new WeakReference<RecordingsActivity>(activity);
    }

    @Override
    public boolean handleMessage(Message message) {
        final RecordingsActivity activity = activityRef.get();
        // Once the activity has been collected, no reschedule happens, so the message 1 loop
        // stops.
        if (activity == null) return false;

        if (message.what == 1) {
            if (RecordingsActivity.listView != null && RecordingsActivity.adapter != null) {
                final Date now = new Date();
                final int first = RecordingsActivity.listView.getFirstVisiblePosition();
                final int last = RecordingsActivity.listView.getLastVisiblePosition();

                // One pass per visible child: with first 10 and last 14, five children are
                // updated, and child i maps to adapter position first + i.
                for (int i = 0, maxI = (last - first) + 1; i < maxI; i++) {
                    // Each row has its own try, so a failing row is logged and the rest still
                    // update.
                    try {
                        final View v = RecordingsActivity.listView.getChildAt(i);
                        final Recording rec = RecordingsActivity.adapter.getRecording(first + i);

                        final TextView remainsView = (TextView) v.findViewById(RecordingsViewIds.recordingProgressRemainsInfoTextView);
                        if (null != remainsView) {
                            final CharSequence remainsText = RecordingProgressFormatter.remainingText(activity, rec, now);
                            // Rows whose formatter returns null hide the text view instead of
                            // showing empty text.
                            remainsView.setVisibility(remainsText != null ? View.VISIBLE : View.GONE);
                            remainsView.setText(remainsText);
                        }
                    } catch (Throwable t) {
                        AppLog.e("RecordingsActivity", "Error while updating RecordingAsset recording progress!", t);
                    }
                }
            }

            if (null != RecordingsActivity.handler) {
                // Rescheduling depends on the static handler; once it is null, the updates stop.
                RecordingsActivity.handler.sendEmptyMessageDelayed(1, 1000L);
            }
            // Only message 1 is reported as handled; message 2 and unknown codes return false.
            return true;
        } else if (message.what == 2) {
            // scrollPending is set before refreshFilter is called.
            RecordingsActivity.scrollPending = true;
            RecordingsActivity.refreshFilter(RecordingsActivity.pendingRecording);
        }
        return false;
    }
}
