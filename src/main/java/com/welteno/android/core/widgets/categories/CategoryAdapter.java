/*
 * Backs the popup's list with a flat list of category rows. A row's depth sets its indentation,
 * and expanded children sit directly after their parent. Clicking a collapsed parent runs an
 * ExpandFutureTask on a parallel executor; its result is posted back through the handler and
 * inserted by AddChildrenRunnable. Clicking a leaf moves the selection and flags the leaf's
 * ancestors as selected, and expandTo follows those flags to rebuild the path after the list has
 * been collapsed. When the top-level load finishes, setNodes replaces the whole row list.
 */
package com.welteno.android.core.widgets.categories;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welteno.android.core.util.ThreadUtils;
import com.welteno.android.core.widgets.DimenIds;
import com.welteno.android.core.widgets.DrawableResources;
import com.welteno.android.core.widgets.LayoutIds;
import com.welteno.android.core.widgets.StringRes;
import com.welteno.android.core.widgets.ViewIdResources;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;

public class CategoryAdapter extends BaseAdapter
{
    private final Context context;
    /**
     * Row list shared with AddChildrenRunnable and ExpandRunnable, which read it and insert into
     * it directly.
     */
    List<CategoryNode> nodes;
    /**
     * Created on the thread that builds the adapter, so runnables posted here from background
     * tasks run on that thread's looper.
     */
    final Handler handler;
    private String allLabel;
    private final int indent;
	private int textAppearance;

	public CategoryAdapter(Context context, String allLabel, int textAppearance)
	{
	    this.context = context;
	    this.handler = new Handler();
	    this.nodes = new ArrayList<CategoryNode>();
	    this.allLabel = allLabel;
	    // Pixel indent applied once per depth level in getView.
	    this.indent = this.context.getResources().getDimensionPixelSize(DimenIds.categoryListIndent);
	    this.textAppearance = textAppearance;
	}

	@Override
	public int getCount()
	{
		return nodes.size();
	}

