/*
 * Fixed string-to-state table used by RecordingState.fromString; the constructor fills it and
 * every key is upper case.
 */
package com.welteno.android.core.data;

import java.util.HashMap;

/**
 * serialVersionUID is declared because HashMap is Serializable, which makes this subclass
 * serializable as well.
 */
final class RecordingStateLookup extends HashMap<String, RecordingState> {
	private static final long serialVersionUID = 1L;

	RecordingStateLookup() {
		super();
		put("PENDING_NO_CONFLICT", RecordingState.PENDING_NO_CONFLICT);
		put("PENDING_WITH_CONFLICT", RecordingState.PENDING_WITH_CONFLICT);
		put("IN_PROGRESS", RecordingState.IN_PROGRESS);
		put("IN_PROGRESS_INSUFFICIENT_SPACE", RecordingState.IN_PROGRESS_INSUFFICIENT_SPACE);
		put("IN_PROGRESS_WITH_ERROR", RecordingState.IN_PROGRESS_WITH_ERROR);
		put("IN_PROGRESS_INCOMPLETE", RecordingState.IN_PROGRESS_INCOMPLETE);
		put("INCOMPLETE", RecordingState.INCOMPLETE);
		put("COMPLETED", RecordingState.COMPLETED);
		put("FAILED", RecordingState.FAILED);
        put("CONTENT_DELETED", RecordingState.CONTENT_DELETED);
        put("CANCELLED", RecordingState.CANCELLED);
		put("UNRESOLVED", RecordingState.UNRESOLVED);
		put("COMPLETELY_RESOLVED", RecordingState.COMPLETELY_RESOLVED);
		put("PARTIALLY_RESOLVED", RecordingState.PARTIALLY_RESOLVED);
		// ERROR is an alias for FAILED. The six RECORDING_* states have no key, so fromString
		// never returns them and gives FAILED instead.
		put("ERROR", RecordingState.FAILED);
	}

}
