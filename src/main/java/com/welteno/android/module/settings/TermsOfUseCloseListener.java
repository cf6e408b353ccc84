/*
 * Click handler that closes the given TermsOfUseActivity and reports result code 2.
 */
package com.welteno.android.module.settings;

import android.view.View;

class TermsOfUseCloseListener implements View.OnClickListener {

	final TermsOfUseActivity activity;

	TermsOfUseCloseListener(final TermsOfUseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final View view) {
		// The result is set before finish so the caller receives it.
		activity.setResult(2);
		activity.finish();
	}

}
