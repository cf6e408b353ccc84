/*
 * An application base that hooks a FollowMeNotifier into the recordings scheduler at start-up. On
 * low memory it clears the bitmap cache, requests garbage collection and logs heap figures in
 * megabytes. Subclasses supply only the log tag used by both callbacks.
 */
package com.welteno.android.core.app;

import android.app.Application;
import android.os.Debug;

import com.welteno.android.core.scheduler.RecordingsSchedulerManager;
import com.welteno.android.core.followme.FollowMeNotifier;
import com.welteno.android.core.util.AppLog;
import com.welteno.android.core.util.bitmap.BitmapDrawableProvider;

import java.util.Locale;

/**
 * Abstract implementation of the {@link Application} class.
 */
public abstract class BaseApplication extends Application {
	/**
	 * Holds the notifier registered with the scheduler in onCreate; nothing shown here removes it.
	 */
	private FollowMeNotifier memoryWatcher;
	
	protected abstract String getLogTag();

	/**
	 * Formats the value as {@code XX.XX MB}.
	 * @param value The value to be formatted.
	 */
	private static final String formatMegabytes(final double value) {
		// For example, 268435456 bytes / 1048576 gives 256.00 MB, with a dot as the decimal
		// separator because of Locale.US.
		return String.format(Locale.US, "%.2f MB", value / (1024 * 1024));
	}
	
	private static void prepare() {
	}
	
	private void registerMemoryWatcher() {
		memoryWatcher = new FollowMeNotifier(getBaseContext());
		// The notifier gets the base context, while the scheduler singleton is looked up with the
		// application context.
		RecordingsSchedulerManager.getInstance(getApplicationContext()).addSchedulerListener(memoryWatcher);
	}
	
	@Override
	public void onCreate() {
		AppLog.d(getLogTag(), "onCreate()");
		
		prepare();		
		
		super.onCreate();
		
		// Registration runs after super.onCreate, so the application is fully created before the
		// scheduler is contacted.
		registerMemoryWatcher();
	}
	
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		
		// Eliminate caches and heap usage
		BitmapDrawableProvider.getInstance(this).clearMemory();
		// gc() is only a request, so the figures below show the heap after it whether or not a
		// collection ran.
		Runtime.getRuntime().gc();
		
		final double maximum = Runtime.getRuntime().maxMemory();
		final double total = Runtime.getRuntime().totalMemory();
		final double free = Runtime.getRuntime().freeMemory();
		// Native allocations live outside the Java heap, so they are reported apart from the max,
		// total and free figures.
		final double nativeHeap = Debug.getNativeHeapAllocatedSize();
		
		final String maximumString = formatMegabytes(maximum);
		final String totalString = formatMegabytes(total);
		final String freeString = formatMegabytes(free);
		final String nativeHeapString = formatMegabytes(nativeHeap);
		
		AppLog.v(getLogTag(), "onLowMemory():\n    -> Max memory:          " + maximumString + "\n    -> Heap size:           " + totalString + "\n    -> Remaining heap size: " + freeString + "\n    -> Native allocations:  " + nativeHeapString);
	}
}
