/*
 * Searches the network for set-top boxes in the background and decides the next registration step
 * on the activity. onPreExecute shows the fragment container, doInBackground calls StbSearcher,
 * and onPostExecute hides the container again and branches on the result. The task also serves as
 * the activity's cancel listener, and cancelling it finishes the activity.
 */
package com.welteno.android.module.registration;

import android.os.AsyncTask;
import android.view.View;

import com.welteno.android.core.registration.StbSearcher;
import com.welteno.android.core.registration.UpnpDevice;
import com.welteno.android.core.util.AppLog;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

class StbListLoadTask extends AsyncTask<Void, Void, ArrayList<UpnpDevice> > implements RegistrationCancelListener {

	final RegistrationMainActivity activity;
	
	StbListLoadTask(RegistrationMainActivity activity){
		this.activity = activity;
	}
	
	protected ArrayList<UpnpDevice> loadStbList(Void... params){
		ArrayList<UpnpDevice> stbList = new ArrayList<UpnpDevice>();
		try {
			// Search failures are logged and the empty list is returned, which leads to manual
			// entry.
			stbList = StbSearcher.getStbsInNetwork();
		} catch (IllegalStateException e) {
			AppLog.e("RegistrationMainActivity", e.getMessage());
		} catch (InterruptedException e) {
			AppLog.e("RegistrationMainActivity", e.getMessage());
		} catch (ExecutionException e) {
			AppLog.e("RegistrationMainActivity", e.getMessage());
		}
		return stbList;
	}

	@Override
	public void cancel() {
		cancel(true);
		activity.finish();
	}

	protected void onStbsLoaded(ArrayList<UpnpDevice> stbList){
		activity.findViewById(R.id.fragmentContainer).setVisibility(View.INVISIBLE);
		activity.cancelListener = null;
		if(!isCancelled()){
			// No boxes opens manual entry without previous data, exactly one box registers with it
			// directly, and two or more open a selection dialog.
			if (stbList.isEmpty()) {
				activity.showManualEntryDialog(false);
			} else if (stbList.size() == 1) {
				activity.registerWithStb(stbList.get(0));
			} else {
				StbSelectionDialog stbSelectionDialog =	StbSelectionDialog.newInstance(stbList);
				stbSelectionDialog.show(activity.getSupportFragmentManager(), "DIALOG_STB_SELECTION");
    		}
			super.onPostExecute(stbList);
		}
	}

	@Override
	protected ArrayList<UpnpDevice> doInBackground(Void... params) {
		return loadStbList(params);
	}

	@Override
	protected void onPostExecute(ArrayList<UpnpDevice> result) {
		onStbsLoaded(result);
	}

	@Override
	protected void onPreExecute() {
		activity.findViewById(R.id.fragmentContainer).setVisibility(View.VISIBLE);
		super.onPreExecute();
	}
}
