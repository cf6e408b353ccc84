/*
 * Lists the sort options and marks the currently chosen one, read from the owning SortPopup each
 * time a row is bound, with a selection indicator.
 */
package com.welteno.android.core.widgets.popup;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.welteno.android.core.widgets.ViewIdResources;

class SortAdapter extends ArrayAdapter<String> {
	final SortPopup sortPopup;

	public SortAdapter(SortPopup sortPopup, Context context, int layoutId, int filedId, String[] values) {
		super(context, layoutId, filedId, values);
		this.sortPopup = sortPopup;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The base adapter may reuse convertView, so the indicator is set both shown and hidden to
		// clear a recycled row's old state. Values must not be null, since each row's item is
		// compared with equals.
		View returnedView = super.getView(position, convertView, parent);
		if (getItem(position).equals(sortPopup.selectedValue)) {
			returnedView.findViewById(ViewIdResources.sortTypeSelectionIndicator).setVisibility(View.VISIBLE);
		} else {
			returnedView.findViewById(ViewIdResources.sortTypeSelectionIndicator).setVisibility(View.GONE);
		}
		return returnedView;
	}
}
