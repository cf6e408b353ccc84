/*
 * Chooses a status icon for a recording from its RecordingState, its time range compared with the
 * current time, and a viewed flag. The constructor loads every drawable once from
 * DrawableResources. getInstance keeps one shared instance, created on the first call, and
 * getStatusDrawable then only picks among the loaded drawables.
 */
package com.welteno.android.core.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.welteno.android.core.data.RecordingState;
import com.welteno.android.core.data.TimeRange;

import java.util.Date;

public class RecordingIconProvider {
	private Drawable viewedIcon;
	private Drawable notViewedIcon;
	private Drawable errorIcon;
	private Drawable recordErrorIcon;
	private Drawable recordWaitingIcon;
	private Drawable reservationIcon;
	private Drawable reservationErrorIcon;
	private Drawable reservationWaitingIcon;
	private Drawable repeatedReservationIcon;
	private Drawable recordIcon;
	/**
	 * Created by the first getInstance call, using the Context passed to that call. Later calls
	 * ignore their Context argument.
	 */
	private static RecordingIconProvider instance;

	/**
	 * Every caller receives these same Drawable objects. A change one caller makes to a returned
	 * drawable, such as its bounds or alpha, is seen by all the others.
	 */
	RecordingIconProvider(Context context) {
		recordIcon = context.getResources().getDrawable(
				DrawableResources.ico_record);
		viewedIcon = context.getResources().getDrawable(
				DrawableResources.ico_viewed);
		notViewedIcon = context.getResources().getDrawable(
				DrawableResources.ico_not_viewed);
		errorIcon = context.getResources().getDrawable(
				DrawableResources.ico_error);
		recordErrorIcon = context.getResources().getDrawable(
				DrawableResources.ico_record_error);
		recordWaitingIcon = context.getResources().getDrawable(
				DrawableResources.ico_record_waiting_status);
		reservationIcon = context.getResources().getDrawable(
				DrawableResources.ico_reservation);
		reservationErrorIcon = context.getResources().getDrawable(
				DrawableResources.ico_reservation_error);
		reservationWaitingIcon = context.getResources().getDrawable(
				DrawableResources.ico_reservation_waiting_status);
		repeatedReservationIcon = context.getResources().getDrawable(
				DrawableResources.ico_repeated_reservation);

	}

	/**
	 * The method is synchronized so two threads calling it together cannot both see null and build
	 * two instances.
	 */
	public final static synchronized RecordingIconProvider getInstance(
			Context context) {
		if (instance == null) {
			instance = new RecordingIconProvider(context);
		}
		return instance;
	}

	/**
	 * Returns null when recordingState is null. It also returns null when forceIcon is false and
	 * the end time is not after now, so an ended recording gets no icon unless forced. With
	 * forceIcon false, range is dereferenced before any state is checked.
	 */
	public Drawable getStatusDrawable(RecordingState recordingState, TimeRange range,
			Boolean isViewed, boolean forceIcon) {
		Drawable icon = null;
		// Taken once so the end-time and start-time checks compare against the same instant.
		Date now = new Date();
		if ((forceIcon || range.getEndTime().after(now)) && recordingState != null) {
			switch (recordingState) {
			case COMPLETED:
			case INCOMPLETE:
				// A null isViewed gives the record icon, true gives the viewed icon, and false
				// gives the not-viewed icon.
				icon = (isViewed == null ? recordIcon : isViewed ? viewedIcon
						: notViewedIcon);
				break;
			case IN_PROGRESS:
			case IN_PROGRESS_INCOMPLETE:
				icon = recordIcon;
				break;
			case RECORDING_SCHEDULE_REQUEST:
			case RECORDING_UNSCHEDULE_REQUEST:
				// Example: if the start time is one hour ahead, the result is the reservation
				// waiting icon. If the recording has already started, it is the record waiting
				// icon.
				icon = range.getStartTime().after(now) ? reservationWaitingIcon
						: recordWaitingIcon;
				break;
			case IN_PROGRESS_INSUFFICIENT_SPACE:
			case IN_PROGRESS_WITH_ERROR:
				icon = recordErrorIcon;
				break;
			case PENDING_NO_CONFLICT:
				icon = reservationIcon;
				break;
			case PENDING_WITH_CONFLICT:
				icon = reservationErrorIcon;
				break;
			case RECORDING_SCHEDULE_ACCEPTED:
				// The same start-time test applies here: a future start shows a reservation, and a
				// past start shows recording.
				icon = range.getStartTime().after(now) ? reservationIcon
						: recordIcon;
				break;
			case RECORDING_SCHEDULE_ERROR:
				icon = range.getStartTime().after(now) ? reservationErrorIcon
						: recordErrorIcon;
				break;
			case PARTIALLY_RESOLVED:
				icon = repeatedReservationIcon;
				break;
			case COMPLETELY_RESOLVED:
				icon = repeatedReservationIcon;
				break;
			// These two states leave icon null, so the caller gets no icon even when forceIcon is
			// true.
			case RECORDING_UNSCHEDULE_ACCEPTED:
			case RECORDING_UNSCHEDULE_ERROR:
				break;
			// Any state not listed above falls back to the general error icon.
			default:
				icon = errorIcon;
			}
		}
		return icon;
	}
}
