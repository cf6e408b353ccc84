/*
 * Loads the runtime configuration and logs device information on every run. It then sets up
 * logging, initializes the device and validates it, but only on ARM processors.
 */
package com.welteno.android.core.activities;

import android.content.Context;

import com.welteno.android.core.configuration.RuntimeConfiguration;
import com.welteno.android.core.configuration.RuntimeConfigurationProvider;
import com.welteno.android.core.util.ApplicationUtils;

/**
 * Default initializer performing some fundamental initialization routines along with device verifications.
 */
final class DefaultInitializer implements Initializer {
	@Override
	public void initialize(Context context) {
		/*
		 * Load runtime configuration properties.
		 */
		RuntimeConfiguration provider = RuntimeConfigurationProvider.get(context);
		SplashScreenActivity.logDeviceInfo(context, provider);

		boolean cpuSupported = ApplicationUtils.isArmArchitecture();
		if (cpuSupported) {
			// On a non-ARM CPU these three steps are skipped, and SplashMessageHandler later shows
			// the unsupported-CPU dialog instead.
			SplashScreenActivity.initLogging(context);
			SplashScreenActivity.initDevice(context);
			SplashScreenActivity.validateDevice();
		}
	}
}
