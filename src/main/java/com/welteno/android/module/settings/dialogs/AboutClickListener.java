/*
 * Opens the About screen. On click it builds a HeaderDetailsFragment whose header is the about
 * title and whose details are the full or lite about text, chosen by the flag
 * OtherSettingsFragment passes in. It then swaps that fragment into the settings fragment
 * container.
 */
package com.welteno.android.module.settings.dialogs;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.welteno.android.module.settings.SettingsViewIds;
import com.welteno.android.module.settings.Strings;

class AboutClickListener implements View.OnClickListener {

	final OtherSettingsFragment fragment;
	final boolean showFullContent;

	AboutClickListener(final OtherSettingsFragment fragment, final boolean showFullContent) {
		super();
		this.fragment = fragment;
		this.showFullContent = showFullContent;
	}

	@Override
	public void onClick(final View view) {
		final HeaderDetailsFragment dialog = new HeaderDetailsFragment();
		final Bundle args = new Bundle();
		// These argument keys must match the strings HeaderDetailsFragment reads, or it shows
		// empty text.
		args.putCharSequence("com.welteno.android.module.settings.view.dialogs:header", fragment.getText(Strings.settings_about));
		args.putCharSequence("com.welteno.android.module.settings.view.dialogs:details",
				showFullContent ? fragment.getText(Strings.settings_about_content_full) : fragment.getText(Strings.settings_about_content_lite));
		dialog.setArguments(args);

		final FragmentTransaction transaction = fragment.getFragmentManager().beginTransaction();
		transaction.replace(SettingsViewIds.fragmentContainer, dialog, HeaderDetailsFragment.TAG);
		// The back stack entry lets the back button reverse the replace and restore whatever the
		// container held before.
		transaction.addToBackStack(null);
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		transaction.commit();
	}

}
