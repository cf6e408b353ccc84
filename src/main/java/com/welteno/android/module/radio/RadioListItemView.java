/*
 * Inflates the list-row layout into itself and switches the row background to show the checked
 * state.
 */
package com.welteno.android.module.radio;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

public class RadioListItemView extends LinearLayout {

	public RadioListItemView(Context context) {
		super(context);
		final LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.radio_list_item, this, true);	
	}


	/**
	 * Checked uses the pressed drawable; unchecked clears the background to transparent.
	 */
	public void setChecked(boolean checked) {
		if (checked) {
			findViewById(R.id.radioItemLayout).setBackgroundResource(R.drawable.service_layout_pressed_reversed);
		} else {			
			findViewById(R.id.radioItemLayout).setBackgroundColor(Color.TRANSPARENT);
		}
	}

}
