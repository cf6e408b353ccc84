/*
 * Adapter for a twelve-cell key grid: positions 0 to 8 are digits 1 to 9, 9 is cancel, 10 is zero
 * and 11 is backspace. Each cell's tag carries its key code, and all cells share one click
 * listener, which reads the tag. A recycled view is reused only when it is of the needed button
 * type; otherwise a new button sized from the cell dimensions is made.
 */
package com.welteno.android.core.widgets.parental;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;

import com.welteno.android.core.widgets.CustomFontButton;
import com.welteno.android.core.widgets.DimenIds;
import com.welteno.android.core.widgets.DrawableResources;
import com.welteno.android.core.widgets.StringRes;

public class PinPadAdapter extends BaseAdapter {

	private Context context;
	private View.OnClickListener clickListener;
	/**
	 * Applied to the cancel cell on each getView; setCancelEnabled refreshes the grid so the
	 * change shows.
	 */
	private boolean cancelEnabled = true;

	public PinPadAdapter(Context context, View.OnClickListener clickListener) {
		this.context = context;
		this.clickListener = clickListener;
	}

	private AbsListView.LayoutParams createCellParams() {
		return new AbsListView.LayoutParams((int) context.getResources().getDimension(DimenIds.pinWidgetNumericPadCellWidth),
				(int) context.getResources().getDimension(DimenIds.pinWidgetNumericPadCellHeight));
	}

	private ImageButton obtainImageButton(View convertView) {
		ImageButton rv = null;

		// A recycled CustomFontButton offered to the backspace cell fails this check, so a fresh
		// ImageButton is built instead.
		if (convertView != null && convertView instanceof ImageButton) {
			rv = (ImageButton) convertView;
		} else {
			rv = new ImageButton(context);
			rv.setLayoutParams(createCellParams());
		}

		return rv;
	}

	private CustomFontButton obtainCustomButton(View convertView) {
		CustomFontButton rv = null;

		if (convertView != null && convertView instanceof CustomFontButton) {
			rv = (CustomFontButton) convertView;
		} else {
			rv = new CustomFontButton(context);
			rv.setLayoutParams(createCellParams());
		}

		return rv;
	}

	public void setCancelEnabled(boolean cancelEnabled){
		this.cancelEnabled = cancelEnabled;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// 0-9 numbers + backspace + cancel
		return 12;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rv = null;

		switch (position) {
		case 11:
			ImageButton back = obtainImageButton(convertView);
			back.setImageResource(DrawableResources.button_remove);
			// Tag -1 makes the widget remove the last digit; -2 below makes it cancel.
			back.setTag(-1);
			back.setOnClickListener(clickListener);
			rv = back;
			break;

		case 9:
			CustomFontButton cancel = obtainCustomButton(convertView);
			cancel.setText(StringRes.button_cancel);
			cancel.setTag(-2);
			cancel.setOnClickListener(clickListener);
			cancel.setEnabled(cancelEnabled);
			rv = cancel;
			break;

		case 10:
			CustomFontButton zero = obtainCustomButton(convertView);
			zero.setText(String.valueOf(0));
			zero.setTag(0);
			zero.setOnClickListener(clickListener);
			rv = zero;
			break;

		default:
			CustomFontButton digit = obtainCustomButton(convertView);
			// Positions 0 to 8 map to digits 1 to 9: position 4 shows "5" with tag 5.
			digit.setText(String.valueOf(position + 1));
			digit.setTag(position + 1);
			digit.setOnClickListener(clickListener);
			rv = digit;
			break;
		}

		return rv;
	}

}
