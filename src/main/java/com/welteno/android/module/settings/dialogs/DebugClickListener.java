/*
 * On click, opens a new HardwareInfoDialog in the settings fragment container under the tag
 * "DebugDialog". The swap is added to the back stack so back restores the previous content;
 * OtherSettingsFragment binds this to the hardware-info button.
 */
package com.welteno.android.module.settings.dialogs;

import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.welteno.android.module.settings.SettingsViewIds;

class DebugClickListener implements View.OnClickListener {

	final OtherSettingsFragment fragment;

	DebugClickListener(final OtherSettingsFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void onClick(final View view) {
		final HardwareInfoDialog dialog = new HardwareInfoDialog();
		final FragmentTransaction transaction = fragment.getFragmentManager().beginTransaction();
		transaction.replace(SettingsViewIds.fragmentContainer, dialog, "DebugDialog");
        transaction.addToBackStack(null);
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		transaction.commit();
	}

}
