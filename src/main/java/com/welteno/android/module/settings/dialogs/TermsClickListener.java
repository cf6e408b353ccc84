/*
 * Click handler that resolves the action name for SHOW_TERMS_OF_USE through IntentActions and
 * starts that activity with startActivity, so no result code comes back to the fragment.
 */
package com.welteno.android.module.settings.dialogs;

import android.content.Intent;
import android.view.View;

import com.welteno.android.core.intent.IntentAction;
import com.welteno.android.core.intent.IntentActions;

class TermsClickListener implements View.OnClickListener {

	final OtherSettingsFragment fragment;

	TermsClickListener(final OtherSettingsFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void onClick(final View view) {
		final Intent intent = new Intent(IntentActions.getActionName(fragment.getActivity(), IntentAction.SHOW_TERMS_OF_USE));
		fragment.startActivity(intent);
	}
}
