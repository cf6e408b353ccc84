/*
 * Dialog that inflates the factory reset confirmation layout and binds its two buttons. The
 * confirm listener and the cancel listener both only dismiss this dialog.
 */
package com.welteno.android.module.settings.dialogs;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welteno.android.core.util.AppLog;
import com.welteno.android.module.settings.Layouts;
import com.welteno.android.module.settings.SettingsViewIds;

public class FactoryResetConfirmDialog extends DialogFragment {

	/**
	 * Used as the log tag in onCreateView.
	 */
	public static final String TAG = FactoryResetConfirmDialog.class.getSimpleName();

	private void bindConfirmButton(final View rootLayout) {
		// Confirm button
		rootLayout
				.findViewById(SettingsViewIds.factoryResetConfirmButton)
				.setOnClickListener(new FactoryResetConfirmClickListener(this));
	}

	private void bindCancelButton(final View rootLayout) {
		// Cancel button
		rootLayout
				.findViewById(SettingsViewIds.factoryResetCancelButton)
				.setOnClickListener(new FactoryResetCancelClickListener(this));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		AppLog.d(TAG, "onCreateView");
		// Both button ids must be present in this layout. A missing one makes findViewById return
		// null and the binding that follows throws.
		View rootLayout = inflater.inflate(Layouts.dialog_factory_reset_confirm_settings, container);
		bindConfirmButton(rootLayout);
		bindCancelButton(rootLayout);
		return rootLayout;
	}
}
