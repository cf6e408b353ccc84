package com.obmelia.drmagent.v2.internal.download;

import com.obmelia.drmagent.v2.DRMError;
import com.obmelia.drmagent.v2.internal.DRMAgentNativeBridge;
import com.obmelia.drmagent.v2.internal.DRMContentImpl;
import com.obmelia.drmagent.v2.internal.DRMUtilities;
import com.obmelia.drmagent.v2.internal.cache.CacheManager;
import com.obmelia.drmagent.v2.internal.cache.CachedMediaInfo;
import com.obmelia.drmagent.v2.internal.cache.CachedSegment;
import com.obmelia.drmagent.v2.internal.cache.ValidationOptions;
import com.obmelia.drmagent.v2.internal.cache.ValidationStats;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Download and play helper class. Runs a background download thread for a
 * content item, using the cached item created by its
 * {@link AbstractDownloadSource}.
 */
public final class DownloadAndPlayHelper {
	
	static String logTag = "DownloadAndPlayHelper";

	volatile Thread downloadThread;

	AtomicInteger counter = new AtomicInteger(0);

	DRMContentImpl content;

	AbstractDownloadSource source;

	/**
	 * The download request.
	 */
	DownloadConfig request;

	/**
	 * The cached item created by the source for the request.
	 */
	SegmentCacher cachedItem;

	NativeDownloadListener errorHandler;
	
	int maxAttempts = 2;
	
	int prefetchCount = 3;
	
	int mode = 1;
	
	/**
	 * Flag indicating whether a fatal, non-recoverable error has occured during
	 * the download.
	 */
	volatile boolean fatalError = false;

	/**
	 * Flag indicating whether or not the downloader should continue running.
	 */
	volatile boolean running = true;

	/**
	 * Flag indicating whether the content is available. It is reset when the
	 * download is started.
	 */
	public AtomicBoolean available = new AtomicBoolean(false);

	/**
	 * Wait interval between successive attempts.
	 */
	int waitInterval = 5;
		
	/**
	 * Indicates whether the caching of this item should be persisted or not.
	 */
	boolean persistent = false;

	/**
	 * Default constructor.
	 * 
	 * @param content
	 *            The content opened into download mode.
	 * @param source
	 *            The source downloading the data.
	 * @param request
	 *            The incoming request for the download, used to create the
	 *            cached item through
	 *            {@link AbstractDownloadSource#createCachedItem(DownloadConfig)}.
	 * @param errorHandler
	 * 	          The error handler to invoke when the download fails.
	 * @param prefetchCount
	 * 			  The number of items to prefetch ahead of the current one being played.
	 * @param maxAttempts
	 * 			  The maximal number of download attempts for a particular segment.
	 * @param mode
	 * 			  The download mode.
	 * @param persistent 
	 * 			  Whether the cached handle should exists after this download has been processed.
	 */
	public DownloadAndPlayHelper(DRMContentImpl content, AbstractDownloadSource source, DownloadConfig request,
			NativeDownloadListener errorHandler, int prefetchCount, int maxAttempts, int mode, boolean persistent) {
		this.content = content;
		this.source = source;
		this.request = request;
		this.persistent = persistent;
		// The source must override createCachedItem; the base version throws
		// UnsupportedOperationException, which would escape from this constructor.
		this.cachedItem = this.source.createCachedItem(request);
		this.errorHandler = errorHandler;
		this.maxAttempts = maxAttempts;
		this.prefetchCount = prefetchCount;
		this.mode = mode;
	}

	/**
	 * Collects the next item of each iterator that has one, advancing those
	 * iterators.
	 */
	static List<CachedSegment> collectNextItems(List<ListIterator<CachedSegment>> iterators) {
		List<CachedSegment> items = new ArrayList<>();
		// Exhausted iterators are skipped, so the result can be shorter than the iterator list,
		// and is empty once all are exhausted.
		for (ListIterator<CachedSegment> iterator : iterators) {
			if (iterator.hasNext()) {
				items.add(iterator.next());
			}
		}
		return items;
	}

	/**
	 * Marks the download session as over: what it cached is available, and a new session may be
	 * started. awaitThreadStop waits for this.
	 */
	static void updateStatus(DownloadAndPlayHelper helper) {
		helper.available.set(true);
		helper.downloadThread = null;
	}

	/**
	 * Flags a fatal error, so that every job of the session stops at its next
	 * checkForInterruption.
	 */
	static void abortCaching(DownloadAndPlayHelper helper) {
		helper.fatalError = true;
	}

