package com.welteno.android.module.epg.search;

import com.welteno.android.core.data.Identifiable;
import com.welteno.android.core.data.ScheduledItem;
import com.welteno.android.core.util.TimeFormatUtils;
import com.welteno.android.core.widgets.search.SearchTask;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * {@link SearchTask} for EPG search.
 */
class EpgSearchTask extends SearchTask {

    final EpgSearchAdapter adapter;

    public EpgSearchTask(EpgSearchAdapter adapter, String query) {
        super(adapter, query);
        this.adapter = adapter;
    }

    /**
     * Takes a calendar instance and cuts the time to the day boundary.
     */
    private void truncateToDay(Calendar calendar) {
        calendar.setTime(TimeFormatUtils.getDayBoundary(calendar.getTime()));
    }

    /**
     * Tests if an {@link ScheduledItem} instance airs between <code>{@code from}</code>
     * and <code>{@code to}</code> date instances.
     */
    private boolean isAiringBetween(ScheduledItem event, Date from, Date to) {
        // Overlap with the window: the event ends strictly after from and starts strictly before
        // to. A null start is excluded. Example: from 10:00, an event at 9:30 lasting 45 minutes
        // ends 10:15 and is kept.
        return event.getStartTime() != null && 
               new Date(event.getStartTime().getTime() + event.getDuration()).after(from) && 
               event.getStartTime().before(to);
    }

    /**
     * Prepares a list consisting of only events that have not ended yet and
     * start within the next seven days.
     */
    private List<Identifiable> filterUpcoming(List<Identifiable> input) {
        List<Identifiable> outputList = new ArrayList<Identifiable>();
        Calendar now = Calendar.getInstance();
        Calendar weekend = Calendar.getInstance();
        // The window ends seven days after today's day boundary, not seven days after now.
        truncateToDay(weekend);
        weekend.add(Calendar.DAY_OF_MONTH, 7);
        Date fromDate = now.getTime();
        Date toDate = weekend.getTime();
        for (Identifiable listItem: input) {
            ScheduledItem event = (ScheduledItem)listItem;
            if (isAiringBetween(event, fromDate, toDate)) {
                outputList.add(event);
            }
        }

        return outputList;
    }

    /**
     * Reduces searchable events to ones with a service information, i.e.
     * we don't want to display results that we can't locate in the list.
     */
    private List<Identifiable> filterKnownServices(List<Identifiable> input) {
        final List<Identifiable> results = new ArrayList<Identifiable>();
        for (Identifiable idItem: input) {
            final ScheduledItem event = (ScheduledItem) idItem;
            if (adapter.serviceInfo.hasInfo(event.getChannelId())) {
                results.add(event);
            }
        }
        return results;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected List<Identifiable> doSearch(String... arguments) {
        // filterUpcoming drops events without a start time before sorting, because the comparator
        // reads start times. The sort needs the ArrayList that filterUpcoming returns, which can
        // be modified.
        final List<Identifiable> unsortedResults = filterUpcoming(filterKnownServices(super.doSearch(arguments)));
        Collections.sort((List) unsortedResults, adapter.timeComparator);

        // insert day of week headings
        Calendar date = null;
        // The list grows while looping. Each heading is inserted at i, and i is advanced past it.
        // Example: Mon 20:00, Mon 22:00, Tue 09:00 gives Mon heading, two events, Tue heading, one
        // event.
        for (int i = 0; i < unsortedResults.size(); i++) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(((ScheduledItem) unsortedResults.get(i)).getStartTime());
            // Only the day of the year is compared; the window spans about a week, so days never
            // repeat.
            if (date == null || date.get(Calendar.DAY_OF_YEAR) != cal.get(Calendar.DAY_OF_YEAR)) {
                date = cal;
                unsortedResults.add(i, new DayOfWeekResult(adapter.searchContext, cal));
                i++;
            }
        }

        return unsortedResults;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected List<Identifiable> doInBackground(String... params) {
        // params are passed to doSearch unchanged.
        return doSearch(params);
    }

}
