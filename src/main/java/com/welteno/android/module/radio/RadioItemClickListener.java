/*
 * Handles a tap on a list row by marking the row selected and asking the fragment's listener to
 * play that row's channel.
 */
package com.welteno.android.module.radio;

import android.view.View;
import android.widget.AdapterView;

import com.welteno.android.core.util.AppLog;
import com.welteno.ilite.starter.devreg.DevregException;

class RadioItemClickListener implements AdapterView.OnItemClickListener {

	final RadioListFragment fragment;

	RadioItemClickListener(RadioListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (fragment.listener != null) {
			fragment.selectPosition(position);
			// The selection is marked before playing, so it stays even when playAsset throws; both
			// caught exceptions are logged, not rethrown.
			try {
				fragment.listener.playAsset(fragment.adapter.getAsset(position));
			} catch (IllegalStateException e) {
				AppLog.e(RadioListFragment.logTag, e.getMessage());
			} catch (DevregException t) {
				AppLog.e(RadioListFragment.logTag, t.getMessage());
			}
		}
	}

}
