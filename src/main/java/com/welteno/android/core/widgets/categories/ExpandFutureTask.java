/*
 * Cancellable wrapper around ExpandRunnable, so the adapter can cancel a pending expansion when
 * another row is clicked.
 */
package com.welteno.android.core.widgets.categories;

import java.util.concurrent.FutureTask;

final class ExpandFutureTask extends FutureTask<Void>
{
	final CategoryAdapter adapter;
	public ExpandFutureTask(CategoryAdapter adapter, CategoryNode node)
    {
	    super(new ExpandRunnable(adapter, node), null);
	    this.adapter = adapter;
    }
}
