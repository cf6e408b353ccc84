/*
 * Opens RecordingView windows over this container, whose item objects become ScheduledRecording
 * instances, and requests ScheduledRecording's field set. Both load methods pass the container id
 * as the view title. load gives "*" with an empty query, while loadFiltered gives a filter
 * matching names that contain the escaped query text. getContainerId only logs the inherited id.
 */
package com.welteno.android.core.d.media;

import com.welteno.android.core.data.AsyncResult;
import com.welteno.android.core.data.RecordingInfo;
import com.welteno.android.core.data.StatusQueryable;
import com.welteno.android.core.util.AppLog;
import com.welteno.ilite.amc.AmcObject;

public class OnetRecordingContainer extends GenericContainer implements StatusQueryable {
	private static final long serialVersionUID = 6568650767726548044L;

	OnetRecordingContainer(AmcObject obj) {
		super(obj);
	}

	@Override
	public AsyncResult<RecordingInfo> load(int index, int size, boolean isSearchId) {
		return new RecordingView<RecordingInfo>(getContainerId(), index, size, "*",
				"", ScheduledRecording.fieldNames, isSearchId);
	}

	@Override
	public AsyncResult<RecordingInfo> loadFiltered(String query, int index, int size, boolean isSearchId) {
		String filter = "name contains \"" + QueryEscaper.escape(query) + "\"";
		return new RecordingView<RecordingInfo>(getContainerId(), index, size,
				filter, ScheduledRecording.fieldNames, isSearchId);
	}

	@Override
	protected String getContainerId() {
		String id = super.getContainerId();

		AppLog.d("AmcOnetRecordingContainer", "getAmcId() returns " + id);

		return id;
	}
}
