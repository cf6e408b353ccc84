/*
 * Turns each access-change notification into a setEnabled call on the wrapped IconButton.
 */
package com.welteno.android.core.widgets;

import com.welteno.android.core.util.AccessListener;

class EnableListenerAdapter implements AccessListener {
	final IconButton view;

	EnableListenerAdapter(IconButton view) {
		this.view = view;
	}

	@Override
	public void onAccessChanged(boolean isEnabled) {
		view.setEnabled(isEnabled);
	}

}
