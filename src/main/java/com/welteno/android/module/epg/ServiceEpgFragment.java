/*
 * Shows the EPG of one service day by day: seven day buttons above a ViewPager with one page per
 * day. populateDates builds eight boundaries at 06:00, so consecutive entries bound seven days.
 * updatePager turns to the page whose range holds the selected event and highlights the matching
 * button. onResume recomputes the dates and labels and posts a refresh, and setServiceAndEvent
 * stores the asset and event for the pages to read.
 */
package com.welteno.android.module.epg;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.welteno.android.core.data.RecordingItem;
import com.welteno.android.core.data.ScheduledItem;
import com.welteno.android.core.util.AppLog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ServiceEpgFragment extends Fragment {
    /**
     * Null until onCreateView runs; setServiceAndEvent checks it before updating the pager.
     */
    ViewPager dayPager;
    private String[] dayLabels;
    /**
     * Eight day boundaries: entry i is the start of day page i and entry i+1 is its end.
     */
    Date[] dayDates;
    RecordingItem selectedAsset;
    ScheduledItem selectedEvent = null;
    private LinearLayout rootLayout;
    private Handler handler;
    private LinearLayout dayButtonsLayout;
    private EpgDayPagerAdapter pagerAdapter;

    /**
     * Adds one button per day page, with ids 0 to 6 equal to their position, all sharing
     * TabClickListener.
     */
    private void addDayButtons(LayoutInflater inflater) {
        for (int i = 0; i < 7; i++) {
            Button button = (Button) inflater.inflate(EpgLayoutIds.day_of_week_button,
                    dayButtonsLayout, false);
            button.setId(i);
            button.setOnClickListener(new TabClickListener(this));
            dayButtonsLayout.addView(button);
        }
    }

    /**
     * Arrays are reused when they already hold eight entries. Subtracting six hours before setting
     * the time to 06:00 makes a day run from 06:00 to 06:00. For example, at 03:00 Tuesday the
     * first entry is Monday 06:00, while at 10:00 Tuesday it is Tuesday 06:00.
     */
    private void populateDates() {
        if (dayDates == null || dayDates.length != 8) {
            dayDates = new Date[8];
        }
        if (dayLabels == null || dayLabels.length != 8){
            dayLabels = new String[8];
        }
        Locale defaultLocale = Locale.getDefault();
        Calendar calendar = Calendar.getInstance(defaultLocale);
        // Use six hours as time shift
        final int TIME_SHIFT = -6;
        calendar.add(Calendar.HOUR_OF_DAY, TIME_SHIFT);
        // Fields 11 to 14 are Calendar.HOUR_OF_DAY, MINUTE, SECOND and MILLISECOND, so the base
        // time becomes exactly 06:00:00.000.
        calendar.set(11, 6);
        calendar.set(12, 0);
        calendar.set(13, 0);
        calendar.set(14, 0);
        // Date format day of week is E
        final String DAY_OF_WEEK_PATTERN = "E";
        SimpleDateFormat dateFormat = new SimpleDateFormat(DAY_OF_WEEK_PATTERN, defaultLocale);
        for (int i = 0; i < 8; i++) {
            dayDates[i] = calendar.getTime();
            dayLabels[i] = dateFormat.format(dayDates[i]);
            AppLog.d("ServiceEpgFragment", "Generated date at index " + i + ": " + dayDates[i] + " " + dayLabels[i]);
            // Field 6 is Calendar.DAY_OF_YEAR, so each later entry is one day after the previous
            // one.
            calendar.add(6, 1);
        }
    }

    /**
     * Exactly one button ends up selected. position must be below the child count, 7 here, or
     * getChildAt returns null.
     */
    void selectDayButton(int position) {
        for (int i = 0; i < dayButtonsLayout.getChildCount(); i++) {
            dayButtonsLayout.getChildAt(i).setSelected(false);
        }
        dayButtonsLayout.getChildAt(position).setSelected(true);
    }

    /**
     * dayDates is normally filled by onResume, and is filled here if that has not happened yet.
     */
    final void updatePager() {
        if (dayDates == null) {
            populateDates();
        }
        // Finds the day i with dayDates[i] <= start < dayDates[i+1]. With dayDates[0] at Tuesday
        // 06:00, an event at Wednesday 05:00 lands on page 0, because Wednesday 06:00 is after it.
        // An event with no start, or one outside all seven days, leaves selectedDay at -1 and the
        // current page unchanged.
        int selectedDay = -1;
        if (selectedEvent != null) {
            final Date eventDate = selectedEvent.getStartTime();
            if (eventDate != null) {
                for (int i = 0; i < 7; i++) {
                    if (dayDates[i].compareTo(eventDate) <= 0
                            && dayDates[i + 1].after(eventDate)) {
                        selectedDay = i;
                        break;
                    }
                }
            }
        }
        // The adapter is created once and attached to the pager; later calls only tell it the data
        // changed.
        if (pagerAdapter == null) {
            pagerAdapter = new EpgDayPagerAdapter(this, getFragmentManager());
            dayPager.setAdapter(pagerAdapter);
        } else {
            pagerAdapter.notifyDataSetChanged();
        }
        if (selectedDay != -1) {
            dayPager.setCurrentItem(selectedDay);
        }
        // The buttons always follow the pager's page, even when no event matched.
        selectDayButton(dayPager.getCurrentItem());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The handler is needed by onResume, which posts the refresh through it.
        handler = new Handler();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootLayout = (LinearLayout) inflater.inflate(
                EpgLayoutIds.service_epg_fragment, container, false);
        dayButtonsLayout = (LinearLayout) rootLayout
                .findViewById(EpgViewIds.dayOfWeekButtonsLayout);
        addDayButtons(inflater);
        dayPager = (ViewPager) rootLayout.findViewById(EpgViewIds.viewPager);
        dayPager.setOnPageChangeListener(new EpgPageChangeListener(this));
        return rootLayout;
    }

    /**
     * Dates and labels are rebuilt on every resume so they follow the current day. The refresh is
     * posted, so it runs after the current work on this thread.
     */
    public void onResume() {
        populateDates();
        updateDayLabels();
        handler.post(new EpgRefreshRunnable(this));
        super.onResume();
    }

    /**
     * Only the first seven labels are shown, one per button; the eighth date serves only as the
     * end boundary.
     */
    private void updateDayLabels() {
        if (dayButtonsLayout != null) {
            int count = dayButtonsLayout.getChildCount();
            for (int i = 0; i < count; i++) {
                ((Button) dayButtonsLayout.getChildAt(i)).setText(dayLabels[i]);
            }
        }
    }

    /**
     * Even with update false, the pager is built when the view exists but has no adapter yet, so
     * the first call after view creation always fills it.
     */
    public void setServiceAndEvent(RecordingItem asset, ScheduledItem event,
            boolean update) {
        this.selectedAsset = asset;
        this.selectedEvent = event;
        if (update || (pagerAdapter == null && dayPager != null)) {
            updatePager();
        }
    }


}
