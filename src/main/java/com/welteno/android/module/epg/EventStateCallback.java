/*
 * Handler callback that, on message 1, disables the views of visible event rows whose end time has
 * passed. It then re-sends message 1 after one second, forming a self-repeating refresh loop. The
 * day fragment is held only weakly: once it is collected, messages return false and are not
 * rescheduled, so the loop ends.
 */
package com.welteno.android.module.epg;

import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.ListView;

import com.welteno.android.core.data.ScheduledItem;
import com.welteno.android.core.util.AppLog;

import java.lang.ref.WeakReference;
import java.util.Date;

final class EventStateCallback implements Handler.Callback {
    /**
     * A weak reference keeps this callback, and the messages queued for it, from keeping the
     * fragment reachable.
     */
    private final WeakReference<DayEpgFragment> fragmentRef;

    public EventStateCallback(DayEpgFragment fragment) {
        fragmentRef = new WeakReference(fragment);
    }

    @Override
    public boolean handleMessage(Message msg) {
        DayEpgFragment fragment = fragmentRef.get();
        if(fragment != null && msg != null) {
            // Only what == 1 is handled. Any other value returns false, so the Handler falls
            // through to its own handleMessage.
            switch(msg.what) {
                case 1:
                    try {
                        Date now = new Date();
                        ListView listView = fragment.eventsList;
                        EpgAdapter adapter = fragment.adapter;
                        if(listView != null && adapter != null) {
                            int firstPosition = listView.getFirstVisiblePosition();
                            // Example: first visible 10 and last visible 14 give 5 children, read
                            // as list child indices 0 to 4 and adapter positions 10 to 14.
                            int visibleChildCount = listView.getLastVisiblePosition() - firstPosition + 1;
                            int count = adapter.getCount();

                            // The count bound stops reads past the adapter's end when fewer items
                            // exist than visible rows.
                            for(int i = 0; i < visibleChildCount && firstPosition + i < count; ++i) {
                                ScheduledItem event = null;

                                // Each row has its own try, so a failure on one row is logged with
                                // its event and the remaining rows still update.
                                try {
                                    event = adapter.getEvent(firstPosition + i);
                                    if(event != null) {
                                        ViewGroup root = (ViewGroup)listView.getChildAt(i);
                                        // An event stays enabled through its end instant. One
                                        // millisecond later now.after(end) is true and the row's
                                        // views are disabled.
                                        boolean enabled = !now.after(event.getEndTime());
                                        int rootCount = root.getChildCount();

                                        // The enabled state is set on each direct child of the
                                        // row, not on the row view itself.
                                        for(int j = 0; j < rootCount; ++j) {
                                            root.getChildAt(j).setEnabled(enabled);
                                        }
                                    }
                                } catch (Throwable t) {
                                    AppLog.e("DayEpgFragment$HandlerCallback", "Error while updating enabled state of event asset!\n" + event, t);
                                }
                            }
                        }
                    } catch (Throwable t) {
                        AppLog.e("DayEpgFragment$HandlerCallback", "Error while updating enabled state of event assets!", t);
                    }

                    // Rescheduling sits outside the update's try, so the one-second loop continues
                    // even when an update pass throws.
                    try {
                        fragment.refreshHandler.sendEmptyMessageDelayed(1, 1000L);
                    } catch (Throwable t) {
                        AppLog.e("DayEpgFragment$HandlerCallback", "Error while scheduling update of enabled state of event assets!", t);
                    }

                    return true;
            }
        }

        return false;
    }
}
