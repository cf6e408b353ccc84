/*
 * Click handler that closes the rename dialog fragment it was built with, leaving the typed name
 * unused.
 */
package com.welteno.android.core.widgets;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
	final RenameDeviceFragment fragment;

	CancelClickListener(RenameDeviceFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.dismiss();
	}
}
