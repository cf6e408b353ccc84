/*
 * Relays download events to an optional delegate listener and logs each one, so a null delegate
 * turns every event into a log-only call. The error and stopped events also take the content's
 * download-and-play identifier out of the owner's pending downloads, while complete, started and
 * segmentDownloaded leave that bookkeeping untouched.
 */
package com.obmelia.drmagent.v2.internal.download;

import com.obmelia.drmagent.v2.DRMContent;
import com.obmelia.drmagent.v2.DRMError;
import com.obmelia.drmagent.v2.download.DownloadManager.DownloadEventListener;

import com.obmelia.drmagent.v2.internal.DRMUtilities;

final class DownloadEventForwarder implements DownloadEventListener {

	/**
	 * Owner reference.
	 */
	final DownloadManagerImpl owner;

	/**
	 * The delegate to invoke on the forwarded events.
	 */
	final DownloadEventListener delegate;

	/**
	 * Internal constructor.
	 */
	DownloadEventForwarder(DownloadManagerImpl owner, DownloadEventListener delegate) {
		this.owner = owner;
		this.delegate = delegate;
	}

	@Override
	public final void complete(DRMContent content, int downloadId, int priority) {
		// The delegate is concatenated into the message, so its toString output is what gets
		// logged.
		DRMUtilities.logDebug("DownloadManager", "Download complete signaled, will propagate: "	+ delegate);
		if (this.delegate != null) {
			this.delegate.complete(content, downloadId, priority);
		}
	}

	@Override
	public final void error(DRMContent content, DRMError error) {
		DRMUtilities.logDebug("DownloadManager", "Error signaled, will propagate: " + delegate + " : " + error);
		if (this.delegate != null) {
			this.delegate.error(content, error);
		}
		// Remove the item from the pending downloads list
		owner.pendingDownloads.remove(content.getDownloadAndPlayIdentifier());
	}

	@Override
	public final void segmentDownloaded(DRMContent content, int downloadId, int priority, int index, int total) {
		DRMUtilities.logDebug("DownloadManager", "Segment downloaded signaled, will propagate: " + delegate);
		if (this.delegate != null) {
			this.delegate.segmentDownloaded(content, downloadId, priority, index, total);
		}
	}

	@Override
	public final void started(DRMContent content, int downloadId, int priority, int expectedSegmentCount) {
		DRMUtilities.logDebug("DownloadManager", "Download start signaled, will propagate: " + delegate);
		if (this.delegate != null) {
			this.delegate.started(content, downloadId, priority, expectedSegmentCount);
		}
	}

	@Override
	public final void stopped(DRMContent content, int downloadId, int priority, int expectedSegmentCount) {
		DRMUtilities.logDebug("DownloadManager", "Download stopped signaled, will propagate: " + delegate);
		if (this.delegate != null) {
			this.delegate.stopped(content, downloadId, priority, expectedSegmentCount);
		}
		// Remove the item from the pending downloads list
		owner.pendingDownloads.remove(content.getDownloadAndPlayIdentifier());
	}

}
