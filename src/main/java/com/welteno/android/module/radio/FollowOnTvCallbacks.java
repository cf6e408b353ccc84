/*
 * Handles the two registration outcomes for the activity. On failure it calls showDecoderOff. On
 * success it reads the UDN of the device returned by getSelectedStb and passes it, with the
 * activity's current asset, to MultiroomManager.startFollow.
 */
package com.welteno.android.module.radio;

import com.welteno.android.core.activities.RegistrationCallback;
import com.welteno.android.core.followme.ToastUtils;
import com.welteno.android.core.registration.UpnpDevice;
import com.welteno.android.core.util.AppLog;
import com.welteno.ilite.multiroom.MultiroomManager;

class FollowOnTvCallbacks implements RegistrationCallback {

	final RadioActivity activity;

	FollowOnTvCallbacks(RadioActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRegistrationFailed() {
		activity.showDecoderOff();
	}

	@Override
	public void onRegistrationSuccess() {
		UpnpDevice device = activity.decoderHelper.getSelectedStb();
		String udn = null;
		if (device != null) {
			udn = device.getUdn();
		}

		// udn stays null when no device is selected or the device reports no UDN; in both cases
		// the code logs and shows a long failure toast instead of starting a follow.
		if (udn != null) {
			MultiroomManager.startFollow(udn, activity.currentAsset, 0L, activity);
		} else {
			AppLog.d(RadioActivity.logTag, "No stb detected!");
			ToastUtils.makeToast(activity.getBaseContext(), StringResources.follow_on_tv_failure,
				android.widget.Toast.LENGTH_LONG)
				.show();
		}
	}

}
