package com.welteno.android.module.recordings;

import java.util.List;

/**
 * When run, hands the captured list to the base adapter's setItems on the main looper.
 */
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
		adapter.deliverItems(items);
	}
}
