/*
 * On a tap, stores a value that differs from the current one in the SortPopup, redraws the rows so
 * the indicator moves, then passes that value to the listener.
 */
package com.welteno.android.core.widgets.popup;

import android.view.View;
import android.widget.AdapterView;

class SortItemClickListener implements AdapterView.OnItemClickListener {
	final SortPopup sortPopup;

	SortItemClickListener(SortPopup sortPopup) {
		this.sortPopup = sortPopup;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,	long id) {
		String selectedValue = sortPopup.adapter.getItem(position);
		// Tapping the value already chosen does nothing and the popup stays open; the listener
		// must be set before any other value is tapped, as it is called with no null check.
		if (!selectedValue.equals(sortPopup.selectedValue)) {
			sortPopup.selectedValue = selectedValue;
			sortPopup.adapter.notifyDataSetChanged();
			sortPopup.listener.onSortChanged(sortPopup.selectedValue);
		}
	}
}
