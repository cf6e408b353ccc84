/*
 * Receives the set-top box the user picked from the selection dialog.
 */
package com.welteno.android.module.registration;

import com.welteno.android.core.registration.UpnpDevice;

public interface StbSelectionListener {

	void onStbSelected(UpnpDevice stb);
}
