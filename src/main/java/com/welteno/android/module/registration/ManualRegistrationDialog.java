/*
 * Manual registration form in a dialog, where the user enters a contract number or PESEL and a
 * password, chosen by radio buttons. onCreateView inflates the layout and stores it in rootView,
 * which the helper listeners and setRegisterEnabled read. It then attaches a text watcher that
 * enables the register button only while both fields are filled, and binds the click handlers. The
 * static lastEntered keeps the last submitted values across instances, so a new dialog created
 * with SHOW_PREVIOUS_DATA can prefill them. Cancelling finishes the activity.
 */
package com.welteno.android.module.registration;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;

public class ManualRegistrationDialog extends DialogFragment {

	private TextWatcher textWatcher;
	ManualRegistrationListener listener;
	View rootView;

	/**
	 * RegisterClickListener writes this on submit; it is shared by all instances until
	 * clearLastEntered sets it to null.
	 */
	static ManualRegistrationData lastEntered;
	
	private void bindButtons(View view) {
        RadioButton contractRadio = (RadioButton) view.findViewById(R.id.radioContract);
        contractRadio.setOnClickListener(new ContractHintClickListener(this, view));
        
        RadioButton peselRadio = (RadioButton) view.findViewById(R.id.radioPesel);
        peselRadio.setOnClickListener(new PeselHintClickListener(this, view));
        
        Button registerButton = (Button) view.findViewById(R.id.buttonRegister);
        registerButton.setOnClickListener(new RegisterClickListener(this, view));
        
        ImageButton infoButton = (ImageButton) view.findViewById(R.id.buttonTextContractOrPeselInfo);
        infoButton.setOnClickListener(new InfoClickListener(this, view));
        
        infoButton = (ImageButton) view.findViewById(R.id.buttonPasswordInfo);
        infoButton.setOnClickListener(new PasswordInfoClickListener(this));
	}

	private void setListener(ManualRegistrationListener listener) {
		this.listener = listener;
	}

	/**
	 * The flag only decides whether onCreateView may reuse lastEntered; it neither sets nor clears
	 * it.
	 */
	public static ManualRegistrationDialog newInstance(boolean canShowPreviousData) {
		ManualRegistrationDialog c = new ManualRegistrationDialog();
        Bundle args = new Bundle();
        args.putBoolean("SHOW_PREVIOUS_DATA", canShowPreviousData);
        c.setArguments(args);
        return c;
	}

	/**
	 * Requires onCreateView to have run, because rootView is null before then.
	 */
	final void setRegisterEnabled(boolean status) {
		((Button)rootView.findViewById(R.id.buttonRegister)).setEnabled(status);
	}

    public static void clearLastEntered() {
    	lastEntered = null;
	}

	private void attachTextWatchers() {
		EditText contract = (EditText)rootView.findViewById(R.id.editTextContractOrPesel);
		EditText password = (EditText)rootView.findViewById(R.id.editTextPassword);
		textWatcher = new RegistrationTextWatcher(this, contract, password);
		// One watcher serves both fields, since it checks both lengths on every change.
		password.addTextChangedListener(textWatcher);
		contract.addTextChangedListener(textWatcher);
	}

	@Override
	public void onAttach(Activity activity) {
		// The hosting activity must implement ManualRegistrationListener or this cast fails.
		setListener((ManualRegistrationListener) getActivity());
		super.onAttach(activity);
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		getActivity().finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rootView = null;
		setStyle(STYLE_NORMAL, R.style.AppTheme_Dialog);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_manual_registration_entry, container, false);
		rootView = view;
		EditText editTextPassword = (EditText) rootView.findViewById(R.id.editTextPassword);
		EditText editTextContract = (EditText) rootView.findViewById(R.id.editTextContractOrPesel);
		editTextPassword.setTypeface(Typeface.DEFAULT);
		editTextPassword.setTransformationMethod(new PasswordTransformationMethod());
		RadioButton contractRadio = (RadioButton) view.findViewById(R.id.radioContract);
        RadioButton peselRadio = (RadioButton) view.findViewById(R.id.radioPesel);
	    attachTextWatchers();
        bindButtons(view);
        // Prefill is skipped when restoring from saved state, when the caller disallowed it, or
        // when nothing has been submitted yet.
        if (savedInstanceState == null
        		&& getArguments().getBoolean("SHOW_PREVIOUS_DATA")
        		&& lastEntered != null) {
        	//załadowanie uprzednio wprowadzonych danych
        	editTextContract.setText(lastEntered.contractNumber);
        	// Places the cursor after the restored text.
        	editTextContract.setSelection(lastEntered.contractNumber.length());
        	editTextPassword.setText(lastEntered.password);
        	if(lastEntered.isContract)
        		contractRadio.setChecked(true);
        	else
        		peselRadio.setChecked(true);
        	// Forces the button on even when a restored field is empty, overriding whatever state
        	// the watchers set while the text was filled in.
        	setRegisterEnabled(true);
        }
		return view;
	}
}
