package com.welteno.android.core.widgets.categories;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.welteno.android.core.data.AsyncResult;
import com.welteno.android.core.data.Queryable;
import com.welteno.android.core.util.AppLog;
import com.welteno.android.core.util.ThreadUtils;
import com.welteno.android.core.widgets.LayoutIds;
import com.welteno.android.core.widgets.ViewIdResources;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeoutException;

/**
 * Popup listing a category tree; the top level loads on the serial executor and later levels
 * expand in place inside the adapter.
 */
public class CategoriesPopup
{

    PopupWindow popupWindow;
    ViewGroup container;
    CategoryAdapter adapter;
    SelectionListener selectionListener;
    Handler handler;
    ListView listView;
    private Context context;

    private String selectedName;

    /** Popup that displays hierarchical categories structure
     * 
     * @param context activity context
     * @param queryable topmost queryable of the structure
     * @param selectedName selected category name
     * @param fullscreenWidth whether it should fill the parent
     *            instead of wrapping its content
     */
    public CategoriesPopup(Context context, Queryable queryable, String allLabel,
            String selectedName, boolean fullscreenWidth, int textAppearance)
    {
        this.context = context;
        this.handler = new Handler();
        this.selectedName = selectedName;
        initView(queryable, allLabel, textAppearance);
        int width, height;

        width = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Fullscreen popups fill both directions; otherwise width and height both wrap the
        // content.
        height = ViewGroup.LayoutParams.FILL_PARENT;

        if (fullscreenWidth)
        {
            width = ViewGroup.LayoutParams.FILL_PARENT;
        }
        else
        {
            height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        popupWindow = new PopupWindow(container, width, height);
        // PopupWindow needs a background for outside touches to reach it; an empty bitmap drawable
        // serves.
        popupWindow.setBackgroundDrawable(new BitmapDrawable(context.getResources()));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setTouchInterceptor(new PopupTouchListener(this));
    }

    /** Gets the index of the selected item in the node list
     */
    int indexOfSelected(List<CategoryNode> nodes)
    {
        // Matches by queryable id. Falls back to 0, the leading "all" node, when no name is given
        // or none matches.
        if (selectedName != null)
        {
            for (int i = 0, size = nodes.size(); i < size; i++)
            {
                if (nodes.get(i).item.getId().equals(selectedName))
                    return i;
            }
        }
        return 0;
    }

    /** Performs fulfillment of the item
     * and returns a list of fulfilled nodes.
     * 
     * @param queryable top item to fulfill
     * @return list of category nodes
     */
    List<CategoryNode> loadCategories(Queryable queryable)
    {
        List<CategoryNode> newNodes = new ArrayList<CategoryNode>();
        List<Queryable> newList;
        // Same loop as CategoryNode: all items in one page, each result call retried until it
        // stops timing out, then further batches while the list is shorter than getTotalCount().
        final AsyncResult<? extends Queryable> result = queryable.loadPage(0,
                queryable.getTotalCount(), false);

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
                AppLog.e("ContainerCategoriesPopup", "Timeout occured!", e);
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

        // Index 0 is always the "all" node for the top queryable, even when no items were found;
        // getView labels it with allLabel.
        CategoryNode node = new CategoryNode(queryable, null, 0, true);
        node.all = true;
        newNodes.add(node);

        for (Queryable query : newList)
        {
            newNodes.add(new CategoryNode(query, null, 0, false));
        }

        return newNodes;
    }

    /** Initializes popup list view
     * 
     * @param queryable
     */
    private void initView(Queryable queryable, String allLabel, int textAppearance)
    {
        container = (ViewGroup) LayoutInflater.from(context).inflate(
                LayoutIds.container_categories_popup, null);

        listView = (ListView) container.findViewById(ViewIdResources.categoriesListView);

        adapter = new CategoryAdapter(context, allLabel, textAppearance);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new PopupItemClickListener(this));
        // Loading blocks, so it runs off the UI thread; CategoryLoader posts the nodes back
        // through handler.
        ThreadUtils.getSerialExecutor().execute(new CategoryLoader(this, queryable));
    }

    /**
     * Selects category in the list.
     */
    private void restoreSelection()
    {
        // If the selected node is still listed, deeper levels are collapsed to its own depth;
        // otherwise the tree is rebuilt along the path of flagged ancestors.
        if (adapter.selected != null)
        {
            if (adapter.indexOf(adapter.selected) != -1)
            {
                adapter.removeDeeper(adapter.selected.depth);
                int index = adapter.indexOf(adapter.selected);
                // Scrolls so the selected row sits half the list height from the top; before the
                // first layout getHeight() is 0.
                listView.setSelectionFromTop(index, listView.getHeight() / 2);
            }
            else
            {
                int index = adapter.expandTo(adapter.selected);
                listView.setSelectionFromTop(index, listView.getHeight() / 2);
            }
        }
    }

    /** Shows categories popup below the parent view.
     * @param parent parent view
     */
    public void showAtBottom(View parent)
    {
        // Selection is restored before showing, so the popup opens on the current category.
        restoreSelection();
        popupWindow.showAtLocation(parent, Gravity.TOP | Gravity.CENTER_HORIZONTAL
                | Gravity.CLIP_HORIZONTAL | Gravity.CLIP_VERTICAL,
                0, parent.getBottom());
    }

    /** Shows categories popup at the center of the screen.
     * @param parent parent view
     */
    public void showCentered(View parent)
    {
        if (popupWindow != null)
        {
            restoreSelection();
            popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
        }
    }

    /** Hides popup if it's displayed.
     */
    public void hide()
    {
        if (isShowing())
        {
            dismiss();
        }
    }

    /** Sets category selection listener.
     * @param listener listener to set
     */
    public void setSelectionListener(SelectionListener listener)
    {
        this.selectionListener = listener;
    }

    /** Returns true if categories popup is currently displayed.
     * @return whether popup is visible
     */
    public boolean isShowing()
    {
        return popupWindow.isShowing();
    }

    /**
     * Hides popup immediately.
     */
    public void dismiss()
    {
        popupWindow.dismiss();
    }

}
