/*
 * Click handler for the purchased tab. It marks its own button selected, clears the other tab's
 * button and puts the purchased adapter into the shared list. Together with
 * YourPackagesTabListener, it switches the list between the two adapters.
 */
package com.welteno.android.module.vod.shopping;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;

class PurchasedTabListener implements View.OnClickListener {

	final ShoppingPopup			owner;
	final Button						tabButton;
	final Button						otherButton;
	final ListView					listView;
	final PurchasedAdapter	adapter;
	
	PurchasedTabListener(ShoppingPopup owner, Button tabButton, Button otherButton, ListView listView, PurchasedAdapter adapter) {
		this.owner = owner;
		this.tabButton = tabButton;
		this.otherButton = otherButton;
		this.listView = listView;
		this.adapter = adapter;
	}
	
	@Override
	public void onClick(View v) {
		tabButton.setSelected(true);
		otherButton.setSelected(false);
		listView.setAdapter(adapter);
	}
	
}
