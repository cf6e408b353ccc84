/*
 * Inserts a node's loaded children into the adapter's row list right after the parent and
 * refreshes the list. It is posted to the adapter's handler.
 */
package com.welteno.android.core.widgets.categories;

import java.util.List;

final class AddChildrenRunnable implements Runnable
{
    final CategoryAdapter adapter;
    private final int position;
    private final List<CategoryNode> nodes;

    public AddChildrenRunnable(CategoryAdapter adapter, int position, List nodes)
    {
        this.adapter = adapter;
        this.position = position;
        this.nodes = nodes;
    }

    public void run()
    {
        adapter.nodes.addAll(position, nodes);
        adapter.notifyDataSetChanged();
    }
}
