/*
 * Drives device registration: onCreate shows a wait screen and loads the STB list, then a chosen
 * STB, a chosen account or a manual entry starts a RegistrationTask, whose result leads to
 * success, account selection, a device-limit dialog or an error popup. cancelListener holds
 * whichever task runs so Back can cancel it. deregisterOnFinish is set while a registration is
 * left pending, cleared on success or cancel, and read by finish to run cleanup.
 */
package com.welteno.android.module.registration;

import android.os.Bundle;

import com.welteno.android.core.registration.RegistrationManager;
import com.welteno.android.core.registration.RegistrationStatus;
import com.welteno.android.core.registration.UpnpDevice;
import com.welteno.android.core.util.ActivityWindowUtils;
import com.welteno.android.core.util.AppLog;
import com.welteno.android.core.util.ThreadUtils;
import com.welteno.android.core.widgets.popup.PopupDialogFragment;
import com.welteno.android.core.widgets.popup.PopupManager;
import com.welteno.android.core.widgets.popup.PopupType;
import com.welteno.ilite.multiroom.MultiroomException;
import com.welteno.ilite.starter.devreg.Account;
import com.welteno.ilite.starter.devreg.Credentials;
import com.welteno.ilite.starter.devreg.CredentialsFactory;

import java.io.Serializable;

