/*
 * Feeds the reminder list. setReminders stores reminders sorted by start time, or a single
 * NullReminder when there are none. getView turns each entry into an EpgReminderElementView row
 * or, for the placeholder, a no-reminder row. Channel logos are looked up in logoUrls by
 * getChannelId and shown at once from loadBitmap when cached, or requested with loadImage and
 * placed later through showImage.
 */
package com.welteno.android.module.reminders;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.welteno.android.core.data.ScheduledItem;
import com.welteno.android.core.lazy.LazyBitmapAdapter;
import com.welteno.android.core.util.TimeFormatUtils;
import com.welteno.android.core.util.bitmap.BitmapDrawableProvider;
import com.welteno.android.core.util.bitmap.ImageUtils;
import com.welteno.android.core.widgets.TimeProgressUtils;
import com.welteno.android.module.settings.Strings;

import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Adapter for a list of scheduled reminders
 * 
 */
public class ReminderListAdapter extends LazyBitmapAdapter {

	protected Context context;
	private List<ScheduledItem> reminders;
	private SparseArray<String> logoUrls;
	/**
	 * Shared by every getDayLabel call, which resets its time zone to the current default before
	 * each use.
	 */
	public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("EEEE d MMM", Locale.getDefault());
	private static final String TAG = ReminderListAdapter.class.getName();
	
	public ReminderListAdapter(Context context) {
		super(context);
		this.context = context;
		this.reminders = new ArrayList<ScheduledItem>();
	}

	public View createNoReminderView(ViewGroup parent) {
		View v = LayoutInflater.from(context).inflate(
				ReminderLayouts.no_reminder_element, parent, false);

		/* disable click when no reminders are present */
		v.setOnClickListener(null);

		return v;
	}
		
	/**
	 * Returns the start time followed by the duration in parentheses. As a side effect it sets cal
	 * to the start time, which getView relies on before calling getDayLabel.
	 */
	public static String getTimeRangeText(Calendar cal, Context context, ScheduledItem asset) {

		StringBuffer b = new StringBuffer();
		
		cal.setTime(asset.getStartTime());
		b.append(TimeProgressUtils.formatTime(asset.getStartTime()));
		b.append(" (");		
		b.append(TimeFormatUtils.formatDuration(asset.getDuration()));		
		b.append(")");
		
		return b.toString();

	}

	/**
	 * Only DAY_OF_YEAR is compared, first against now and then against now plus one day. Any other
	 * date is formatted as weekday, day and month with its first character upper-cased, so a
	 * lowercase weekday name starts with a capital.
	 */
	public static String getDayLabel(Context context, Calendar cal) {
		String date = null;
		// check if today
		Calendar today = Calendar.getInstance();
		if (today.get(Calendar.DAY_OF_YEAR) == cal.get(Calendar.DAY_OF_YEAR)) {
			date = context.getString(Strings.today);
		} else {
			// check if tomorrow
			today.add(Calendar.DAY_OF_YEAR, 1);
			if (today.get(Calendar.DAY_OF_YEAR) == cal.get(Calendar.DAY_OF_YEAR)) {
				date = context.getString(Strings.tomorrow);
			} else {
				DATE_FORMAT.setTimeZone(TimeZone.getDefault());
				char[] label = DATE_FORMAT.format(cal.getTime()).toCharArray();
				label[0] = Character.toUpperCase(label[0]);
				date = new String(label);
			}
		}
		return date;
	}
	
	public void setLogoUrls(SparseArray<String> logoUrls){
		this.logoUrls = logoUrls;
	}
		
	@Override
	protected int getSlotSize(int position) {
		return 3;
	}
	
	private boolean isEventView(View v) {
		return v instanceof EpgReminderElementView;
	}
	
	@Override
	protected void showImage(View view, int position, URI uri,
			BitmapDrawable bitmap) {
		if (bitmap != null) {
			EpgReminderElementView rowView = (EpgReminderElementView)view;
			rowView.logo.setImageDrawable(bitmap);
			rowView.logo.setVisibility(View.VISIBLE);
		}
	}
	
