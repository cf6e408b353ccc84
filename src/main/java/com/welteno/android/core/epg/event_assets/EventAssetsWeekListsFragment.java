/*
 * Shows a week of event lists in a ViewPager, with an optional group of checkable tabs that act as
 * its indicator. Layout and view ids, the source type and the service come either from the
 * arguments bundle or from a host activity implementing EventAssetsWeekConfiguration, and are read
 * in onAttach before any view is built. The pager adapter and the page and check listeners are
 * constructed with this fragment and can reach its package-private fields. The instance is
 * retained, so onCreate runs once while the view and the activity links are rebuilt on each
 * recreation.
 */
package com.welteno.android.core.epg.event_assets;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welteno.android.core.SourceType;
import com.welteno.android.core.data.RecordingItem;
import com.welteno.android.core.data.ScheduledItem;
import com.welteno.android.core.util.TimeFormatUtils;
import com.welteno.android.core.util.bitmap.BitmapDrawableProvider;
import com.welteno.android.core.widgets.GroupCheckable;
import com.welteno.android.core.widgets.layouts.CheckablesGroup;
import com.welteno.android.core.widgets.layouts.OnItemCheckedChangeListener;

import java.util.Date;

public class EventAssetsWeekListsFragment extends Fragment {

	private int pagerLayoutId;
	EventAssetsWeekListener listener;
	ViewPager viewPager;
	CheckablesGroup indicator;
	private EventAssetsWeekPagerAdapter pagerAdapter;
	private int pagerId;
	private int pagerIndicatorId;
	RecordingItem serviceAsset;
	ScheduledItem selectedEventAsset;
	Date weekStart;
	int listLayoutId;
	int listItemLayoutId;
	int listEmptyViewId;
	int listViewId;	
	OnItemCheckedChangeListener checkListener;
	private boolean created;
	private SourceType sourceType;

	public SourceType getSourceType() {
		return sourceType;
	}
	
