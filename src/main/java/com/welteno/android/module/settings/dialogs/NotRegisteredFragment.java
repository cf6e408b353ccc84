/*
 * Shown by SettingsRootFragment in the inner container when the device is not both registered and
 * valid. It displays one of two explanations.
 */
package com.welteno.android.module.settings.dialogs;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welteno.android.core.util.AppLog;
import com.welteno.android.module.settings.Layouts;
import com.welteno.android.module.settings.SettingsViewIds;
import com.welteno.android.module.settings.Strings;

public class NotRegisteredFragment extends Fragment {
	public static final String TAG = NotRegisteredFragment.class.getSimpleName();

	@Override
	public View onCreateView(LayoutInflater inflater,
							 ViewGroup container,
							 Bundle savedInstanceState) {
		AppLog.d(TAG, "onCreateView");
		View rootLayout = inflater.inflate(Layouts.dialog_not_registered_settings,
				null,
				false);
		// The creator must set the arguments. SettingsRootFragment puts IS_REGISTERED in them.
		Bundle arguments = getArguments();
		boolean isRegistered = arguments.getBoolean("IS_REGISTERED");
		TextView textView = (TextView) rootLayout.findViewById(SettingsViewIds.otherSettingsTextView);
		// true means the device is registered but failed validation, so the not-verified text is
		// shown. false gives the not-registered text.
		if (isRegistered) {
			textView.setText(Strings.settings_device_is_not_verified);

		} else {
			textView.setText(Strings.settings_device_is_not_registered);
		}
		return rootLayout;
	}
}
