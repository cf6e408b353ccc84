package com.welteno.android.module.dashboard;

import android.view.View;

import com.welteno.android.core.data.Identifiable;

/**
 * Passes a row view click, with the item bound to that view, on to the owner's item click listener.
 */
class ItemViewClickListener implements View.OnClickListener {
	final SectionLoader owner;
	final Identifiable item;
	
	public ItemViewClickListener(SectionLoader owner, Identifiable item) {
		this.owner = owner;
		this.item = item;
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		// Clicks that arrive before an item click listener is set are dropped.
		if (owner.itemClickListener != null) {
			owner.itemClickListener.onItemClick(v, item);
		}
	}
}
