/*
 * Dialog that reports the device's hardware and display profile as text. collectInfo gathers the
 * CPU architecture, core count, family and features, and the Build brand, model, product and
 * manufacturer. It also gathers the VM heap limit, the display metrics, and the screen-size class
 * and tablet flag from the runtime configuration. HardwareInfo.buildReport turns these into the
 * text shown in a single TextView.
 */
package com.welteno.android.module.settings.dialogs;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welteno.android.core.configuration.RuntimeConfiguration;
import com.welteno.android.core.configuration.RuntimeConfigurationProvider;
import com.welteno.android.core.util.ApplicationUtils;
import com.welteno.android.module.settings.Layouts;
import com.welteno.android.module.settings.Styles;

import hardware.features.CPU;

public class HardwareInfoDialog extends DialogFragment {

	protected static final String TAG = HardwareInfoDialog.class.getSimpleName();
	/**
	 * Set by bindViews and written by showInfo, so bindViews must run first.
	 */
	private TextView infoView = null;

	private void bindViews(View rootLayout) {
		this.infoView = (TextView) rootLayout.findViewById(android.R.id.text1);
	}

	private void showInfo() {
		HardwareInfo hi = collectInfo();
		this.infoView.setText(hi.buildReport(this));
	}

	private HardwareInfo collectInfo() {
		HardwareInfo hardwareInfo = new HardwareInfo();
		hardwareInfo.architecture = ApplicationUtils.getArchitecture();
		hardwareInfo.coreCount = CPU.getCoresCount();
		hardwareInfo.family = CPU.getCPUFamily().name();
		hardwareInfo.features = CPU.getFeatureList();
		hardwareInfo.brand = Build.BRAND;
		hardwareInfo.model = Build.MODEL;
		hardwareInfo.product = Build.PRODUCT;
		hardwareInfo.manufacturer = Build.MANUFACTURER;
		// The largest heap in bytes that this VM will try to use, not the device's total RAM.
		hardwareInfo.maxMemory = Runtime.getRuntime().maxMemory();
		hardwareInfo.dm = getResources().getDisplayMetrics();

		// Needs an attached activity. collectInfo is called only from onCreateView, when one
		// exists.
		RuntimeConfiguration config = RuntimeConfigurationProvider.get(getActivity().getApplicationContext());

		hardwareInfo.size = config.getScreenSize().name();
		hardwareInfo.isTablet = config.isTablet();
		return hardwareInfo;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Applies the app's dialog theme. setStyle must be called before the dialog is created to
		// take effect.
		setStyle(STYLE_NORMAL, Styles.AppTheme_Dialog);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
							 ViewGroup container, Bundle savedInstanceState) {
		View rootLayout = inflater.inflate(Layouts.dialog_hardwareinfo, null, false);

		bindViews(rootLayout);
		showInfo();

		return rootLayout;
	}
}
