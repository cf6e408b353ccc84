/*
 * Shows a dropdown list of sort values under an anchor view and tracks which value is selected.
 * The adapter, the item click listener and the touch interceptor all read or write this object's
 * package-private fields, so selectedValue is shared state: the adapter marks it and a tap
 * replaces it before calling listener. Touches outside the window close it.
 */
package com.welteno.android.core.widgets.popup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.welteno.android.core.widgets.DrawableResources;
import com.welteno.android.core.widgets.LayoutIds;
import com.welteno.android.core.widgets.ViewIdResources;

public class  SortPopup {
	PopupWindow popupWindow;
	private ViewGroup contentView;
	private Context context;
	String selectedValue;
	SortAdapter adapter;
	SortListener listener;
	
	/**
	 * selectedValue may be absent from values, in which case no row is marked.
	 */
	public SortPopup(Context context, String[] values, String selectedValue) {
		this.context = context;
		this.selectedValue = selectedValue;
		// Content is built first because the window takes it in its constructor.
		setupContent(values);
		popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(this.context.getResources().getDrawable(DrawableResources.popup_s));
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setTouchInterceptor(new DismissOnTouchListener(this));
	}

	private void setupContent(String[] values) {
		// Inflated with no parent, as the PopupWindow becomes its container.
		contentView = (ViewGroup) LayoutInflater.from(context).inflate(LayoutIds.sort_type_popup, null);
		ListView sortTypeListView = ((ListView) contentView.findViewById(ViewIdResources.sortTypeListView));
		adapter = new SortAdapter(this, this.context, LayoutIds.sort_type_list_element, ViewIdResources.sortTypeName, values);
		sortTypeListView.setAdapter(adapter);
		sortTypeListView.setOnItemClickListener(new SortItemClickListener(this));
	}

	public void showBelow(View show) {
		popupWindow.showAsDropDown(show);
	}

	public void setListener(SortListener listener) {
		this.listener = listener;
	}

	public boolean isShowing() {
		return popupWindow.isShowing();
	}
	
	public void dismiss() {
		popupWindow.dismiss();
	}

	/**
	 * Lets callers close the popup without first checking whether it is shown.
	 */
	public void dismissIfShowing() {
	    if (isShowing()) {
	        dismiss();
	    }
	}
}
