/*
 * Strategy that decides how event action views look. Each update method takes a view, the current
 * time, the service and the event, sets the view's visibility and returns whether the view is
 * shown. It extends Parcelable so that an implementation can travel inside a Bundle or Parcel
 * along with its configuration.
 */
package com.welteno.android.core.epg.event_assets;

import android.os.Parcelable;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.welteno.android.core.SourceType;
import com.welteno.android.core.data.RecordingItem;
import com.welteno.android.core.data.ScheduledItem;
import com.welteno.android.core.widgets.ImageToggleButton;

import java.util.Date;

public interface IEventAssetButtonsStrategy extends Parcelable {

	public void setSourceType(SourceType sourceType);
	
	public boolean updateStatusButton(ImageButton button, Date current, RecordingItem service, ScheduledItem event);

	public boolean updateStatusIcon(ImageView icon, Date current, RecordingItem service, ScheduledItem event);

	/**
	 * Takes no date or service: the event alone decides visibility, and reminder is the checked
	 * value to apply when the toggle is shown.
	 */
	public boolean updateReminderToggle(ImageToggleButton button, ScheduledItem serviceEvent, boolean reminder);

	public boolean updateRecordToggle(ImageToggleButton button, Date current, RecordingItem service, ScheduledItem event);

	public boolean updateScheduledButton(ImageButton button, Date current, RecordingItem service, ScheduledItem scheduled);
	
	public boolean updateReminderButton(ImageButton button, Date current, RecordingItem service, ScheduledItem scheduled);
	
	public boolean updateLiveButton(ImageButton button, Date current, RecordingItem service, ScheduledItem scheduled);
	
}
