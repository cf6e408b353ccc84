/*
 * Runs on a parallel executor. It builds the download URL from the IP address that getStbData
 * returns, opens it with 3 s timeouts, and counts the bytes read into bytesRead while running
 * stays true. The first sample is scheduled once the stream is open. Any throwable posts
 * resultTask to the main handler, and the finally block always cancels further sampling.
 */
package com.welteno.android.module.settings;

import com.welteno.android.core.registration.RegistrationManager;
import com.welteno.android.core.registration.UpnpDevice;
import com.welteno.android.core.util.AppLog;
import com.welteno.ilite.starter.devreg.DevregException;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class DownloadRunnable implements Runnable {

	final BandwidthMeter meter;

	DownloadRunnable(BandwidthMeter meter) {
		this.meter = meter;
	}

	@Override
	public void run() {
		UpnpDevice stbData = null;
		try {
			stbData = RegistrationManager.getStbData();
		} catch (IllegalStateException e) {
			AppLog.e("BandwidthMeter", e.getMessage());
		} catch (DevregException d) {
			AppLog.e("BandwidthMeter", d.getMessage());
		}
		if (stbData != null && stbData.getIpAddress() != null) {
			meter.downloadUrl = meter.activity.getString(
					Strings.settings_bandwidth_test_link, stbData.getIpAddress());
		} else {
			// With no address the URL is null, so opening it below throws and takes the failure
			// path.
			meter.downloadUrl = null;
		}
		InputStream is = null;
		HttpURLConnection c = null;
		byte[] buffer = new byte[meter.bufferSize];
		try {
			c = (HttpURLConnection) (new URL(meter.downloadUrl))
					.openConnection();
			// The same timeout covers connecting and each blocking read.
			c.setConnectTimeout(3000);
			c.setReadTimeout(3000);
			is = c.getInputStream();
			// Set only after the stream opens, so isRunning is false while connecting. stop clears
			// it to end the loop.
			meter.running = true;
			meter.handler.postDelayed(meter.samplingTask, meter.intervalMs);
			while (meter.running) {
				int x = is.read(buffer);
				// Reaching the end of the stream ends the loop without a failure report.
				if (x < 0) {
					break;
				}
				meter.bytesRead.addAndGet(x);
			}
			is.close();
		} catch (Throwable t) {
			// Posted rather than called, because onDismiss updates views and this runs on a
			// background thread.
			meter.handler.post(meter.resultTask);
			AppLog.e("BandwidthMeter", "downloadTask:" + meter.downloadUrl	+ " " + t.getLocalizedMessage());
			meter.running = false;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					// do nothing
				}
			}
			meter.handler.removeCallbacks(meter.samplingTask);
		}
	}
}
