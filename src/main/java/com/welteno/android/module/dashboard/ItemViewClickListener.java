package com.welteno.android.module.dashboard;

import android.view.View;

import com.welteno.android.core.data.Identifiable;

/**
 * Passes a row view click, with the item bound to that view, on to the owner's adapter.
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
		// Clicks that arrive before an adapter is set are dropped.
		if (owner.adapter != null) {
			owner.adapter.onItemClick(v, item);
		}
	}
}
