/*
 * Lists the registered devices of an account and lets one be deregistered. newInstance stores the
 * account and the optional credentials, flag and user data as arguments. onCreateView shows a
 * progress dialog and starts a DevicesLoadTask for the account. DeregisterTask later reads the
 * same arguments back to report through MaxDevicesRegisteredListener. Running tasks are kept in
 * pendingTasks so onDetach can cancel them.
 */
package com.welteno.android.module.registration;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.welteno.android.core.fragments.ProgressDialogFragment;
import com.welteno.android.core.util.ThreadUtils;
import com.welteno.ilite.starter.devreg.Account;
import com.welteno.ilite.starter.devreg.Credentials;

import java.io.Serializable;
import java.util.LinkedHashSet;
import java.util.Set;

public class MaxDevicesRegisteredDialog extends DialogFragment {
	
	static final String tag = MaxDevicesRegisteredDialog.class.getName();
	ProgressDialogFragment progressDialog;
	private ListView devicesList;
	RegisteredDevicesAdapter adapter;
	MaxDevicesRegisteredListener listener;
	/**
	 * Holds tasks started from this dialog; DeregisterTask removes itself on completion or
	 * cancellation, and onDetach cancels and clears whatever is left.
	 */
	final Set<AsyncTask<?, ?, ?>> pendingTasks = new LinkedHashSet<AsyncTask<?, ?, ?>>();
	
	static MaxDevicesRegisteredDialog newInstance(Account account, Credentials creds, Boolean manualRegistration, Serializable userData) {
		MaxDevicesRegisteredDialog c = new MaxDevicesRegisteredDialog();
		
		Bundle args = c.getArguments();
		if ( args == null ) {
			args = new Bundle();
		}
		
		// The account is stored even when null; the other values are stored only when non-null, so
		// readers check containsKey for them.
		args.putSerializable("com.welteno.android.module.registration.MaxDevicesRegisteredDialog:Account", account);
		if ( manualRegistration != null ) {
			args.putSerializable("com.welteno.android.module.registration.MaxDevicesRegisteredDialog:ManualRegistration", manualRegistration);
		}
		if ( userData != null ) {
			args.putSerializable("com.welteno.android.module.registration.MaxDevicesRegisteredDialog:UserData", userData);
		}
		if ( creds != null ) {
			args.putSerializable("com.welteno.android.module.registration.MaxDevicesRegisteredDialog:Credentials", creds);
		}
		
		c.setArguments(args);
		return c;
	}

    /**
     * 
     * @param listener the listener to set
     */
	private void setListener(MaxDevicesRegisteredListener listener) {
    	this.listener = listener;
    }
    
    @Override
    public void onAttach(Activity activity) {
    	setListener((MaxDevicesRegisteredListener) getActivity());
    	super.onAttach(activity);
    }

	@Override
	public void onCancel(DialogInterface dialog) {
		// Cancelling the dialog ends the whole activity.
		getActivity().finish();
	}
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NORMAL, R.style.AppTheme_Dialog);
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A new progress dialog is created on every view creation and kept in the field so that
		// DeregisterTask can close it.
		progressDialog = ProgressDialogFragment.newInstance();
		View view = inflater.inflate(R.layout.max_devices_registered, container, false);
		devicesList = (ListView) view.findViewById(R.id.registeredDevicesList);
		Account account = (Account) getArguments().getSerializable("com.welteno.android.module.registration.MaxDevicesRegisteredDialog:Account");

		progressDialog.show(getFragmentManager(), null);
		adapter = new RegisteredDevicesAdapter(getActivity());
		devicesList.setAdapter(adapter);

		DevicesLoadTask loadTask = new DevicesLoadTask(this);
		pendingTasks.add(loadTask);

		// The account read from the arguments is the load task's only parameter.
		ThreadUtils.execute(loadTask, new Account[]{account});

        return view;
	}

	@Override
	public void onDetach() {
		// Iterates over a copy because the loop removes entries from pendingTasks, which would
		// otherwise throw ConcurrentModificationException.
		for (AsyncTask<?, ?, ?> task : new LinkedHashSet<AsyncTask<?, ?, ?>>(pendingTasks)) {
			try {
				// Cancels with interruption; any exception is swallowed so every task is still
				// removed and super.onDetach runs.
				task.cancel(true);
			} catch(Throwable ignored) {
			} finally {
				pendingTasks.remove(task);
			}
		}
		super.onDetach();
	}
	
}
