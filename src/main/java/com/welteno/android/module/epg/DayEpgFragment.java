/*
 * Shows one day of EPG events for one service in a ListView, built from the arguments that
 * newInstance packs and onCreate checks. onActivityCreated starts an EventsLoadTask to fill the
 * adapter. A main-looper Handler backed by EventStateCallback gets message 1 on resume, and that
 * message is removed on pause. The fragment also listens to RecordingsSchedulerManager so rows
 * redraw when pending recordings load. The static listenerRegistry is shared by every instance,
 * and each fragment's DateChangeListener is removed from it when the view is destroyed.
 */
package com.welteno.android.module.epg;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.welteno.android.core.SourceType;
import com.welteno.android.core.data.RecordingInfo;
import com.welteno.android.core.data.RecordingItem;
import com.welteno.android.core.data.ScheduledItem;
import com.welteno.android.core.scheduler.RecordingsLoadListener;
import com.welteno.android.core.scheduler.RecordingsSchedulerManager;
import com.welteno.android.core.util.ThreadUtils;
import com.welteno.android.core.widgets.ExtendedViewSwitcher;

import java.beans.PropertyChangeListener;
import java.util.Calendar;
import java.util.Date;
import java.util.Dictionary;
import java.util.List;

public class DayEpgFragment extends Fragment implements RecordingsLoadListener {

	static final String ARGUMENT_SERVICE_ASSET_SERVICE = "ARGUMENT_SERVICE_ASSET_SERVICE";
	private static final String ARGUMENT_TIME_FRAME_DAY_DATE = "ARGUMENT_TIME_FRAME_DAY_DATE";
	private static final String ARGUMENT_FIRST_DAY_IN_SET = "ARGUMENT_FIRST_DAY_IN_SET";
	/**
	 * Static, so listeners from every day page sit in one registry; each fragment must take its
	 * own out in onDestroyView.
	 */
	static CurrentPositionModel listenerRegistry = new CurrentPositionModel();
	RecordingItem service;
	ListView eventsList;
	Handler refreshHandler;
	EpgAdapter adapter;
	boolean autoScroll = true;
	ScheduledItem selectedEvent;
	Calendar dayCalendar;
	PropertyChangeListener propertyListener;
	boolean firstDayInSet;
	ExtendedViewSwitcher serviceSwitcher;
	SourceType sourceType;
	private EventsLoadTask loadTask;

	/**
	 * Packs the three values that onCreate reads back; a null service or dayDate makes onCreate
	 * throw.
	 */
	static DayEpgFragment newInstance(final RecordingItem service, final Date dayDate, final boolean firstDayInSet) {
		final DayEpgFragment result = new DayEpgFragment();
		final Bundle args = new Bundle();
		args.putSerializable(ARGUMENT_SERVICE_ASSET_SERVICE, service);
		args.putSerializable(ARGUMENT_TIME_FRAME_DAY_DATE, dayDate);
		args.putBoolean(ARGUMENT_FIRST_DAY_IN_SET, firstDayInSet);
		result.setArguments(args);
		return result;
	}

	/**
	 * Maps the time of day of the given time onto this fragment's day, treating the day as 06:00
	 * to 06:00. It subtracts 6 hours, replaces the date with dayCalendar's, then adds 6 hours
	 * back. For a day of 10 Jan, 14:00 stays 14:00 on 10 Jan, while 03:00 becomes 03:00 on 11 Jan.
	 * pos then counts the leading events that start at or before that moment. With starts at
	 * 06:00, 09:00 and 12:00 and a target of 10:00, index 2 is selected. Without dayCalendar the
	 * list goes to the top.
	 */
	void scrollToTime(final Date time) {
		int pos = 0;
		if (dayCalendar != null) {
			final Calendar scrollCalendar = Calendar.getInstance();
			scrollCalendar.setTime(time);
			scrollCalendar.add(Calendar.HOUR_OF_DAY, -6);
			scrollCalendar.set(dayCalendar.get(Calendar.YEAR), dayCalendar.get(Calendar.MONTH), dayCalendar.get(Calendar.DAY_OF_MONTH));
			scrollCalendar.add(Calendar.HOUR_OF_DAY, 6);
			final Date midnight = scrollCalendar.getTime();
			// The loop stops at the first later start, so only the leading run is counted; with
			// events in start order that is every event at or before the target.
			for (final ScheduledItem event : adapter.events) {
				if (!event.getStartTime().after(midnight)) {
					++pos;
				} else {
					break;
				}
			}
		}
		eventsList.setSelection(pos);
	}

