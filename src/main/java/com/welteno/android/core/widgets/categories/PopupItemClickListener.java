/*
 * Forwards a row click to the adapter, which expands or selects the row. The selection listener is
 * told only when a new leaf is selected, and it receives the leaf's queryable and its "all" flag.
 */
package com.welteno.android.core.widgets.categories;

import android.view.View;
import android.widget.AdapterView;

final class PopupItemClickListener implements AdapterView.OnItemClickListener
{
    final CategoriesPopup popup;
    PopupItemClickListener(CategoriesPopup popup)
    {
        this.popup = popup;
    }
    public void onItemClick(AdapterView<?> parent, View view, int position,
        long id)
    {
        CategoryNode node = popup.adapter.handleClick(view, position);
        if (popup.selectionListener != null && node != null)
        {
        	popup.selectionListener.onSelected(node.item, node.all);
        }
    }
}
