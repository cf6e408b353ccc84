package com.welteno.android.core.d.media;

import com.welteno.android.core.data.AsyncResult;
import com.welteno.android.core.data.ChannelDetails;
import com.welteno.android.core.data.ChannelQueryable;
import com.welteno.android.core.data.RecordingUtils;
import com.welteno.android.core.util.StringUtils;
import com.welteno.ilite.amc.AmcObject;

class RadioContainer extends GenericContainer implements ChannelQueryable {
	private static final long serialVersionUID = 9008652414431268037L;

	static final String[] fieldNames = StringUtils.concat(
			GenericContainer.defaultFields,
			new String[]{"elements"});

	RadioContainer(AmcObject obj) {
		super(obj);
	}

	@Override
	public AsyncResult<ChannelDetails> load(int index, int size, boolean isSearch) {
		// Browsing returns an empty result without creating a view when hasElements() is true. Search
		// restricts to "#type = \"item\"", and browse uses "*".
		return hasElements() && !isSearch
				? RecordingUtils.<ChannelDetails>emptyResult()
				: new FilteredRecordingList<ChannelDetails>(getContainerId(), index, size,
				isSearch ? "#type = \"item\"" : "*", "", RadioAsset.fieldNames, isSearch);
	}

	@Override
	public AsyncResult<ChannelDetails> loadFiltered(String query, int index, int size, boolean isSearch) {
		// The filter is passed in the container position, so the view's query is empty.
		String filter = "object contains \"" + QueryEscaper.escape(query) + "\"";
		return new FilteredRecordingList<ChannelDetails>(getContainerId(), index,
				size, filter, RadioAsset.fieldNames, isSearch);
	}

	@Override
	public boolean hasElements() {
		// True unless "elements" is exactly "0". An absent value also gives true.
		return !"0".equals(getString("elements"));
	}

	@Override
	public AsyncResult<ChannelQueryable> loadPage(int index, int count, boolean isSearch) {
		if (!isSearch) {
			// Browse only. This is an empty result when hasElements() is false and this is not the
			// iradio container, and otherwise lists entries with this class's fieldNames. Search
			// always throws.
			return !hasElements() && !MediaProvider.iradioId.equals(getContainerId())
					? RecordingUtils.<ChannelQueryable>emptyResult()
					: new FilteredRecordingList<ChannelQueryable>(getContainerId(), index, count,
					"*", fieldNames, isSearch);
		} else {
			throw new UnsupportedOperationException("Search for Internet Radio subcontainers not supported!");
		}
	}

	@Override
	public int getTotalCount() {
		// Fixed at 50 whatever the container holds.
		return 50;
	}

	@Override
	public String toString() {
		return describe(fieldNames);
	}
}
