/*
 * Clicking the contract radio button swaps the hint of the shared contract-or-PESEL field to the
 * contract-number text, finding the field through the dialog's root view.
 */
package com.welteno.android.module.registration;

import android.view.View;
import android.widget.EditText;

class ContractHintClickListener implements View.OnClickListener {

	final ManualRegistrationDialog dialog;
	final View view;
	
	ContractHintClickListener(ManualRegistrationDialog dialog, View view) {
		this.dialog = dialog;
		this.view = view;
	}
	
	@Override
	public void onClick(View v) {
		((EditText)view.findViewById(R.id.editTextContractOrPesel)).setHint(R.string.registration_hint_contract_nr);
	}
}