	public void setReminders(final List<ScheduledItem> reminders, SparseArray<String> logoUrls) {
		// An empty input becomes a one-element list holding a NullReminder, so the list shows one
		// no-reminder row, and logoUrls is left unchanged. A non-empty list is kept by reference
		// and sorted in place, so the caller's list is reordered too.
		if (reminders.isEmpty()) {
			this.reminders = new ArrayList<ScheduledItem>();
			this.reminders.add(new NullReminder());
		}
		else {
			this.reminders = reminders;
			
			setLogoUrls(logoUrls);
			Collections.sort(this.reminders, new ReminderDateComparator());
		}
	}
	
	public ScheduledItem getReminder(int index) {
		return this.reminders.get(index);
	}

	@Override
	public int getCount() {
		return this.reminders.size();
	}

	@Override
	public Object getItem(int position) {
		return getReminder(position);
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}
		
	/**
	 * Show the reminder view, or the empty view when there are no reminders
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		cancelLoad(convertView);
		
		View rowView;
    	// The placeholder row is recognised only when it is the sole entry.
    	if (this.reminders.size() == 1 && this.reminders.get(position) instanceof NullReminder) { //empty view
    		rowView = createNoReminderView(parent);
    	} else {
			ScheduledItem asset = this.reminders.get(position);
			EpgReminderElementView eventView;
			// A recycled view is reused only when it is an event row, since convertView may be the
			// no-reminder row. Reused rows hide their old logo until the new one arrives, and new
			// rows get padding instead.
			if (convertView == null || !isEventView(convertView)) {
				// create a new reminder view
				eventView = new EpgReminderElementView(context, 
											   new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				int padding = context.getResources().getDimensionPixelSize(Dimens.padding_very_small);
				eventView.setPadding(padding, padding, padding, padding);
			}
			else {
				rowView = (EpgReminderElementView)convertView;
				eventView = (EpgReminderElementView)rowView;
				eventView.logo.setVisibility(View.INVISIBLE);
			}
			rowView = eventView;
			
			eventView.title.setText(asset.getId());
			
			Calendar playbackTimeCalendar = Calendar.getInstance();
			String prefix = getTimeRangeText(playbackTimeCalendar, eventView.getContext(), asset);
			eventView.timePrefix.setText(prefix);
			String suffix = getDayLabel(eventView.getContext(), playbackTimeCalendar );
			eventView.timeSuffix.setText(suffix);
		
			// Logo URLs are keyed by the item's getChannelId value.
			String imageUrl = logoUrls.get(asset.getChannelId());
			int w, h;
			
			imageUrl = ImageUtils.appendDensityCode(this.getContext().getResources().getDisplayMetrics(), imageUrl);
			if (imageUrl!=null){
				try {
					//show/load the logo for the image
					URI u = URI.create(imageUrl);
						
					ViewGroup.LayoutParams lp = eventView.logo.getLayoutParams();
						
					// Only a fixed positive logo size is encoded into the URI; WRAP_CONTENT and
					// MATCH_PARENT are negative, so those layouts request the image unsized.
					if (lp.width > 0 && lp.height > 0)
					{
						w = lp.width;
						h = lp.height;
						
						u = BitmapDrawableProvider.withDesiredSize(u, w, h, true);
					}
	
					// A cached bitmap is shown at once; otherwise loadImage fetches it and
					// showImage later sets it on this row. Any Throwable from these steps is
					// caught and the row is returned with its logo unchanged.
					BitmapDrawable bitmap = loadBitmap(u);
					if (bitmap == null) {
						loadImage(rowView, position, u);
					} else {
						eventView.logo.setImageDrawable(bitmap);
						eventView.logo.setVisibility(View.VISIBLE);
					}
				}
				catch(Throwable t) {	
					
				}
			}			
		}
		return rowView;
	}
}
