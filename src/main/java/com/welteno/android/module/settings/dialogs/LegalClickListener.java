/*
 * Opens the legal information screen. On click it fills a HeaderDetailsFragment with the legal
 * title and the full legal text; unlike About, there is no full/lite choice. It replaces the
 * settings fragment container's content, on the back stack so back restores what was shown before.
 */
package com.welteno.android.module.settings.dialogs;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.welteno.android.module.settings.SettingsViewIds;
import com.welteno.android.module.settings.Strings;

class LegalClickListener implements View.OnClickListener {

	final OtherSettingsFragment fragment;

	LegalClickListener(final OtherSettingsFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void onClick(final View view) {
		final HeaderDetailsFragment dialog = new HeaderDetailsFragment();
		final Bundle args = new Bundle();
		// These keys match the ones HeaderDetailsFragment reads.
		args.putCharSequence("com.welteno.android.module.settings.view.dialogs:header", fragment.getText(Strings.general_legal_information));
		args.putCharSequence("com.welteno.android.module.settings.view.dialogs:details", fragment.getText(Strings.settings_legal_content_full));
		dialog.setArguments(args);

		final FragmentTransaction transaction = fragment.getFragmentManager().beginTransaction();
		transaction.replace(SettingsViewIds.fragmentContainer, dialog, HeaderDetailsFragment.TAG);
		transaction.addToBackStack(null);
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		transaction.commit();
	}

}
