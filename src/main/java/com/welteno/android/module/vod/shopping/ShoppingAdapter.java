package com.welteno.android.module.vod.shopping;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List of one shopping tab. The rows are read once, in the background, when the adapter is made
 * (each subclass starts the read at the end of its constructor, once its own fields are set); the
 * list stays empty until they arrive.
 */
abstract class ShoppingAdapter<T> extends BaseAdapter {

	final Context	context;
	final List<T>	rows	= new ArrayList<T>();
	private final int	rowLayoutId;

	ShoppingAdapter(Context context, int rowLayoutId) {
		this.context = context;
		this.rowLayoutId = rowLayoutId;
	}

	/** Runs in the background. */
	abstract List<T> loadRows();

	abstract void bindRow(View row, T item);

	void setRows(List<T> loaded) {
		rows.clear();
		rows.addAll(loaded);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return rows.size();
	}

	@Override
	public T getItem(int position) {
		return rows.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView != null ? convertView : LayoutInflater.from(context).inflate(rowLayoutId, parent, false);
		bindRow(row, getItem(position));
		return row;
	}
}
