/*
 * Loads the devices registered to an account on a worker thread and hands them to a
 * MaxDevicesRegisteredDialog. doInBackground passes the Account array to
 * MobileDevicesManager.getDevicesForAccount. onPostExecute then removes this task from the
 * dialog's pendingTasks and dismisses and clears its progressDialog. Only while the dialog is
 * still attached does it give the adapter a DeregisterRequestListener and the list, then refresh
 * it; cancelling also removes the task from pendingTasks.
 */
package com.welteno.android.module.registration;

import android.os.AsyncTask;

import com.welteno.android.core.registration.MobileDevicesManager;
import com.welteno.ilite.starter.devreg.Account;
import com.welteno.ilite.starter.devreg.Device;

import java.util.List;

class DevicesLoadTask extends AsyncTask {

  final MaxDevicesRegisteredDialog fragment;

  DevicesLoadTask( MaxDevicesRegisteredDialog fragment ) {
    this.fragment = fragment;
  }

  protected List<Device> loadDevices( Account... params ) {
    return MobileDevicesManager.getDevicesForAccount( params[0] );
  }

  protected void showDevices( List<Device> result ) {
    fragment.pendingTasks.remove( this );
    if( fragment.progressDialog != null ) {
      fragment.progressDialog.dismissAllowingStateLoss();
      fragment.progressDialog = null;
    }
    // getActivity returns null once the dialog is detached, so the result is then dropped, though
    // pendingTasks and progressDialog have already been cleared above.
    if( fragment.getActivity() != null ) {
      fragment.adapter.setCallback( new DeregisterRequestListener( fragment ) );
      fragment.adapter.setDevices( result );
      fragment.adapter.notifyDataSetChanged();
    }
  }

  @SuppressWarnings( "unchecked" )
  @Override
  protected Object doInBackground( Object[] params ) {
    // execute must receive an Account[] itself for this cast to succeed. Only the first account
    // is used.
    return loadDevices( ( Account[] )params );
  }

  @Override
  protected void onCancelled() {
    super.onCancelled();
    fragment.pendingTasks.remove( this );
  }

  @SuppressWarnings( "unchecked" )
  @Override
  protected void onPostExecute( Object result ) {
    showDevices( ( List<Device> ) result);
  }
}
