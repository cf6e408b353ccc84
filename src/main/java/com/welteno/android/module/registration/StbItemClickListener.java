/*
 * Handles a tap in the STB selection list. It logs the position and device name, passes the device
 * at that position in the shared list to the dialog's listener if one is set, and dismisses the
 * dialog either way.
 */
package com.welteno.android.module.registration;

import android.view.View;
import android.widget.AdapterView;

import com.welteno.android.core.registration.UpnpDevice;
import com.welteno.android.core.util.AppLog;

import java.util.ArrayList;

class StbItemClickListener implements android.widget.AdapterView.OnItemClickListener {

	final StbSelectionDialog dialog;
	final ArrayList stbs;
	
	StbItemClickListener(StbSelectionDialog dialog, ArrayList stbs) {
		this.dialog = dialog;
		this.stbs = stbs;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		AppLog.d("RegistrationStbSelectionDialog", "RegistrationStbSelectionDialog.onItemClick " + position + ", " + ((UpnpDevice) stbs.get(position)).getFriendlyName());
		if (dialog.listener != null) {
			dialog.listener.onStbSelected((UpnpDevice) stbs.get(position));
		}
        dialog.dismiss();
	}

}
