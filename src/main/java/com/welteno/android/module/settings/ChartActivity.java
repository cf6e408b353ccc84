/*
 * Shows a live bandwidth chart. A BandwidthMeter downloads from a test URL, and this activity, as
 * its PositionListener, gets each sample in onProgress to plot it, print it and rate it by color
 * and text. The meter starts in onStart and stops in onStop, so it measures only while the screen
 * is visible. Access changes arrive through an InternetAccessListener added in onCreate and
 * onResume and removed in onPause, and a failed download comes back as onDismiss. Views and the
 * meter stay null when onCreate returns early, so the lifecycle methods check them first.
 */
package com.welteno.android.module.settings;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.welteno.android.core.activities.NetAccessActivity;
import com.welteno.android.core.util.AccessListener;
import com.welteno.android.core.util.ActivityWindowUtils;
import com.welteno.android.core.util.NetworkMonitor;
import com.welteno.android.core.widgets.ChartView;
import com.welteno.android.core.widgets.PositionListener;
import com.welteno.android.core.widgets.popup.PopupDialogFragment;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public class ChartActivity extends NetAccessActivity implements
		PositionListener {
	Button stopButton;
	TextView statusLabel;
	TextView infoLabel;
	PopupDialogFragment popupDialog;

	private AccessListener connectivityListener;
	BandwidthMeter bandwidthMeter;
	ChartView chartView;
	private boolean blocked;

	private DecimalFormat speedFormat;

	/**
	 * Speeds below 10 are red, from 10 up to but not including 20 yellow, and 20 or more green, so
	 * 15.2 gives yellow.
	 */
	private int colorForSpeed(float s) {
		return s < 10 ? Color.RED : s < 20 ? Color.YELLOW : Color.GREEN;
	}

	/**
	 * Uses the same 10 and 20 bounds as colorForSpeed, so the info text always matches its color.
	 */
	private int textForSpeed(float s) {
		return s < 10 ? Strings.settings_bandwidth_test_info_weak : s < 20 ? Strings.settings_bandwidth_test_info_medium
				: Strings.settings_bandwidth_test_info_good;
	}

	/**
	 * Left empty so this screen adds nothing here. Lost access is shown by InternetAccessListener
	 * instead.
	 */
	@Override
	protected void showNoInternetAccess() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// When orientation toggling blocks this window, setup stops before any view or meter
		// exists.
		blocked = ActivityWindowUtils.toggleOrientation(this);
		if (blocked) {
			return;
		}

		// A recreated instance closes itself instead of restoring a measurement.
		if (savedInstanceState != null) {
			finish();
			return;
		}
		setContentView(Layouts.chart_activity);

		chartView = (ChartView) findViewById(SettingsViewIds.chartView);
		stopButton = (Button) findViewById(SettingsViewIds.stopBandwidthTestButton);

		statusLabel = (TextView) findViewById(SettingsViewIds.bandwidthLabel);
		infoLabel = (TextView) findViewById(SettingsViewIds.bandwidthInformation);

		// Forcing '.' as the separator prints speeds the same way in every locale, for example 3.5
		// as 3.50 and never 3,50.
		final DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols();
		decimalFormatSymbols.setDecimalSeparator('.');
		speedFormat = new DecimalFormat("0.00");
		speedFormat.setDecimalFormatSymbols(decimalFormatSymbols);

		// The activity is both owner and listener. The meter's Handler is created here on the main
		// thread, so the samples it posts run there and may touch views.
		bandwidthMeter = new BandwidthMeter(this, this);
		stopButton.setOnClickListener(new ChartStopClickListener(this));

		connectivityListener = new InternetAccessListener(this);
		NetworkMonitor.getInstance().addAccessListener(connectivityListener,
				this);
	}

	/**
	 * Closes any no-internet popup and stops listening for access changes while the screen is
	 * paused.
	 */
	@Override
	protected void onPause() {
		if (connectivityListener != null) {
			NetworkMonitor.getInstance().removeAccessListener(
					connectivityListener, this);
		}

		if (popupDialog != null) {
			popupDialog.dismiss();
		}

		super.onPause();
	}

	/**
	 * Stops the download and sampling, so nothing updates views while the screen is hidden.
	 */
	@Override
	protected void onStop() {
		if (bandwidthMeter != null) {
			bandwidthMeter.stop();
		}
		super.onStop();
	}

	@Override
	protected void onResume() {

		if (connectivityListener != null) {
			NetworkMonitor.getInstance().addAccessListener(
					connectivityListener, this);
		}
		super.onResume();
	}

	@Override
	protected void onStart() {
		if (statusLabel != null) {
			statusLabel.setText(Strings.settings_bandwidth_test);
		}
		if (infoLabel != null) {
			infoLabel.setText("");
		}
		if (stopButton != null) {
			stopButton.setText(getResources().getString(
					Strings.settings_bandwidth_test_stop_label));
		}
		// Each start begins a new download, including after coming back from another screen.
		if (bandwidthMeter != null) {
			bandwidthMeter.start();
		}
		if (chartView != null
				&& NetworkMonitor.getInstance().isNetworkUsable(this)) {
			chartView.setInternetAccess(true);
		}
		super.onStart();
	}

	@Override
	public void onDismiss() {
		statusLabel.setText(Strings.settings_bandwidth_test_error);
		infoLabel.setText("");
		stopButton.setText(Strings.settings_bandwidth_test_start_label);
		chartView.setInternetAccess(false);
		bandwidthMeter.stop();
	}

	@Override
	public void onProgress(float speed) {
		chartView.addValue(speed);
		statusLabel.setText(getString(Strings.settings_bandwidth_test_label,
				speedFormat.format(speed)));
		infoLabel.setTextColor(colorForSpeed(speed));
		infoLabel.setText(textForSpeed(speed));
	}
}
