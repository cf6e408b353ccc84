/*
 * Shows an info popup for the contract-or-PESEL field of the manual registration dialog. When the
 * info button is clicked, it picks the popup's title and help text according to which radio button
 * is checked.
 */
package com.welteno.android.module.registration;

import android.view.View;
import android.widget.RadioButton;

import com.welteno.android.core.widgets.popup.PopupManager;
import com.welteno.android.core.widgets.popup.PopupType;

/*
 * listener który wyświetla okienka z podpowiedziami do okienka rejestracji ręcznej
 */
class InfoClickListener implements View.OnClickListener {
	final ManualRegistrationDialog dialog;
	final View view;
	
	InfoClickListener(ManualRegistrationDialog dialog, View view) {
		this.dialog = dialog;
		this.view = view;
	}
	
	@Override
	public void onClick(View v) {
		RadioButton peselRadio = (RadioButton) view.findViewById(R.id.radioPesel);
		// Any state other than the PESEL radio being checked, including neither button selected,
		// shows the contract-number help.
		if (peselRadio.isChecked()) {
			String title = dialog.getString(R.string.registration_pesel);
			PopupManager.show(dialog.getActivity(), PopupType.INFO, title, null, dialog.getString(R.string.registration_help_pesel), new String[]{dialog.getString(R.string.button_close)}, false);
		} else {
			String title = dialog.getString(R.string.registration_contract_number);
			PopupManager.show(dialog.getActivity(), PopupType.INFO, title, null, dialog.getString(R.string.registration_help_contract_nr), new String[]{dialog.getString(R.string.button_close)}, false);
		}
	}
}
