/*
 * Handles a tap on a popup row: marks that device as selected, reports it through the popup's
 * callback and closes the popup.
 */
package com.welteno.android.core.widgets.stbselection;

import android.view.View;
import android.widget.AdapterView;

class PopupItemClickListener implements AdapterView.OnItemClickListener {
    final StbSelectionPopup popup;

    PopupItemClickListener(StbSelectionPopup stbSelectionPopup) {
        popup = stbSelectionPopup;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The rows are redrawn only when the selection moves, so the indicator follows it; tapping
        // the already selected row still reports it and dismisses.
        if (!popup.stbs.get(position).equals(popup.selected)) {
            popup.selected = popup.stbs.get(position);
            popup.adapter.notifyDataSetChanged();
        }
        if (popup.callback != null) {
            popup.callback.onSelected(popup.selected);
        }
        popup.popup.dismiss();
    }
}
