/*
 * Loads a node's children off the UI thread. Unless cancellation interrupted the thread, it posts
 * their insertion just below the node's index, which is read before loading.
 */
package com.welteno.android.core.widgets.categories;

import java.util.List;

final class ExpandRunnable implements Runnable
{
	final CategoryAdapter adapter;
	final CategoryNode node;
	ExpandRunnable(CategoryAdapter adapter, CategoryNode node)
    {
	    this.adapter = adapter;
		this.node = node;
    }

	public void run()
	{
		int index = adapter.nodes.indexOf(node);
		List<CategoryNode> children = node.getChildren();
       
		if (!Thread.currentThread().isInterrupted())
		{
		    adapter.handler.post(new AddChildrenRunnable(adapter, index + 1, children));
		}
	}
}
