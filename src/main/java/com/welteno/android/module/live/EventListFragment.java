/*
 * Shows the events of one recording item in a list, switching to a progress view while an
 * EventsDownloadTask loads them in the background. loadSource cancels any earlier task before
 * starting a new one, and the task receives this fragment. Between onCreateView and onDestroyView
 * the fragment listens to the shared RecordingsSchedulerManager and redraws the adapter when
 * pending recordings load. A Handler posts refreshRunnable only while the fragment is resumed and
 * not hidden.
 */
package com.welteno.android.module.live;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.welteno.android.core.data.RecordingInfo;
import com.welteno.android.core.data.RecordingItem;
import com.welteno.android.core.scheduler.RecordingsLoadListener;
import com.welteno.android.core.scheduler.RecordingsSchedulerManager;
import com.welteno.android.core.util.ThreadUtils;

import java.util.Dictionary;
import java.util.List;

public class EventListFragment extends Fragment implements RecordingsLoadListener {

    ListView listView;

    View progressView;

    Handler handler;

    EventListRefreshRunnable refreshRunnable;

    EventListAdapter adapter;

    EventsDownloadTask loadTask;

    /**
     * Item whose events are shown; it is also copied into the adapter's currentService so the two
     * stay in step.
     */
    RecordingItem source;

    RecordingItem pendingSource;

    public RecordingItem getSource() {
        return source;
    }

    @Override
    public void onPendingLoaded(RecordingsSchedulerManager schedulerManager, Dictionary<String, List<RecordingInfo>> allNewEvents) {
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
    }

    /**
     * Needs onCreateView to have run first, because listView and progressView are used without
     * null checks. The list stays hidden behind the progress view until the new load finishes.
     */
    public void loadSource(RecordingItem source) {

        this.source = source;

        if (this.adapter != null)
            adapter.currentService = source;

        this.listView.setVisibility(View.GONE);
        this.progressView.setVisibility(View.VISIBLE);

        // Cancelling with interruption keeps only the latest request in loadTask; any error thrown
        // by cancel is ignored.
        if (this.loadTask != null)
            try {
                this.loadTask.cancel(true);
            } catch (Throwable e) {
            }

        EventsDownloadTask task = new EventsDownloadTask(this);

        this.loadTask = task;
        ThreadUtils.execute(task, new RecordingItem[]{source});
    }

    public void setPendingSource(RecordingItem pendingSource) {
        this.pendingSource = pendingSource;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Because the instance is retained, onCreate is not repeated when the activity is
        // recreated, so adapter, source and loadTask are kept.
        this.setRetainInstance(true);

        this.adapter = new EventListAdapter(this.getActivity());

        // Passes an already chosen source to the new adapter.
        if (this.source != null) {
            this.adapter.currentService = this.source;
        }

        this.handler = new Handler();

        this.refreshRunnable = new EventListRefreshRunnable(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(LayoutIds.event_list_fragment, container, false);

        this.listView = (ListView) view.findViewById(ViewIds.eventList);
        this.listView.setAdapter(this.adapter);
        this.listView.setOnItemClickListener(new EventItemClickListener(this));

        this.progressView = view.findViewById(ViewIds.eventsLoaderProgress);
        // This registration is paired with the removal in onDestroyView. The application context
        // means the singleton does not hold on to the activity.
        RecordingsSchedulerManager.getInstance(this.getActivity().getApplicationContext()).addRecordingsListener(this);

        return view;
    }

    @Override
    public void onDestroyView() {

        RecordingsSchedulerManager pullManager = RecordingsSchedulerManager.getInstance(getActivity().getApplicationContext());
        pullManager.removeRecordingsListener(this);

        super.onDestroyView();
    }

    @Override
    public void onDetach() {

        // Cancels the download and clears the field when the fragment leaves its activity. The
        // finally block clears the field even if cancel throws.
        if (this.loadTask != null) {
            try {
                this.loadTask.cancel(true);
            } catch (Throwable e) {
            } finally {
                this.loadTask = null;
            }
        }

        super.onDetach();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Refreshing stops while hidden and restarts when shown. onPause and onResume apply the
        // same rule for the fragment's lifecycle.
        if (hidden)
            this.handler.removeCallbacks(refreshRunnable);
        else
            this.handler.post(this.refreshRunnable);
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        this.handler.removeCallbacks(this.refreshRunnable);
        super.onPause();
    }

    @Override
    public void onResume() {
        if (!this.isHidden())
            this.handler.post(this.refreshRunnable);
        super.onResume();
    }
}
