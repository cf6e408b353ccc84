/*
 * Measures download throughput. DownloadRunnable reads a stream on a background executor and adds
 * each chunk's size to bytesRead. Meanwhile SamplingRunnable, on the handler made in the
 * constructor, calls reportSpeed every intervalMs to turn the count into a speed and reset it. A
 * failed download posts MeasurementDoneRunnable, and stop clears running so the read loop ends at
 * its next pass.
 */
package com.welteno.android.module.settings;

import android.os.Handler;

import com.welteno.android.core.util.ThreadUtils;
import com.welteno.android.core.widgets.PositionListener;

import java.util.concurrent.atomic.AtomicInteger;

class BandwidthMeter {

	final ChartActivity activity;
	Handler handler;
	Runnable samplingTask;
	Runnable resultTask;
	private Runnable downloadTask;
	boolean running;
	AtomicInteger bytesRead;
	PositionListener listener;
	String downloadUrl;
	int intervalMs;
	int bufferSize;

	public synchronized void reportSpeed() {
		// The factor uses integer division. With the default 500 ms it is 2, so 1,048,576 bytes in
		// one interval give 1 × 8 × 2 = 16.
		int factor = 1000 / intervalMs;
		float mbRead = (float) ((bytesRead.get() / 1024.0 / 1024.0) * 8.0);
		listener.onProgress(factor * mbRead);
		// Resetting after each report makes every sample cover only the bytes of its own interval.
		bytesRead.set(0);
	}

	public BandwidthMeter(ChartActivity activity, PositionListener l) {
		super();
		this.activity = activity;
		this.intervalMs = 500;
		this.bufferSize = 1024;
		this.samplingTask = new SamplingRunnable(this);
		this.resultTask = new MeasurementDoneRunnable(this);
		this.downloadTask = new DownloadRunnable(this);
		this.downloadUrl = null;
		this.running = false;
		this.bytesRead = new AtomicInteger(0);
		this.listener = l;
		this.handler = new Handler();
	}

	public boolean isRunning() {
		return running;
	}

	public void start() {
		activity.chartView.setInternetAccess(true);
		ThreadUtils.getParallelExecutor().execute(downloadTask);
	}

	public void stop() {
		running = false;
		handler.removeCallbacksAndMessages(null);

	}

}
