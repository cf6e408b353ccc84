/*
 * Supplies a seven-page pager with one event list per day, reading the week start, the layout ids,
 * the service asset and the selected event from the owning week-lists fragment. Each page's day is
 * the week start plus the page position. getItem packs that day and the shared ids into a new list
 * fragment's arguments, and getPageTitle formats the same day as a short weekday name. The owner's
 * fields are read on every call, so a change to them affects only pages created afterwards.
 */
package com.welteno.android.core.epg.event_assets;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * An adapter for the <code>EventAssetsWeekListsFragment</code>.
 */
class EventAssetsWeekPagerAdapter extends FragmentStatePagerAdapter {

	/**
	 * Owning fragment whose fields are read on each getItem and getPageTitle call.
	 */
	final EventAssetsWeekListsFragment fragment;
	
	/**
	 * Pattern "E" gives the abbreviated weekday name in the device locale.
	 */
	final SimpleDateFormat dayNameFormat = new SimpleDateFormat("E", Locale.getDefault());
	
	public EventAssetsWeekPagerAdapter(EventAssetsWeekListsFragment fragment,
			FragmentManager fm) {
		super(fm);
		
		this.fragment = fragment;
	}

	@Override
	public Fragment getItem(int position) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(fragment.weekStart);
		// Calendar.add carries into the month and year, so a week that starts on 29 December runs
		// on into January.
		calendar.add(Calendar.DAY_OF_YEAR, position);
		
		Date day = calendar.getTime();
		// The next day's time marks the exclusive end of this page's range.
		calendar.add(Calendar.DAY_OF_YEAR, 1);
		Date nextDay = calendar.getTime();
		
		Bundle args = new Bundle();
    	args.putInt("com.welteno.android.core.epg.event_assets.EventAssetsListFragment:layoutId", fragment.listLayoutId);
    	args.putInt("com.welteno.android.core.epg.event_assets.EventAssetsListFragment:listItemLayoutId", fragment.listItemLayoutId);
    	args.putInt("com.welteno.android.core.epg.event_assets.EventAssetsListFragment:listViewId", fragment.listViewId);
    	args.putInt("com.welteno.android.core.epg.event_assets.EventAssetsListFragment:listViewEmptyViewId", fragment.listEmptyViewId);
    	args.putSerializable("com.welteno.android.core.epg.event_assets.EventAssetsListFragment:serviceAsset", fragment.serviceAsset);
    	args.putSerializable("com.welteno.android.core.epg.event_assets.EventAssetsListFragment:date", day);
    	// The selected event is passed only to the page whose range holds the whole event: it
    	// starts at or after day and ends strictly before nextDay. An event that ends exactly at
    	// the next day's start is passed to no page.
    	if (fragment.selectedEventAsset != null &&
    			!day.after(fragment.selectedEventAsset.getStartTime()) &&
    			nextDay.after(fragment.selectedEventAsset.getEndTime())) {
    		args.putSerializable("com.welteno.android.core.epg.event_assets.EventAssetsListFragment:selectedEventAsset",
    				fragment.selectedEventAsset);
    	}
		EventAssetsListFragment listFragment = new EventAssetsListFragment();
		listFragment.setArguments(args);

		return listFragment;
	}

	@Override
	public int getCount() {
		// The page count is fixed at one week.
		return 7;
	}
	
	@Override 
	public CharSequence getPageTitle(int position) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(fragment.weekStart);
		calendar.add(Calendar.DAY_OF_YEAR, position);
		Date day = calendar.getTime();

		// The zone is set on each call, so titles follow the current default zone, as the Calendar
		// above does.
		dayNameFormat.setTimeZone(TimeZone.getDefault());
        return dayNameFormat.format(day);
	}

}
