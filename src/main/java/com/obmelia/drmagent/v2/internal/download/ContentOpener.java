/*
 * Reopens a content item on a worker thread and hands the outcome back through an Exchanger: null
 * when the reload succeeded, or the exception that made it fail.
 */
package com.obmelia.drmagent.v2.internal.download;

import com.obmelia.drmagent.v2.DRMContent;
import com.obmelia.drmagent.v2.internal.DRMContentImpl;
import com.obmelia.drmagent.v2.internal.DRMUtilities;

import java.util.concurrent.Exchanger;

final class ContentOpener implements Runnable {

	final DownloadManagerImpl owner;

	/**
	 * The content being opened.
	 */
	final DRMContent content;

	/**
	 * The exchanger used to hand back the outcome of the opening.
	 */
	final Exchanger exchanger;

	/**
	 * Internal constructor.
	 */
	ContentOpener(DownloadManagerImpl owner, DRMContent content, Exchanger exchanger) {
		this.owner = owner;
		this.content = content;
		this.exchanger = exchanger;
	}

	@Override
	public final void run() {
		DRMUtilities.logDebug("DownloadManager", "Initiating download of content: " + content.getOriginalContentURI());
		// Stays null on success, so the party on the other side of the exchange reads null as a
		// successful opening.
		Exception error = null;
		try {
			((DRMContentImpl) content).reloadContent();
			DRMUtilities.logDebug("DownloadManager", "Download of content initiated: " + content.getOriginalContentURI());
		} catch (Exception ex) {
			error = ex;
			DRMUtilities.logError("DownloadManager", "Error occurred while initiating opening of content for download: "
					+ ex.getMessage(), ex);
			// A content whose reload failed is released before the outcome is handed back.
			content.release();
		}
		try {
			// Blocks until another thread calls exchange on the same exchanger; the value received
			// in return is ignored.
			exchanger.exchange(error);
		} catch (InterruptedException e) {
			DRMUtilities.logError("DownloadManager", "Error while exchanging");
		}
	}

}
