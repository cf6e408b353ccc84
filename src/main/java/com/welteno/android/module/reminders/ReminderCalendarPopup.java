/*
 * Builds a popup window that lists calendars through a CalendarListAdapter, which is given the
 * currently selected calendar id, and shows it centred or above an anchor view. When the list is
 * empty it shows a message whose trailing part links into the system sync settings. Row taps go to
 * CalendarItemClickListener, which reads this object's package fields and calls addEventToCalendar
 * and dismiss. Outside touches go to PopupTouchDismissListener.
 */
package com.welteno.android.module.reminders;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.welteno.android.core.data.RecordingItem;
import com.welteno.android.core.data.ScheduledItem;
import com.welteno.android.core.followme.ToastUtils;
import com.welteno.android.module.reminders.calendar.CalendarEntry;
import com.welteno.android.module.reminders.calendar.CalendarException;
import com.welteno.android.module.reminders.calendar.CalendarUtils;
import com.welteno.android.module.reminders.calendar.ReminderDelegate;
import com.welteno.android.module.settings.Strings;
import com.welteno.android.module.settings.dialogs.CalendarListAdapter;

import java.util.ArrayList;

public class ReminderCalendarPopup {
	
	Context context;
	ArrayList<CalendarEntry> calendars;
	CalendarListAdapter adapter;
	PopupWindow popupWindow;
	private ViewGroup popupView;
	private ListView calendarList;
	RecordingItem recordingItem;
	ReminderDelegate delegate;
	ScheduledItem reminder;
	String sourceTag;

	public ReminderCalendarPopup(Context context, ArrayList<CalendarEntry> calendars, boolean isTablet, RecordingItem recordingItem, ScheduledItem reminder, String sourceTag,
								 ReminderDelegate delegate) {
		
		this.context = context;
		this.delegate = delegate;
		LayoutInflater inflater = LayoutInflater.from(this.context);
		this.popupView = (ViewGroup) inflater.inflate(ReminderLayouts.calendar_popup, null);

		calendarList = (ListView) popupView.findViewById(ReminderViewIds.shareListView);
		this.calendars = calendars;
		
		// The adapter below is still installed, with no rows. The link span starts where the
		// enable-sync text occurs inside the full message and runs to its end, and
		// LinkMovementMethod makes the span respond to taps.
		if (this.calendars.isEmpty()) {
			String tail = context.getString(Strings.device_has_not_any_google_calendar);
			String prefix = context.getString(Strings.device_has_not_any_google_calendar_enable_sync);
			SpannableString spannable = new SpannableString(context.getString(Strings.device_has_not_any_google_calendar));
			int prefixIndex = tail.indexOf(prefix);
			spannable.setSpan(new SyncSettingsSpan(this, context), prefixIndex, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			TextView emptyView = (TextView) popupView.findViewById(ReminderViewIds.empty_calendar_list);
			emptyView.setText(spannable);
			emptyView.setVisibility(View.VISIBLE);
			emptyView.setMovementMethod(LinkMovementMethod.getInstance());
		}

		adapter = new CalendarListAdapter(this.context, this.calendars, CalendarUtils.findSelectedCalendarId(this.context));
		calendarList.setAdapter(adapter);
		// The listener is attached before recordingItem, reminder and sourceTag are assigned,
		// which works because it reads them only when a row is tapped.
		calendarList.setOnItemClickListener(new CalendarItemClickListener(this));
		this.recordingItem = recordingItem;
		this.reminder = reminder;
		this.sourceTag = sourceTag;
		// Tablets fill the window in both directions; phones size it to its content.
		int width = isTablet ? WindowManager.LayoutParams.MATCH_PARENT : WindowManager.LayoutParams.WRAP_CONTENT;
		int height = isTablet ? WindowManager.LayoutParams.MATCH_PARENT : WindowManager.LayoutParams.WRAP_CONTENT;
		popupWindow = new PopupWindow(this.popupView, width, height);
		
		popupWindow.setBackgroundDrawable(new BitmapDrawable(this.context.getResources()));
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		// setOutsideTouchable(true) lets ACTION_OUTSIDE touches reach this interceptor, which
		// dismisses the window.
		popupWindow.setTouchInterceptor(new PopupTouchDismissListener(this));
	}
	
	
	/**
	 * Toggles the reminder: if the delegate already has it for this recording it is removed,
	 * otherwise added. A CalendarException raises an error toast only when its message equals the
	 * exact add-event text; any other message is ignored.
	 */
	final void addEventToCalendar(ReminderDelegate delegate, RecordingItem recordingItem, ScheduledItem reminder, String sourceTag) {
		if (delegate.hasReminder(recordingItem, reminder)) {
			delegate.removeReminder(context, reminder);
		} else {
			try{
				delegate.addReminder(context, recordingItem, reminder, sourceTag);
			}catch(CalendarException ex){
				if (ex.getMessage().equals("add event to calendar exception: "))
					ToastUtils.makeToast(context, Strings.reminder_add_to_callendar_error, Toast.LENGTH_LONG).show();
			}
		}
	}
	
	public void dismiss() {
		popupWindow.dismiss();
	}
	
	public void showAt(View anchor) {
		popupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
	}
	
	public void showAboveAnchor(View anchor) {
		int[] outerLayoutS = new int[2];
		int[] anchorS = new int[2];
		
		View rootView = anchor.getRootView();
		anchor.getLocationOnScreen(anchorS);
		rootView.getLocationOnScreen(outerLayoutS);
		
		// anchor on screen coordinates within the outer layout
		anchorS[0] -= outerLayoutS[0];
		anchorS[1] -= outerLayoutS[1];
		
		int widthSpec = MeasureSpec.makeMeasureSpec(rootView.getMeasuredWidth(), MeasureSpec.AT_MOST);
		int heightSpec = MeasureSpec.makeMeasureSpec(rootView.getMeasuredHeight(), MeasureSpec.AT_MOST);
		// Measuring first makes getMeasuredWidth and getMeasuredHeight valid; the root view's
		// measured size bounds the specs.
		this.popupView.measure(widthSpec, heightSpec);
		
		// outerLayoutS now holds the popup's measured width and height instead of the root's
		// location.
		outerLayoutS[0] = this.popupView.getMeasuredWidth();
		outerLayoutS[1] = this.popupView.getMeasuredHeight();
		
		// Centres the popup horizontally on the anchor and lifts it by its own height plus half
		// the anchor's height. Example: anchor at (300, 750) in the root, popup 200x100 and anchor
		// 120x40 give x = 300 - (100 - 60) = 260 and y = 750 - (100 + 20) = 630.
		anchorS[0] -= (outerLayoutS[0] / 2 - anchor.getMeasuredWidth() / 2);
		anchorS[1] -= (outerLayoutS[1] + anchor.getMeasuredHeight() / 2);
		
		popupWindow.showAtLocation(rootView, Gravity.TOP|Gravity.LEFT, anchorS[0], anchorS[1]);
	}
}
