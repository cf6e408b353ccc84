/*
 * Builds a popup holding a list and two tab buttons. initViews inflates the layout and gives each
 * button a listener that swaps the list between a packages adapter and a purchased adapter. The
 * constructor then wraps that layout in a focusable PopupWindow, and show places it under an
 * anchor view. OutsideTouchListener dismisses the popup through the package-private popup field.
 */
package com.welteno.android.module.vod.shopping;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.welteno.android.module.vod.DrawableIds;
import com.welteno.android.module.vod.LayoutIds;
import com.welteno.android.module.vod.VodViewIds;

public class ShoppingPopup {

	PopupWindow popup;

	private Context			context;
	private ViewGroup contentView;
	
	public ShoppingPopup(Context context) {
		this.context = context;

		// Must run before the PopupWindow is built, because the window wraps contentView.
		initViews();
		
		popup = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popup.setBackgroundDrawable(context.getResources().getDrawable(DrawableIds.popup_s));
		// Lets outside touches reach OutsideTouchListener, which dismisses the popup.
		popup.setOutsideTouchable(true);
		popup.setFocusable(true);
		popup.setTouchInterceptor(new OutsideTouchListener(this));
	}
	
	private void initViews() {
		contentView = (ViewGroup) LayoutInflater.from(context).inflate(LayoutIds.shopping_popup, null);
		
		Button yourPackagesButton = (Button) contentView.findViewById(VodViewIds.shoppingYourPackagesButton);
		Button purchasedMoviesButton = (Button) contentView.findViewById(VodViewIds.shoppingPurchasedMoviesButton);
		YourPackagesAdapter yourPackagesAdapter = new YourPackagesAdapter(context);
		PurchasedAdapter purchasedAdapter = new PurchasedAdapter(context);
		
		ListView listView = (ListView) contentView.findViewById(VodViewIds.shoppingListView);
		// The packages tab shows first, matching the selected state set on its button below.
		listView.setAdapter(yourPackagesAdapter);
		listView.setVerticalFadingEdgeEnabled(true);
		
		yourPackagesButton.setSelected(true);
		yourPackagesButton.setOnClickListener(new YourPackagesTabListener(this, yourPackagesButton, purchasedMoviesButton, listView, yourPackagesAdapter));
		purchasedMoviesButton.setOnClickListener(new PurchasedTabListener(this, purchasedMoviesButton, yourPackagesButton, listView, purchasedAdapter));
	}
	
	private int measureWidth() {
		contentView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		return contentView.getMeasuredWidth();
	}
	
	public void show(View anchor) {
		// Aligns the popup's right edge with the anchor's right edge, just below the anchor. For
		// example, anchor right 800 and measured width 300 give x 500.
		popup.showAtLocation(anchor, Gravity.TOP | Gravity.LEFT, anchor.getRight() - measureWidth(), anchor.getBottom());
	}

}
