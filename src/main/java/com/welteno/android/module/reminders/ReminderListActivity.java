/*
 * Shows the reminders as a list, or a no-reminders message when there are none. onCreate sets the
 * layout and creates the ReminderDelegate unless ActivityWindowUtils.toggleOrientation reports the
 * activity as blocked. onStart builds or reloads a GroupedServiceMediaView over the recording
 * query, with a ReminderListChangeListener attached. refreshReminders then reads reminders from
 * the delegate and fills the list.
 */
package com.welteno.android.module.reminders;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.welteno.android.core.data.RecordingQuery;
import com.welteno.android.core.data.RecordingService;
import com.welteno.android.core.data.ScheduledItem;
import com.welteno.android.core.media.window.GroupedServiceMediaView;
import com.welteno.android.core.util.ActivityWindowUtils;
import com.welteno.android.core.util.AppLog;
import com.welteno.android.core.widgets.CustomFontTextView;
import com.welteno.android.module.reminders.calendar.ReminderDelegate;

import java.util.List;

public class ReminderListActivity extends FragmentActivity {
    private static final String TAG = ReminderListActivity.class.getName();
    ReminderListAdapter adapter;
    GroupedServiceMediaView assetsAdapter;
    /**
     * Delegate for reading reminders
     */
    private ReminderDelegate reminderDelegate;
    private ListView listView;
    CustomFontTextView noRemindersTextView;
    /**
     * This field is package-visible. onStart resets it to false, and refreshReminders does nothing
     * until it is true again.
     */
    boolean isResumed;
    private boolean shouldRefresh = true;
    private boolean blocked;

    /**
     * Runs only when both isResumed and shouldRefresh are true. Events are reloaded before they
     * are read, so the list reflects the delegate's latest load. The progress layout is hidden
     * whether or not any reminders came back.
     */
    final void refreshReminders() {
        if (isResumed && shouldRefresh) {
            reminderDelegate.reloadEvents();
            List<ScheduledItem> reminders = reminderDelegate.getEvents();
            findViewById(ReminderViewIds.reminderProgressLayout).setVisibility(View.GONE);

            if (reminders.isEmpty()) {
                noRemindersTextView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            } else {
                noRemindersTextView.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                // A new adapter is built on each refresh and set together with fresh scroll and
                // click listeners, replacing the previous adapter rather than updating it.
                adapter = new ReminderListAdapter(this);
                // The subtitles come from assetsAdapter, which onStart sets, so this step depends
                // on onStart having run first.
                adapter.setReminders(reminders, assetsAdapter.getSubtitles());
                listView.setAdapter(adapter);
                listView.setOnScrollListener(adapter);
                listView.setOnItemClickListener(new ReminderItemClickListener(this));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When toggleOrientation returns true, no content view is set and listView and
        // reminderDelegate stay null.
        blocked = ActivityWindowUtils.toggleOrientation(this);
        if(!blocked) {
            setContentView(ReminderLayouts.reminder_list_activity_layout);
            this.listView = (ListView) findViewById(ReminderViewIds.remaindersListView);
            this.reminderDelegate = new ReminderDelegate(this);
        }
    }

    @Override
    protected void onDestroy() {
        // Destroys the media view and clears the field, so the activity no longer holds it once it
        // ends.
        if (assetsAdapter != null) {
            assetsAdapter.destroy();
            assetsAdapter = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        isResumed = false;
        noRemindersTextView = (CustomFontTextView) findViewById(ReminderViewIds.remaindersNoRemindersDefinedTextView);
        // onStop only destroys the media view and keeps it, so a restart reloads the existing
        // one instead of building a new one. onDestroy drops it.
        if (assetsAdapter == null) {
            RecordingQuery query = RecordingService.getInstance(getApplicationContext()).getRecordings();
            assetsAdapter = new GroupedServiceMediaView(getApplicationContext(), query);
            assetsAdapter.addListener(new ReminderListChangeListener(this));
        } else if (assetsAdapter != null) {
            assetsAdapter.reload();
            AppLog.d(TAG, " - mServiceAssetsAdapterMediaView.cancel()");
        }
    }


    @Override
    public void onStop() {
        AppLog.d(TAG, "> onStop()");
        if (assetsAdapter != null) {
            assetsAdapter.destroy();
        }
        super.onStop();
        AppLog.d(TAG, "< onStop()");
    }
}
