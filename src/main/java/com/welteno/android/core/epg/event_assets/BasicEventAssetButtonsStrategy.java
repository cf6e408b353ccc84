/*
 * Decides, for one event on one service, whether each action button and status icon is shown. For
 * the record toggle it also sets the enabled and checked state. Each update method sets its view
 * to VISIBLE or GONE and returns whether the view is now visible; a null view is left alone and
 * returns false. Recording state comes from the recordings scheduler manager through
 * resolveStatus, which caches the last lookup, so the status icon and the record toggle share one
 * query when they are given the same event and Date. The strategy is Parcelable: it writes the
 * source type and then the configuration, and its creator reads them back in that order.
 */
package com.welteno.android.core.epg.event_assets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.welteno.android.core.SourceType;
import com.welteno.android.core.VideoCodec;
import com.welteno.android.core.configuration.PlaybackRuntimeConfiguration;
import com.welteno.android.core.configuration.RuntimeConfiguration;
import com.welteno.android.core.data.RecordingInfo;
import com.welteno.android.core.data.RecordingItem;
import com.welteno.android.core.data.RecordingState;
import com.welteno.android.core.data.RecordingUtils;
import com.welteno.android.core.data.ScheduledItem;
import com.welteno.android.core.scheduler.RecordingsSchedulerManager;
import com.welteno.android.core.widgets.ImageToggleButton;
import com.welteno.android.core.widgets.RecordingIconProvider;
import com.welteno.android.module.reminders.TimeUtils;

import java.util.Date;
import java.util.Set;

import junit.framework.Assert;

public class BasicEventAssetButtonsStrategy implements IEventAssetButtonsStrategy {

	private RuntimeConfiguration configuration;
	private SourceType sourceType;

	/**
	 * Last lookup made by resolveStatus. The cache key is the date and event pair, and
	 * cachedStatus may hold null, meaning no recording or an ended event.
	 */
	private ScheduledItem cachedEvent;
	private Date cachedDate;
	private RecordingState cachedStatus;

	public BasicEventAssetButtonsStrategy(RuntimeConfiguration configuration) {
		this(configuration, null);
	}

	public BasicEventAssetButtonsStrategy(RuntimeConfiguration configuration, SourceType sourceType) {
		// The junit assertion throws AssertionFailedError on a null configuration, so a parcel
		// without a configuration also fails here.
		Assert.assertNotNull("RuntimeConfiguration cannot be null!", configuration);
		this.configuration = configuration;
		this.sourceType = sourceType;
	}

	// Reuses the cached status while the date and event are unchanged
	private RecordingState resolveStatus(Context applicationContext, Date date, RecordingItem service, ScheduledItem event) {
		// On the first call cachedDate is null, so equals returns false and the manager is
		// queried. Date and event must be non-null, and every caller either checks them or
		// replaces a null date with the current time.
		boolean existing = date.equals(this.cachedDate) && event.equals(this.cachedEvent);		
		RecordingState status = this.cachedStatus;
		if (existing == false) {
			RecordingsSchedulerManager manager = RecordingsSchedulerManager.getInstance(applicationContext);
			Date end = event.getEndTime();
			// An event with no end time, or one ending at or before the date, gets a null status
			// without querying the manager, and that null is cached too.
			if (end != null && end.compareTo(date) > 0) {
				RecordingInfo info = manager.findRecordingAsset(event, service);
				if (info != null) {
					status = info.getState();
				}
				else {
					status = null;
				}
			}
			else {
				status = null;
			}
			this.cachedEvent = event;
			this.cachedDate = date;
			this.cachedStatus = status;
		}
		return status;
	}

