/*
 * Callback that receives a clicked view together with the item bound to it.
 */
package com.welteno.android.module.dashboard;

import android.view.View;

import com.welteno.android.core.data.Identifiable;

public interface ItemClickListener<T extends Identifiable> {
	void onItemClick(View view, T item);
}
