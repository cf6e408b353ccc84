/*
 * Runnable that RecordingsAdapter.setItems posts to the main looper; it hands the stored list to
 * setItems.
 */
package com.welteno.android.module.recordings;

import java.util.List;

class AdapterUpdateRunnable implements Runnable
{

	final RecordingsAdapter adapter;

	final List items;

	AdapterUpdateRunnable(RecordingsAdapter adapter, List items)
	{
		this.adapter = adapter;
		this.items = items;
	}

	@Override
	public void run()
	{
		adapter.setItems(items);
	}
}