	/**
	 * Throws if a fatal error was detected or the current thread was interrupted.
	 */
	static void checkForInterruption(DownloadAndPlayHelper helper) throws InterruptedException {
		// The fatal flag is checked first, and both conditions surface as InterruptedException, so
		// callers stop on one path; isInterrupted leaves the thread's interrupt status set.
		if (helper.fatalError) {
			throw new InterruptedException("Fatal error detected, will throw exception as expected");
		}
		if (Thread.currentThread().isInterrupted()) {
			throw new InterruptedException("Interrupt detected, will throw exception as expected");
		}
	}

	/**
	 * Cancels the current and all pending downloads and reports the error, if
	 * any, to the error handler.
	 */
	static void handleError(DownloadAndPlayHelper helper, BlockingQueue<? extends Future<?>> pending,
			Future<?> current, Throwable cause, DRMError error) {
		if (cause != null) {
			DRMUtilities.logError(logTag, "Error received: " + cause.getMessage(), cause);
		}
		if (current != null) {
			// cancel(true) also interrupts a task already running; current may be null when
			// nothing is in flight.
			current.cancel(true);
		}
		for (Future<?> pendingFuture : pending) {
			pendingFuture.cancel(true);
		}
		// A null error only cancels; nothing is reported to the handler.
		if (error != null && helper.errorHandler != null) {
			helper.errorHandler.onError(error);
		}
	}

	/**
	 * Validates the given item and the upcoming item of each iterator, without
	 * advancing the iterators.
	 * 
	 * @return Whether the validation made the cached media item dirty.
	 */
	static boolean validateItems(CachedSegment item, List<ListIterator<CachedSegment>> first,
			List<ListIterator<CachedSegment>> second) {
		ValidationOptions options = new ValidationOptions();
		options.cleanup = false;
		options.cached = false;
		ValidationStats state = new ValidationStats();
		// Results are combined with a non-short-circuit OR, so every item is still validated after
		// one turns dirty.
		boolean dirty = CacheManager.validateMediaInfoPart(item, state);
		for (ListIterator<CachedSegment> iterator : first) {
			if (iterator.hasNext()) {
				dirty |= CacheManager.validateMediaInfoPart(iterator.next(), state);
				// Stepping back after next() leaves each iterator where the caller had it.
				iterator.previous();
			}
		}
		for (ListIterator<CachedSegment> iterator : second) {
			if (iterator.hasNext()) {
				dirty |= CacheManager.validateMediaInfoPart(iterator.next(), state);
				iterator.previous();
			}
		}
		if (dirty) {
			DRMUtilities.logDebug(logTag, "Validation made cached media item 'dirty'");
		}
		return dirty;
	}

	/**
	 * Start the download process thread, if it is not running yet. This call
	 * blocks until the thread has signaled that it started. To check whether
	 * the content is available, use the {@link #available} flag.
	 */
	public final void startDownload() {
		// A fresh latch per call; the download thread counts it down once it has started.
		final CountDownLatch latch = new CountDownLatch(1);
		// Cleared on every call, even when the thread is already running.
		available.set(false);
		// Only the first call starts a thread; later calls reset the flag and return at once.
		if (downloadThread == null) {
			DRMUtilities.logDebug(logTag, "Not all segments available, activating download process thread");
			downloadThread = new Thread(new CacheLoader(this, latch), "INSIDE/DownloadAndPlayThread");
			downloadThread.start();
			try {
				// On interrupt this returns without the start signal, so the thread may not have
				// begun yet.
				latch.await();
			} catch (InterruptedException e) {
				DRMUtilities.logWarning(logTag, "Interrupted while waiting for download thread to be started");
			}
		}
	}

	/**
	 * Set the wait interval between successive attempts to download a segment.
	 * 
	 * @param waitInterval
	 *            The wait interval.
	 */
	public final void setWaitInterval(int waitInterval) {
		this.waitInterval = waitInterval;
	}

	/**
	 * Stop the downloader thread. Will ask the download thread to stop itself.
	 */
	public final void stop() {
		// Applies to the thread calling stop, not to the download thread.
		DRMAgentNativeBridge.disableHTTPCachingForThread();
		// Cleared before the interrupt so the thread sees the flag once it wakes.
		this.running = false;
		// Read the field once so the null check and interrupt use the same thread.
		Thread downloadThread = this.downloadThread;
		if (downloadThread != null) {
			DRMUtilities.logDebug(logTag, "Stopping download thread ...");
			downloadThread.interrupt();
		}
	}
	
	public final void awaitThreadStop() {
		if (downloadThread != null) {
			// The loop ends only when the downloadThread field becomes null; polls every 150 ms
			// while the thread is alive.
			Thread thread;
			while ((thread = downloadThread) != null) {
				if (thread.isAlive()) {
					DRMUtilities.logDebug(logTag ,"Waiting for download thread to die ...");
					try {
						Thread.sleep(150);
					} catch (InterruptedException e) {
						// ignored
					}
				}
			}
			// Cleared only when a download thread had been started.
			this.content =null;
		}
	}

}
