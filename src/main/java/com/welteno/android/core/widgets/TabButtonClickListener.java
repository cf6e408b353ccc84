/*
 * Click handler that forwards clicks to the TabButton's clickListener field and does nothing while
 * that field is null.
 */
package com.welteno.android.core.widgets;

import android.view.View;

class TabButtonClickListener implements View.OnClickListener {
	final TabButton button;

	TabButtonClickListener(TabButton tabButton) {
		this.button = tabButton;
	}

	@Override
	public void onClick(View v) {
		if (button.clickListener!=null){
			button.clickListener.onClick(v);
		}
	}
}