	private void setButtonVisible(ImageButton button, boolean visible) {
		// Parsed as (getVisibility() == VISIBLE) != visible, so visibility changes only when it
		// differs. A button that is INVISIBLE counts as not visible and stays INVISIBLE when
		// visible is false.
		if (button.getVisibility() == View.VISIBLE != visible) {
			button.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
		return;
	}

	/**
	 * Shared by the status and scheduled buttons and does not read the recording state. The button
	 * shows only when the event ends after the current time and the configuration resolves a
	 * source for the service under the current source type.
	 */
	private boolean updateButtonState(ImageButton button, Date current, RecordingItem service, ScheduledItem event) {
		boolean visible = false;
		if (button != null) {
			if (current == null) {
				current = new Date();
			}
			if (service != null && event != null && event.getEndTime() != null && event.getEndTime().after(current)) {
				if (RecordingUtils.resolveItemSource(configuration, service, sourceType) != null) {
					visible = true;
				}
			}
			button.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
		return visible != false;
	}
	

	@Override
	public void setSourceType(SourceType value) {
		this.sourceType = value;
		return;
	}
	
	@Override
	public boolean updateStatusButton(ImageButton button, Date current, RecordingItem service, ScheduledItem event) {
		return updateButtonState(button, current, service, event);
	}

	@Override
	public boolean updateStatusIcon(ImageView icon, Date current, RecordingItem service, ScheduledItem event) {
		boolean visible = false;
		if (icon != null) {
			if (service != null && event != null) {
				if (current == null) {
					current = new Date();
				}
				Context applicationContext = icon.getContext().getApplicationContext();
				// The application context is passed on to the singleton providers, so they keep no
				// reference to the view's context.
				RecordingState status = resolveStatus(applicationContext, current, service, event);
				Date end = event.getEndTime();
				if (end != null && end.compareTo(current) > 0) {
					// A null drawable hides the icon, and setImageDrawable(null) also clears the
					// icon's previous image.
					Drawable drawable = RecordingIconProvider.getInstance(applicationContext).getStatusDrawable(status, event, null, false);
					icon.setImageDrawable(drawable);
					if (drawable != null) {
						visible = true;
					}
				}
			}
			icon.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
		return visible != false;		
	}

	public boolean isStartingSoon(ScheduledItem event) {
		// Passes the current time, the event start in milliseconds and 5 minutes to TimeUtils. A
		// null start time throws NullPointerException.
		return TimeUtils.isOlderThanMinutes(System.currentTimeMillis(), event.getStartTime().getTime(), 5);
	}
	
	@Override
	public boolean updateReminderToggle(ImageToggleButton button, ScheduledItem event, boolean reminder) {
		boolean startingSoon = isStartingSoon(event);
		// The checked state is applied only when the toggle is shown; a hidden toggle keeps its
		// previous checked state.
		if (startingSoon == true) {
			button.setChecked(reminder);
		}
		this.setButtonVisible(button, startingSoon);
		return startingSoon;
	}
	
	@Override
	public boolean updateRecordToggle(ImageToggleButton button, Date current, 
			RecordingItem service, ScheduledItem event) {
		boolean visible = false;
		if (button != null) {
			if (service != null && event != null) {
				if (current == null) {
					current = new Date();
				}
				Context applicationContext = button.getContext().getApplicationContext();
				RecordingState status = resolveStatus(applicationContext, current, service, event);
				Date end = event.getEndTime();
				if (end != null && end.compareTo(current) > 0) {
					// For example, a null status (no recording) gives enabled and unchecked,
					// RECORDING_SCHEDULE_REQUEST gives disabled and checked, and
					// RECORDING_SCHEDULE_ERROR gives enabled and unchecked.
					boolean enabled = status != RecordingState.RECORDING_SCHEDULE_REQUEST 
							&& status != RecordingState.RECORDING_UNSCHEDULE_REQUEST;
					boolean checked = status != null && status != RecordingState.RECORDING_SCHEDULE_ERROR;
					button.setEnabled(enabled);
					button.setChecked(checked);
					visible = true;
				}	
			}
			button.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
		return visible != false;
	}

	@Override
	public boolean updateScheduledButton(ImageButton button, Date current, RecordingItem service, ScheduledItem event) {
		return updateButtonState(button, current, service, event);
	}	
	
	@Override
	public boolean updateReminderButton(ImageButton button, Date current, RecordingItem service, ScheduledItem event) {
		boolean visible = false;
		if (button != null) {
			if (service != null && event != null) {			
				Date end = event.getEndTime();
				// Unlike the status and record methods, this method does not default current, so
				// the caller must pass a non-null date. The button shows for any event that has
				// not yet ended.
				if (end != null && end.compareTo(current) > 0) {
					visible = true;
				}
			}
			button.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
		return visible != false;		
	}

	@Override
	public boolean updateLiveButton(ImageButton button, Date current, RecordingItem service, ScheduledItem event) {
		boolean visible = false;
		if (button != null) { 
			if (service != null && event != null) {
				PlaybackRuntimeConfiguration playbackConfiguration = configuration.getPlaybackConfiguration();			
				Set<VideoCodec> stbCodecs = playbackConfiguration.getCodecs(SourceType.STB);			
				Set<VideoCodec> internetCodecs = playbackConfiguration.getCodecs(SourceType.INTERNET);			
				Set<VideoCodec> internetRtspCodecs = playbackConfiguration.getCodecs(SourceType.INTERNET_RTSP);
				// Live playback counts as available when at least one of the STB, INTERNET and
				// INTERNET_RTSP codec sets is non-empty.
				if ((stbCodecs != null && !stbCodecs.isEmpty()) || (internetCodecs != null && !internetCodecs.isEmpty()) || (internetRtspCodecs != null && !internetRtspCodecs.isEmpty())) {
					Date start = event.getStartTime();
					Date end = event.getEndTime();
					// Both bounds are strict. For an event from 20:00 to 21:00, a current time of
					// 20:30 shows the button, while exactly 20:00 or 21:00 hides it. current must
					// be non-null here.
					if (start != null && end != null && start.before(current) && end.after(current)) {
						visible = true;
					}
				}
			}
			button.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
		return visible != false;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The enum is written in its string form, or null when unset; the creator turns it back
		// with valueOf, so the write order here must match the read order there.
		String sourceTypeString = this.sourceType != null ? this.sourceType.toString() : null;
		dest.writeString(sourceTypeString);
		dest.writeParcelable(configuration, flags);		
		return;
	}
	
	/**
	 * The creator implements the raw Creator type, so it is cast through Creator<?> to the typed
	 * form.
	 */
	@SuppressWarnings("unchecked") 
	public static final Parcelable.Creator<BasicEventAssetButtonsStrategy> CREATOR = (Parcelable.Creator<BasicEventAssetButtonsStrategy>) (Parcelable.Creator<?>) new BasicEventAssetButtonsStrategyCreator();
}
