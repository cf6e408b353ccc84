/*
 * Background job that builds the popup's top-level rows with loadCategories and posts them to the
 * popup's handler, where ShowCategoriesRunnable passes them to the adapter.
 */
package com.welteno.android.core.widgets.categories;

import com.welteno.android.core.data.Queryable;

import java.util.List;

final class CategoryLoader implements Runnable
{
    final CategoriesPopup popup;
    final Queryable item;
    CategoryLoader(CategoriesPopup popup, Queryable item)
    {
        this.popup = popup;
        this.item = item;
    }

    public void run()
    {
    	List<CategoryNode> nodes = popup.loadCategories(item);
    	popup.handler.post(new ShowCategoriesRunnable(popup, nodes));
    }
}