	@Override
	public void onAttach(Activity activity) 
	{
		// The fields are filled only while a required value is missing, so a retained instance
		// that attaches again keeps what it already has.
		if (this.pagerLayoutId == 0  
				|| this.pagerId == 0  
				|| this.listLayoutId == 0
				|| this.listViewId == 0
				|| this.listItemLayoutId == 0
				|| this.serviceAsset == null)
		{
			Bundle arguments = this.getArguments();
			// The bundle is used only when all five required keys are present. The indicator id,
			// empty view id, selected event, source type and service are optional there and fall
			// back to 0 or null. If neither source applies, the fields keep their defaults.
			if (arguments != null
					&& arguments.containsKey("com.welteno.android.core.epg.event_assets.EventAssetsWeekListsFragment:viewPagerLayoutId")
					&& arguments.containsKey("com.welteno.android.core.epg.event_assets.EventAssetsWeekListsFragment:viewPagerId")
					&& arguments.containsKey("com.welteno.android.core.epg.event_assets.EventAssetsListFragment:layoutId")
					&& arguments.containsKey("com.welteno.android.core.epg.event_assets.EventAssetsListFragment:listViewId")
					&& arguments.containsKey("com.welteno.android.core.epg.event_assets.EventAssetsListFragment:listItemLayoutId")
				)
			{
				this.pagerLayoutId = arguments.getInt("com.welteno.android.core.epg.event_assets.EventAssetsWeekListsFragment:viewPagerLayoutId");
				this.listLayoutId = arguments.getInt("com.welteno.android.core.epg.event_assets.EventAssetsListFragment:layoutId");
				this.listItemLayoutId = arguments.getInt("com.welteno.android.core.epg.event_assets.EventAssetsListFragment:listItemLayoutId");				
				this.pagerId = arguments.getInt("com.welteno.android.core.epg.event_assets.EventAssetsWeekListsFragment:viewPagerId");
				this.pagerIndicatorId = arguments.getInt("com.welteno.android.core.epg.event_assets.EventAssetsWeekListsFragment:viewPagerIndicatorId");
				this.listViewId = arguments.getInt("com.welteno.android.core.epg.event_assets.EventAssetsListFragment:listViewId");			
				this.listEmptyViewId = arguments.getInt("com.welteno.android.core.epg.event_assets.EventAssetsListFragment:listViewEmptyViewId");			
				this.selectedEventAsset = (ScheduledItem) arguments.getSerializable("com.welteno.android.core.epg.event_assets.EventAssetsListFragment:selectedEventAsset");
				this.sourceType = (SourceType) arguments.getSerializable("com.welteno.android.core.epg.event_assets.EventAssetsListFragment:sourceType");
				this.serviceAsset = (RecordingItem) arguments.getSerializable("com.welteno.android.core.epg.event_assets.EventAssetsListFragment:serviceAsset");
			}
			else if (activity instanceof EventAssetsWeekConfiguration) {
				EventAssetsWeekConfiguration configuration = (EventAssetsWeekConfiguration) activity;
				this.pagerLayoutId = configuration.getWeekListsLayoutId();
				this.listLayoutId = configuration.getLayoutId();
				this.listItemLayoutId = configuration.getListItemLayoutId();
				this.pagerId = configuration.getViewPagerId();
				this.pagerIndicatorId = configuration.getViewPagerIndicatorId();
				this.listViewId = configuration.getListViewId();
				this.listEmptyViewId = configuration.getEmptyViewId();				
				this.sourceType = configuration.getSourceType();
				this.serviceAsset = configuration.getServiceAsset();				
			}
		}

		super.onAttach(activity);
		
		if (activity instanceof EventAssetsWeekListener) {
			this.listener = (EventAssetsWeekListener) activity;
		}

		return;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		this.created = true;		
		// Set in onCreate, which a retained instance runs once, so weekStart keeps the day
		// boundary of first creation across activity recreation.
		this.weekStart =  TimeFormatUtils.getDayBoundary(new Date());
		super.onCreate(savedInstanceState);
		this.setRetainInstance(true);
		return;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = null;		
		// If inflation throws, garbage collection runs and the bitmap cache is cleared before one
		// retry; a second failure propagates.
		try {
			view = inflater.inflate(this.pagerLayoutId, container, false);
		}
		catch (Throwable th) {
			// free memory and retry the inflation once
			Runtime.getRuntime().gc();
			BitmapDrawableProvider.getInstance(getActivity().getApplicationContext()).clearMemory();
			Runtime.getRuntime().gc();
			view = inflater.inflate(this.pagerLayoutId, container, false);
		}		
		this.viewPager = (ViewPager) view.findViewById(this.pagerId);
		this.indicator = (CheckablesGroup) view.findViewById(this.pagerIndicatorId);
		// The adapter outlives the view because the instance is retained, so each new ViewPager is
		// given the same adapter.
		if (pagerAdapter == null) {
			this.pagerAdapter = new EventAssetsWeekPagerAdapter(this, this.getChildFragmentManager());
		}
		
		// One page on each side of the current one is kept alive.
		this.viewPager.setOffscreenPageLimit(1);
		this.viewPager.setAdapter(pagerAdapter);
		if (indicator != null) {
			// Each checkable that is a TextView is labelled with the adapter's title at the same
			// index.
			for (int i = 0; i < indicator.getCheckableCount(); i++) {
				GroupCheckable button = indicator.getCheckable(i);
				if (button instanceof TextView) {
					((TextView) button).setText(pagerAdapter.getPageTitle(i));
				}
			}
			// The indicator must hold at least one checkable, and the first is checked to match
			// the pager's starting page.
			indicator.getCheckable(0).setChecked(true);			
			this.checkListener = new EventAssetsWeekCheckListener(this);
			indicator.setOnItemCheckedChangeListener(checkListener);
		}

		this.viewPager.setOnPageChangeListener(new EventAssetsWeekPageListener(this));
		return view;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		this.created = false;
		return;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();		
		
		return;
	}
	
	@Override
	public void onDetach() {
		
		super.onDetach();
		
		// The activity reference is dropped so the retained fragment does not keep a detached
		// activity.
		this.listener = null;
		
		return;
	}

}