	/**
	 * Matches by getEventId(). When nothing matches, the scroll position is left as it is.
	 */
	final void scrollToEvent(final ScheduledItem event) {
		for (int i = 0; i < adapter.events.size(); i++) {
			final ScheduledItem other = adapter.events.get(i);
			if (event.getEventId() == other.getEventId()) {
				eventsList.setSelection(i);
				break;
			}
		}
	}

	public void setSelectedEvent(final ScheduledItem selectedEvent) {
		this.selectedEvent = selectedEvent;
	}

	@Override
	public void onPendingLoaded(final RecordingsSchedulerManager RecordingsManager, final Dictionary<String, List<RecordingInfo>> dictionary) {
		// The adapter is null until onCreate runs; a load only redraws rows and does not reload
		// events.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		// Only created here; onDestroyView removes it from the shared listenerRegistry.
		propertyListener = new DateChangeListener(this);
		// Restart loading of the events
		if (loadTask != null) {
			// A task from an earlier call is cancelled, with any error ignored, before a fresh one
			// replaces it.
			try {
				loadTask.cancel(true);
			} catch (final Throwable e) {
			}
		}
		loadTask = new EventsLoadTask(this);
		ThreadUtils.execute(loadTask, new Void[0]);
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Bundle arguments = getArguments();
		final RecordingItem service = (RecordingItem) arguments.getSerializable(ARGUMENT_SERVICE_ASSET_SERVICE);
		final Date dayDate = (Date) arguments.getSerializable(ARGUMENT_TIME_FRAME_DAY_DATE);
		firstDayInSet = getArguments().getBoolean(ARGUMENT_FIRST_DAY_IN_SET);
		// Both serializable arguments are required: a missing day date or service throws
		// NullPointerException here, before the handler and adapter exist.
		if (dayDate != null) {
			dayCalendar = Calendar.getInstance();
			dayCalendar.setTime(dayDate);
		} else {
			throw new NullPointerException("Time-frame day date cannot be null!");
		}
		if (service != null) {
			this.service = service;
		} else {
			throw new NullPointerException("Service asset cannot be null!");
		}
		// Messages are handled by EventStateCallback on the main thread; onResume sends what=1 and
		// onPause removes it.
		refreshHandler = new Handler(Looper.getMainLooper(), new EventStateCallback(this));
		adapter = new EpgAdapter(getActivity());
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		@SuppressWarnings("cast")
		final ViewGroup rootView = (ViewGroup) inflater.inflate(EpgLayoutIds.day_epg_fragment, container, false);
		eventsList = (ListView) rootView.findViewById(EpgViewIds.epgEventsList);
		eventsList.setAdapter(adapter);
		eventsList.setOnItemClickListener(new EventItemClickListener(this));
		eventsList.setOnScrollListener(new ListScrollListener(this));
		// Looked up in the activity's layout, not in rootView.
		serviceSwitcher = (ExtendedViewSwitcher) getActivity().findViewById(EpgViewIds.epgServiceSwitcher);
		// Paired with the removal in onDestroyView, so a recreated view does not leave an extra
		// listener behind.
		RecordingsSchedulerManager.getInstance(getActivity().getApplicationContext()).addRecordingsListener(this);
		return rootView;
	}

	@Override
	public void onDestroyView() {
		listenerRegistry.removeListener(propertyListener);
		RecordingsSchedulerManager.getInstance(getActivity().getApplicationContext()).removeRecordingsListener(this);
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		// The task is cleared as well as cancelled, so a later onActivityCreated finds nothing
		// left to cancel.
		if (loadTask != null) {
			try {
				loadTask.cancel(true);
			} catch (final Throwable e) {
			} finally {
				loadTask = null;
			}
		}
		super.onDetach();
	}

	@Override
	public void onPause() {
		refreshHandler.removeMessages(1);
		super.onPause();
	}

	@Override
	public void onResume() {
		refreshHandler.sendEmptyMessage(1);
		super.onResume();
	}

}
