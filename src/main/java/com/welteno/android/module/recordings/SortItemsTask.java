package com.welteno.android.module.recordings;

import android.os.AsyncTask;

import com.welteno.android.core.data.Recording;
import com.welteno.android.core.util.Filter;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Filters and sorts the adapter's loaded items off the main thread, then shows them, closes the
 * resort dialog and lets the activity scroll to a pending recording (message 2).
 */
class SortItemsTask extends AsyncTask<Void, Void, List<Recording>> {

	final RecordingsAdapter adapter;

	final Comparator<Recording> comparator;

	final Filter<Recording> filter;

	SortItemsTask(RecordingsAdapter adapter, Comparator<Recording> comparator, Filter<Recording> filter) {
		this.adapter = adapter;
		this.comparator = comparator;
		this.filter = filter;
	}

	@Override
	protected List<Recording> doInBackground(Void... params) {
		final List<Recording> result = new ArrayList<Recording>();
		for (Recording recording : adapter.items) {
			if (filter == null || filter.accept(recording)) {
				result.add(recording);
			}
		}
		RecordingsAdapter.sortList(result, comparator);
		return result;
	}

	@Override
	protected void onPostExecute(List<Recording> result) {
		adapter.recordings = result;
		adapter.deliverItems(result);
		if (adapter.progressFragment != null) {
			adapter.progressFragment.dismissAllowingStateLoss();
			adapter.progressFragment = null;
		}
		if (RecordingsActivity.handler != null) {
			RecordingsActivity.handler.sendEmptyMessage(2);
		}
	}
}
