/*
 * Shows the account list in a dialog and reports a pick to the hosting activity. newInstance
 * stores the optional credentials, manual-registration flag and user data in the fragment
 * arguments, and onAttach takes the activity as the callback. onCreateView builds the list and
 * wires its adapter to an AccountSelectionForwarder, which reads those arguments back when a row
 * is clicked. Cancelling the dialog finishes the activity.
 */
package com.welteno.android.module.registration;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.welteno.ilite.starter.devreg.Credentials;

import java.io.Serializable;

public class AccountSelectionDialog extends DialogFragment {

	AccountSelectionCallback listener;
	
	static AccountSelectionDialog newInstance(Credentials credentials, Boolean manualRegistration, Serializable userData) {
		AccountSelectionDialog c = new AccountSelectionDialog();
		// Arguments are set only when at least one value is non-null; with all three null the
		// dialog has no argument bundle, which the forwarder handles by checking for null.
		if ( ( userData != null ) || ( manualRegistration != null ) || ( credentials != null ) ) {
			Bundle args = c.getArguments();
			if ( args == null ) {
				args = new Bundle();
			}
			if ( userData != null ) {
				args.putSerializable( "com.welteno.android.module.registration.AccountSelectionDialog:UserData", userData );
			}
			if ( manualRegistration != null ) {
				args.putSerializable( "com.welteno.android.module.registration.AccountSelectionDialog:ManualRegistration", manualRegistration );
			}
			if ( credentials != null ) {
				args.putSerializable( "com.welteno.android.module.registration.AccountSelectionDialog:Credentials", credentials );
			}
			c.setArguments(args);
		}
		return c;
	}
	
    /**
     * @param listener the listener to set
     */
    private void setListener(AccountSelectionCallback listener) {
    	this.listener = listener;
    }
    
    @Override
    public void onAttach(Activity activity) {
    	// The hosting activity must implement AccountSelectionCallback, otherwise this cast throws
    	// ClassCastException on attach.
    	setListener((AccountSelectionCallback) getActivity());
    	super.onAttach(activity);
    }

	@Override
	public void onCancel(DialogInterface dialog) {
		// Backing out of the choice ends the whole activity rather than returning to an earlier
		// step.
		getActivity().finish();
		super.onCancel(dialog);
	}
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NORMAL, R.style.AppTheme_Dialog);
    }
       
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_registration_account_selection, container, false);
		ListView deviseList = (ListView) view.findViewById(R.id.accountSelectionlistView);
		AccountSelectionAdapter deviceListAdapter = new AccountSelectionAdapter(getActivity());
		deviceListAdapter.setOnAccountSelectedListener( new AccountSelectionForwarder( this ) );
		deviseList.setAdapter( deviceListAdapter );
		return view;
	}
}
