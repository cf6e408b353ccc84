/*
 * When the password info button is clicked, shows an info popup with the letter-password title,
 * its help text and a single close button, taking strings from the dialog and showing the popup on
 * its activity.
 */
package com.welteno.android.module.registration;

import android.view.View;

import com.welteno.android.core.widgets.popup.PopupManager;
import com.welteno.android.core.widgets.popup.PopupType;

/**
 * 
 * klasa odpowiada za wyświetlenie podpowiedzi szczegółowej hasła do rejestracji
 *
 */
class PasswordInfoClickListener  implements View.OnClickListener {
	final ManualRegistrationDialog dialog;
	
	PasswordInfoClickListener(ManualRegistrationDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		String title = dialog.getString(R.string.registration_letter_password);
		PopupManager.show(dialog.getActivity(), PopupType.INFO, title, null, dialog.getString(R.string.registration_help_letter_password), new String[]{dialog.getString(R.string.button_close)}, false);
	}

}
