/*
 * Supplies the pages of a fixed seven-page day pager, building one DayEpgFragment per page from
 * the owning ServiceEpgFragment's selected service and day boundaries. It also hands a pending
 * selected event to the page whose day contains it.
 */
package com.welteno.android.module.epg;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.Date;

class EpgDayPagerAdapter extends android.support.v4.app.FragmentStatePagerAdapter {
    final ServiceEpgFragment fragment;

    public EpgDayPagerAdapter(ServiceEpgFragment fragment, FragmentManager fm) {
        super(fm);
        this.fragment = fragment;
    }

    // Always recreate the day pages when the data set changes
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Fragment getItem(int position) {
        // Only page 0 is marked as the first day in the set.
        DayEpgFragment dayFragment = DayEpgFragment.newInstance(this.fragment.selectedAsset, this.fragment.dayDates[position], position == 0);
        if(this.fragment.selectedEvent != null) {
            Date eventTime = this.fragment.selectedEvent.getStartTime();
            // A page gets the event when its start lies in the range from dayDates[position]
            // inclusive to dayDates[position + 1] exclusive. Reading position + 1 means dayDates
            // needs one more entry than there are pages.
            if(eventTime != null && this.fragment.dayDates[position].compareTo(eventTime) <= 0 && this.fragment.dayDates[position + 1].after(eventTime)) {
                dayFragment.setSelectedEvent(this.fragment.selectedEvent);
                // Clearing the field after the hand-over lets only one page receive the event,
                // even if pages are recreated later.
                this.fragment.selectedEvent = null;
            }
        }

        return dayFragment;
    }

    @Override
    public int getCount() {
        return 7;
    }
}