public class RegistrationMainActivity extends android.support.v4.app.FragmentActivity 
    implements StbSelectionListener, AccountSelectionCallback, ManualRegistrationListener, MaxDevicesRegisteredListener
{
    private static final String TAG = "RegistrationMainActivity";

    /**
     * Holds the RegistrationTask or StbListLoadTask started last; RegistrationTask.handleResult
     * resets it to null, and onRestart reads null as no work running.
     */
    RegistrationCancelListener cancelListener;
    /**
     * Set by showRegistrationError and cleared only in onCreate; onRestart finishes only while
     * this and cancelListener are both null.
     */
    private PopupDialogFragment dialog;
    /**
     * When true, finish() runs cleanup for a registration left half done.
     */
    boolean deregisterOnFinish = false;

    private WaitFragment waitFragment;

    private boolean blocked;

    /**
     * forceRegistration doubles as the manual-entry flag for the failure text and the manual
     * dialog, and is stored again as the retry's force flag. Both allowance statuses get the
     * registration title and only Close, so any press finishes; other failures get the failure
     * title with Try again, manual entry and Close. The title reads like "<failure label>
     * (<code>)".
     */
    void showRegistrationError(RegistrationStatus status, Credentials credentials, Boolean forceRegistration, Serializable extra){

        boolean manualEntryFlag = forceRegistration;
        String title, body = RegistrationStatus.getFailureText(this, status, manualEntryFlag).toString();
        String[] buttons;

        if (status == RegistrationStatus.ALLOWANCE_TIME_UNAVAILABLE ||
                status == RegistrationStatus.ALLOWANCE_TIME_AVAILABLE){
            title = String.format("%s (%s)", getString(R.string.registration_title), status.getCode());
            buttons = new String[]{getString(R.string.button_close)};
        } else {
            title = String.format("%s (%s)", getString(R.string.registration_failure), status.getCode());
            buttons = new String[]{getString(R.string.button_try_again), getString(R.string.registration_button_manual), getString(R.string.button_close)};
        }

        dialog = PopupManager.show(this, PopupType.ERROR, title, null, body, buttons, false);
        // When show returns null no listener is attached, and the field keeps that null.
        if(dialog != null){
            dialog.addListener(new ErrorDialogListener(this, manualEntryFlag).setArguments(credentials, manualEntryFlag, extra));
        }
    }

    /**
     * A new task per attempt, as an AsyncTask can run only once; keeping it in cancelListener lets
     * onBackPressed cancel it. Arguments reach doInBackground in the order credentials, force
     * flag, extra.
     */
    void startRegistrationTask(Credentials credentials, Boolean forceRegistration, Serializable extra){
        cancelListener = new RegistrationTask(this);

        ThreadUtils.execute((RegistrationTask) cancelListener, credentials, forceRegistration, extra);
    }

    void registerWithStb(UpnpDevice upnpDevice) {
        // Credentials are built from the device's MAC and chip ID. The device itself is passed as
        // the extra so that the task can hand it to register.
        Credentials credentials = CredentialsFactory.credentialsType3(upnpDevice.getMacNumber(), upnpDevice.getChipId());

        startRegistrationTask(credentials, false, upnpDevice);


    }

    final void showMaxDevicesDialog(Account account, Credentials credentials, Boolean forceRegistration, Serializable extra) {
        MaxDevicesRegisteredDialog.newInstance(account, credentials, forceRegistration, extra).
                show(getSupportFragmentManager(), "MAX_DEVICES_REGISTERED");
    }

    final void showAccountSelectionDialog(Credentials credentials, Boolean forceRegistration, Serializable extra) {
        AccountSelectionDialog.newInstance(credentials, forceRegistration, extra).
                show(getSupportFragmentManager(), "DIALOG_ACCOUNT_SELECTION");
    }


    void showManualEntryDialog(boolean forceRegistration) {
        ManualRegistrationDialog.newInstance(forceRegistration).show(getSupportFragmentManager(), "DIALOG_MANUAL_ENTRY");
    }

    /**
     * Adding the wait fragment to the back stack gives the single entry that onBackPressed counts
     * to decide between finishing and popping.
     */
    private void showWaitFragment() {
        waitFragment = new WaitFragment();
        android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragmentContainer, waitFragment, WaitFragment.TAG);
        transaction.addToBackStack(WaitFragment.TAG);
        // fragment open transition
        transaction.setTransition(android.support.v4.app.FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.commit();
    }

    private void startStbListLoad() {
        cancelListener = new StbListLoadTask(this);
        ThreadUtils.execute((StbListLoadTask)cancelListener);
    }


    /**
     * On SUCCESS registration is retried with the same credentials, flag and extra; any other
     * status is logged and shown in the error popup, whose Try again restarts registration with
     * them.
     */
    @Override
    public void onDevicesLoaded(RegistrationStatus status, Account account, Credentials credentials, Boolean forceRegistration,
                                Serializable extra) {
        if (status == RegistrationStatus.SUCCESS){
            startRegistrationTask(credentials, forceRegistration, extra);
        } else {
            AppLog.e(TAG, "Deregistration has failed with status: " + status.name());
            showRegistrationError(status, credentials, forceRegistration, extra);
        }
    }




    @Override
    public void onStbSelected(UpnpDevice upnpDevice) {
        registerWithStb(upnpDevice);
    }

    @Override
    public void onAccountSelected(Account account, Credentials credentials, Boolean forceRegistration, Serializable extra) {
        // Credentials are rebuilt from the chosen account's name and the password of the
        // credentials that led to the selection.
        credentials = CredentialsFactory.credentialsType1(account.getName(), credentials.getPassword());
        startRegistrationTask(credentials, forceRegistration, extra);
    }

    @Override
    public void onManualRegistration(Credentials credentials) {
        // Manual entry always forces registration and passes no extra, so the task registers
        // without a UpnpDevice.
        startRegistrationTask(credentials, true, null);
    }

    /**
     * deregisterOnFinish is true after a multi-account or device-limit result and after a restore
     * in onCreate; success and cancel clear it, so cleanup is then skipped.
     */
    @Override
    public void finish() {
        // A failure in cleanup is logged and does not stop the finish.
        if (deregisterOnFinish) {
            try {
                RegistrationManager.cleanup();
            } catch (MultiroomException e) {
                AppLog.e(TAG, e.getMessage());
            }
        }

        super.finish();
    }

    @Override
    public void onAttachedToWindow(){
    	super.onAttachedToWindow();
    	ActivityWindowUtils.applyLegacyWindowSettings(this);
    }
    
    @Override
    public void onBackPressed() {
        // RegistrationTask.cancel clears deregisterOnFinish, and its onCancelled finishes the
        // activity.
        if (cancelListener != null) {
            cancelListener.cancel();
        }

        // One entry means only the wait fragment is on the stack, so Back finishes the activity
        // instead of popping it.
        if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        blocked = ActivityWindowUtils.toggleOrientation(this);
        if (!blocked) {
            setContentView(R.layout.registration_main_activity);

            // A recreated activity does not resume the flow; it finishes and, with
            // deregisterOnFinish set, runs RegistrationManager.cleanup.
            if (savedInstanceState != null) {
            	deregisterOnFinish = true;
                finish();
            }
            else {
                cancelListener = null;
                dialog = null;

                showWaitFragment();

                startStbListLoad();
            }
        }
    }

    @Override
    protected void onDestroy() {
    	ManualRegistrationDialog.clearLastEntered();
    	super.onDestroy();
    }

    @Override
    protected void onRestart() {
        // dialog is not reset after an error popup, so once one has been shown a restart does not
        // finish here.
        if (cancelListener == null && dialog == null) {
            // no task running and no dialog shown: nothing left to do here
        	finish();
        }
        super.onRestart();
    }


}
