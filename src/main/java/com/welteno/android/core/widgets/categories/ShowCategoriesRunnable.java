/*
 * Runs on the popup's handler once the top-level categories are loaded. It hides the progress
 * layout and then selects and scrolls to the row matching the popup's selected name, or row 0 if
 * none matches.
 */
package com.welteno.android.core.widgets.categories;

import android.view.View;

import com.welteno.android.core.widgets.ViewIdResources;

import java.util.List;

final class ShowCategoriesRunnable implements Runnable
{
	final CategoriesPopup popup;
	private final List<CategoryNode> categories;
	public ShowCategoriesRunnable(CategoriesPopup popup, List categories)
    {
        this.popup = popup;
		this.categories = categories;
    }

	public void run()
	{
		popup.container.findViewById(ViewIdResources.categoriesProgressLayout).setVisibility(View.GONE);
		int index = popup.indexOfSelected(categories);
		popup.adapter.setNodes(categories, index);
		popup.listView.setSelection(index);
	}
}
