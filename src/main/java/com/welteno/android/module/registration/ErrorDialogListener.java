/*
 * Handles the registration error popup by comparing the pressed label with the activity's strings:
 * Try again restarts registration with the stored arguments, the manual button opens manual entry,
 * and any other label finishes the activity.
 */
package com.welteno.android.module.registration;

import com.welteno.android.core.widgets.popup.PopupCallback;
import com.welteno.ilite.starter.devreg.Credentials;

import java.io.Serializable;

class ErrorDialogListener implements PopupCallback{

    final boolean manualEntryFlag;
    final  RegistrationMainActivity activity;
    Credentials pendingCredentials;
    boolean forceRegistration;
    Serializable pendingExtra;

    ErrorDialogListener(RegistrationMainActivity activity, boolean manualEntryFlag){
        this.activity = activity;
        this.manualEntryFlag = manualEntryFlag;
    }

    /**
     * Stores what Try again passes to startRegistrationTask; until this is called those are null,
     * false and null. Returns this so it can be chained into addListener.
     */
    public PopupCallback setArguments(Credentials credentials, boolean forceRegistration, Serializable extra){
        this.pendingCredentials = credentials;
        this.forceRegistration = forceRegistration;
        this.pendingExtra = extra;
        return this;
    }

    @Override
    public void onAction(String action){
        if (action.equals(activity.getString(R.string.button_try_again))){
            activity.startRegistrationTask(pendingCredentials, forceRegistration, pendingExtra);
        } else if (action.equals(activity.getString(R.string.registration_button_manual))){
            activity.showManualEntryDialog(manualEntryFlag);
        } else {
            activity.finish();
        }
    }
}
