package com.welteno.android.module.vod.shopping;

import android.os.AsyncTask;

import java.util.List;

/**
 * Reads the rows of a shopping tab off the UI thread and hands them to its adapter.
 */
class ShoppingLoadTask<T> extends AsyncTask<Void, Void, List<T>> {

	final ShoppingAdapter<T>	adapter;

	ShoppingLoadTask(ShoppingAdapter<T> adapter) {
		this.adapter = adapter;
	}

	@Override
	protected List<T> doInBackground(Void... params) {
		return adapter.loadRows();
	}

	@Override
	protected void onPostExecute(List<T> rows) {
		adapter.setRows(rows);
	}
}
