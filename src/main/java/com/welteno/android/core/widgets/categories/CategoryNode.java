package com.welteno.android.core.widgets.categories;

import com.welteno.android.core.data.AsyncResult;
import com.welteno.android.core.data.Queryable;
import com.welteno.android.core.util.AppLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeoutException;

/** Category node object
 */
public class CategoryNode
{
    /** Linked queryable object which holds 
     * information about category, item count etc.
     */
    Queryable item;

    /**
     * True for the extra node that stands for its parent's own queryable; such a node is never
     * expandable.
     */
    boolean all;

    /** True if item is selected
     */
    boolean selected;

    /** Parent of this item
     */
    CategoryNode parent;

    /** Depth of the nodes
     */
    int depth;

    /** True if all children are loaded.
     */
    boolean loaded;

    /** List of children for this node
     */
    private List<CategoryNode> children;

    /** True if this node can be expanded into child nodes
     */
    boolean hasChildren;
    
	/**
	 * @param queryable linked queryable object
	 * @param parent parent node of this item
	 * @param depth depth of this node
	 * @param all that true if this item represents a parent node level
	 */
	public CategoryNode(Queryable queryable, CategoryNode parent, int depth, boolean all)
	{
		this.item = queryable;
    	this.depth = depth;
    	this.parent = parent;
    	this.all = all;
    	selected = false;
    	loaded = false;
    	// An "all" node shares its parent's queryable, so it must not report that queryable's
    	// children a second time.
    	hasChildren = all ? false : item.hasElements();
	}

    /**
     * Loads every child of this node's queryable in one page sized to its total count, retrying
     * each result call until it stops timing out. While the list is shorter than getTotalCount(),
     * the window is moved to the count read so far and the next batch is appended. An "all" node leads
     * the list only when at least one child was found.
     */
    private List<CategoryNode> loadChildren()
    {
        List<CategoryNode> newNodes = new ArrayList<CategoryNode>();
        List<Queryable> newList;
        final AsyncResult<? extends Queryable> result = item.loadPage(0, item.getTotalCount(), false);

        newList = Collections.emptyList();
        boolean sucess = false;
        do
        {
            try
            {
                newList = new ArrayList<Queryable>(result.getItems());
                sucess = true;
            }
            catch (TimeoutException e)
            {
                AppLog.e("CategoryListRow", "Timeout occured!", e);
            }
        }
        while (!sucess);

        int totalCount = 0;
        sucess = false;
        do
        {
            try
            {
                totalCount = result.getTotalCount();
                sucess = true;
            }
            catch (TimeoutException e)
            {
            }
        }
        while (!sucess);

        while (newList.size() < totalCount)
        {
            sucess = false;
            do
            {
                try
                {
                    result.moveWindow(newList.size());
                    sucess = true;
                }
                catch (TimeoutException e)
                {
                }
            }
            while (!sucess);

            sucess = false;
            do
            {
                try
                {
                    newList.addAll(result.getItems());
                    sucess = true;
                }
                catch (TimeoutException e)
                {
                }
            }
            while (!sucess);
        }

        result.destroy();

        if (!newList.isEmpty())
        {
            // Children sit one level deeper than this node, which drives indentation and
            // removeDeeper.
            CategoryNode node = new CategoryNode(item, this, depth + 1, true);
            node.all = true;
            newNodes.add(node);
        }

        for (Queryable query : newList)
        {
            newNodes.add(new CategoryNode(query, this, depth + 1, false));
        }

        return newNodes;
    }

    /**
     * Loads children once, on first request, and only for expandable nodes; synchronized so a
     * second caller waits rather than loading again. Returns null for a node without children.
     */
    public synchronized List<CategoryNode> getChildren()
    {
        if (children == null && hasChildren)
        {
            children = loadChildren();
            loaded = true;
        }
        return children;
    }

    /**
     * Sets or clears every ancestor, not this node itself; expandTo follows these flags down from
     * the top level.
     */
    void setParentsSelected(boolean selected)
    {
        CategoryNode parent = this.parent;
        while (parent != null)
        {
            parent.selected = selected;
            parent = parent.parent;
        }
    }

}
