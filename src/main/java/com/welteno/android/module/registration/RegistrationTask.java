/*
 * Runs RegistrationManager.register off the UI thread and routes the status on the UI thread.
 * doInBackground unpacks credentials, force flag and extra into fields that handleResult passes on
 * to the next dialog; onPreExecute shows the fragment container and handleResult hides it.
 * Cancelling shows a progress dialog and interrupts the work; onCancelled then dismisses it and
 * finishes the activity, and handleResult does not run.
 */
package com.welteno.android.module.registration;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;

import com.welteno.android.core.scheduler.RecordingsSchedulerManager;
import com.welteno.android.core.fragments.ProgressDialogFragment;
import com.welteno.android.core.registration.AccountManager;
import com.welteno.android.core.registration.RegistrationManager;
import com.welteno.android.core.registration.RegistrationStatus;
import com.welteno.android.core.registration.UpnpDevice;
import com.welteno.android.core.util.AppLog;
import com.welteno.ilite.multiroom.MultiroomException;
import com.welteno.ilite.starter.devreg.Account;
import com.welteno.ilite.starter.devreg.Credentials;

import java.io.Serializable;

class RegistrationTask extends AsyncTask<Serializable, Void, RegistrationStatus> implements RegistrationCancelListener{

    final RegistrationMainActivity activity;

    ProgressDialogFragment progressDialog;

    /**
     * Written in the background by performRegistration and read on the UI thread by handleResult.
     */
    Credentials credentials;
    Boolean forceRegistration;
    Serializable extra;

    RegistrationTask(RegistrationMainActivity activity) {
        this.activity = activity;
    }

    /**
     * params must come as credentials, Boolean force flag, extra, the order startRegistrationTask
     * uses; a wrong type fails the cast. extra is used as the device only when it is a UpnpDevice,
     * so null or any other extra registers without one.
     */
    protected RegistrationStatus performRegistration(Serializable... params) {
        credentials = (Credentials) params[0];
        forceRegistration = (Boolean) params[1];
        extra = params[2];

        UpnpDevice upnpDevice = extra != null &&
                extra instanceof UpnpDevice
            ? (UpnpDevice)extra
            : null;


        // If register throws MultiroomException the message is logged and ERROR_GENERAL is
        // returned.
        RegistrationStatus status = RegistrationStatus.ERROR_GENERAL;
        try {
            status = RegistrationManager.register(credentials, upnpDevice, activity);
            // When cancelled after register returns, this undoes the result: a success is
            // unregistered, and a pending multi-account or limit state is cleaned up.
            if (isCancelled()){
                if (status == RegistrationStatus.SUCCESS) {
                    RegistrationManager.unregister();
                } else if (status == RegistrationStatus.ERROR_DEVICES_LIMIT_EXCEEDED ||
                        status == RegistrationStatus.MULTIPLE_ACCOUNTS_AVAILABLE) {
                    RegistrationManager.cleanup();
                }
            }


        } catch (MultiroomException e) {
        	AppLog.e("RegistrationMainActivity", e.getMessage());
        }

        return status;
    }

    @Override
    public void cancel() {
        // Clearing the flag keeps finish from running cleanup, as performRegistration itself
        // undoes a result that arrives after cancellation; cancel(true) interrupts the worker
        // thread.
        activity.deregisterOnFinish = false;
        progressDialog = ProgressDialogFragment.newInstance();
        progressDialog.show(activity.getSupportFragmentManager(), activity.getString(R.string.registration_cancelling_label));
        super.cancel(true);
    }

    protected void handleResult(RegistrationStatus status) {
        activity.findViewById(R.id.fragmentContainer).setVisibility(View.INVISIBLE);
        
        // With this cleared, a later Back press no longer cancels this finished task, and
        // onRestart's no-work check can pass.
        activity.cancelListener = null;
        switch (status) {
        case SUCCESS:
        	activity.setResult(Activity.RESULT_OK);

            // Success sets RESULT_OK, clears the flag so finish keeps the registration, reconnects
            // the scheduler with the application context, then finishes.
            activity.deregisterOnFinish = false;
            RecordingsSchedulerManager.getInstance(activity.getApplicationContext()).
                    reconnect(activity.getApplicationContext());
        	activity.finish();
            break;

        // Both statuses leave a pending state, so the flag makes finish clean it up unless a later
        // result clears it.
        case MULTIPLE_ACCOUNTS_AVAILABLE:
        	activity.deregisterOnFinish = true;
        	activity.showAccountSelectionDialog(credentials, forceRegistration, extra);
            break;

        case ERROR_DEVICES_LIMIT_EXCEEDED:
        	activity.deregisterOnFinish = true;
        	Account rdAccount = AccountManager.getAccount();
        	activity.showMaxDevicesDialog(rdAccount, credentials, forceRegistration, extra);
            break;

        default:
            // ALLOWANCE_TIME_AVAILABLE still reports RESULT_OK to the caller, though the
            // error-style popup is shown.
            if (status == RegistrationStatus.ALLOWANCE_TIME_AVAILABLE){
                activity.setResult(Activity.RESULT_OK);
            }
            activity.showRegistrationError(status, credentials, forceRegistration, extra);
            break;
        }

        super.onPostExecute(status);
    }

    @Override
    protected RegistrationStatus doInBackground(Serializable... params) {
        return performRegistration(params);
    }

    /**
     * onPostExecute is not called for a cancelled task, so this path finishes the activity instead
     * of handleResult; a failing dismiss is logged and does not stop the finish.
     */
    @Override
    protected void onCancelled() {
        try{
            if (progressDialog != null) {
                progressDialog.dismissAllowingStateLoss();
                progressDialog = null;
            }
        } catch (Throwable t) {
            AppLog.e("RegistrationMainActivity", "Cancel progress dialog crashed!", t);
        }
    	activity.finish();
        super.onCancelled();
    }

    @Override
    protected void onPostExecute(RegistrationStatus status) {
        handleResult(status);
    }

    @Override
    protected void onPreExecute() {
        activity.findViewById(R.id.fragmentContainer).setVisibility(View.VISIBLE);
        
        super.onPreExecute();
    }
}