	@Override
	public Object getItem(int position)
	{
		return getNode(position);
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

    private boolean isParentAt(int position)
    {
        boolean isParent = false;
        try
        {
            // A row counts as a parent only if the next row is deeper, meaning its children are
            // shown below it. For the last row the lookup throws, the exception is swallowed, and
            // the result is false.
            isParent = nodes.get(position + 1).depth > nodes.get(position).depth;
        }
        catch (Exception e)
        {
        }
        return isParent;
    }

    /** Returns index of node in ListView
     * @param node
     * @return node in ListView
     */
    public int indexOf(CategoryNode node)
    {
        return nodes.indexOf(node);
    }

    /** Gets node for position <b>position</b>
     * @param position position on ListView
     * @return node which occupies this position
     */
    public CategoryNode getNode(int position)
    {
        return nodes.get(position);
    }

    /**
     * Currently selected row; its ancestors carry selected = true through setParentsSelected.
     */
    CategoryNode selected;

    /** Determines whether we could select clicked category
     * @param position node on this position is handled by click
     */
    CategoryNode handleClick(View view, int position)
    {
        // Returns the clicked node only when it is a leaf that becomes the new selection.
        // Re-clicking the selected row, clicking an expanded parent or starting an expansion all
        // return null.
        CategoryNode node = nodes.get(position);
        if (selected != node)
        {
            if (!isParentAt(position))
            {
                // Cancelling interrupts a running expansion, so ExpandRunnable does not post
                // children at an index that the collapse below may have shifted.
                if (expandTask != null)
                    expandTask.cancel(true);
                int countBefore = nodes.size();
                // Collapses every row deeper than the clicked one anywhere in the list; for
                // example, clicking a depth-1 row removes all rows of depth 2 and more.
                removeDeeper(node.depth);
                if (nodes.size() != countBefore)
                    notifyDataSetChanged();
                if (node.hasChildren)
                {
                    // The spinner appears only when children still need fetching, because
                    // getChildren caches them after the first load.
                    if (!node.loaded)
                        view.findViewById(ViewIdResources.categoryProgressBar)
                            .setVisibility(View.VISIBLE);
                    expandTask = new ExpandFutureTask(this, node);
                    ThreadUtils.getParallelExecutor().execute(expandTask);
                }
                else
                {
                    // Clears the old path's ancestor flags before marking the new path, so
                    // expandTo later follows only the new one.
                    selected.setParentsSelected(false);
                    selected = node;
                    selected.setParentsSelected(true);
                    notifyDataSetChanged();
                    return node;
                }
            }
        }
        return null;
    }

    /**
     * Pending expansion, kept so that a later click can cancel it.
     */
    private FutureTask<Void> expandTask;

    public void setNodes(List<CategoryNode> nodes, int index)
    {
        this.nodes = nodes;
        notifyDataSetChanged();
        // The index must be valid for the new list. When indexOfSelected finds no match it is 0,
        // so the top "all" row becomes the selection.
        selected = this.nodes.get(index);
    }

    /** Expands adapter's hierarchy to the specified node.
     * It also selects it and its parents
     * 
     * @param node
     * @return index to select from
     */
    public int expandTo(CategoryNode node)
    {
        if (node != null)
        {
            // Collapses to the top level so the selected path is rebuilt from scratch.
            removeDeeper(0);

            // find the top-level node on the selected path
            boolean expanded = false;
            int index = -1;
            for (int i = 0; i < nodes.size(); i++)
            {
                if (nodes.get(i).selected)
                    index = i;
            }

            if (index != -1)
            {
                // Each pass inserts the current node's children right after it; if one of them is
                // on the selected path, the loop moves to that child and repeats. For example,
                // with index 3 and the selected child at i = 2, the child now sits at 3 + 1 + 2 =
                // 6.
                do
                {
                    expanded = false;
                    List<CategoryNode> newChilds = nodes.get(index).getChildren();
                    nodes.addAll(index + 1, newChilds);
                    for (int i = 0, size = newChilds.size(); i < size; i++)
                    {
                        if (newChilds.get(i).selected)
                        {
                            expanded = true;
                            index++;
                            index += i;
                            break;
                        }
                    }
                }
                while (expanded);
            }
            // Position of the target after expansion, or -1 if it never got inserted.
            return nodes.indexOf(node);
        }
        return -1;
    }

    void removeDeeper(int depth)
    {
        // Walks backwards so each removal does not shift rows not yet visited.
        for (int i = nodes.size() - 1; i >= 0; i--)
        {
            if (nodes.get(i).depth > depth)
                nodes.remove(i);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View layout = LayoutInflater.from(context)
            .inflate(LayoutIds.container_category_list_element, parent, false);
        
        CategoryNode node = nodes.get(position);
        TextView label = (TextView) layout.findViewById(ViewIdResources.categoryName);
        label.setTextAppearance(context, this.textAppearance);
        String name = node.item.getId();
        // For "all" rows, the top one at position 0 shows allLabel, and deeper ones show the "all"
        // prefix string before the parent's id.
        if (node.all)
        {
            if (position == 0)
                name = allLabel;
            else
                name = context.getString(StringRes.all_prefix)
                    + " " + name;
        }
        label.setText(name);

        // Indents by depth; for example, depth 2 with a 16 px indent gives 32 px of left padding.
        layout.setPadding(indent * node.depth, layout.getPaddingTop(),
            layout.getPaddingRight(), layout.getPaddingBottom());
        
        if (node == selected)
        {
            layout.findViewById(ViewIdResources.categorySelectionIndicator).setVisibility(View.VISIBLE);	
        }

        // Reuses the selection indicator view as a "next" marker for rows that can expand,
        // replacing its image.
        if (node.hasChildren)
        {
            ImageView nextMarker = (ImageView) layout.findViewById(ViewIdResources.categorySelectionIndicator);
            nextMarker.setImageResource(DrawableResources.next_marker);
            nextMarker.setVisibility(View.VISIBLE);
        }
        
        return layout;
    }
}
