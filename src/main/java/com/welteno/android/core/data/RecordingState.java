/*
 * Recording lifecycle states; fromString maps backend text to a state through one shared lookup
 * table.
 */
package com.welteno.android.core.data;

import java.util.HashMap;
import java.util.Locale;

public enum RecordingState {
	PENDING_NO_CONFLICT,
	PENDING_WITH_CONFLICT,
	IN_PROGRESS,
	IN_PROGRESS_INSUFFICIENT_SPACE,
	IN_PROGRESS_WITH_ERROR,
	IN_PROGRESS_INCOMPLETE,
	INCOMPLETE,
    COMPLETED,
	FAILED,
    CONTENT_DELETED,
    CANCELLED,
	UNRESOLVED,
	COMPLETELY_RESOLVED,
	PARTIALLY_RESOLVED,
	RECORDING_SCHEDULE_REQUEST,
	RECORDING_SCHEDULE_ACCEPTED,
	RECORDING_SCHEDULE_ERROR,
	RECORDING_UNSCHEDULE_REQUEST,
	RECORDING_UNSCHEDULE_ACCEPTED,
	RECORDING_UNSCHEDULE_ERROR;
	
	/**
	 * Built once when the class initialises; its keys are upper-case state names plus the alias
	 * ERROR for FAILED.
	 */
	private static final HashMap<String,RecordingState> stateLookup = new RecordingStateLookup();
	
	public static RecordingState fromString(final String _state) {
		RecordingState ret = null;
		if (_state != null) {
			// Upper-casing with Locale.US makes matching case-insensitive and independent of the
			// device locale, so "completed" maps to COMPLETED.
			ret = stateLookup.get(_state.toUpperCase(Locale.US));
		}
		// Null or unknown input, and the RECORDING_* names, which have no lookup entry, give FAILED.
		return ret != null ? ret : FAILED;
	}
}
