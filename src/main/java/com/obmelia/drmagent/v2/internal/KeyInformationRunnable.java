/*
 * Runs on a worker thread that nativeRetriveKeyInformation starts. It fetches key information for
 * one URI from the content's key extension manager and hands it over through an Exchanger to the
 * thread waiting for it.
 */
package com.obmelia.drmagent.v2.internal;

import com.obmelia.drmagent.v2.internal.keyextensions.KeyExtensionManager.KeyInformation;

import java.net.URI;
import java.util.concurrent.Exchanger;

final class KeyInformationRunnable implements Runnable {

	final DRMContentImpl content;
	final URI uri;
	final Exchanger exchanger;

	KeyInformationRunnable(final DRMContentImpl content, final URI uri, final Exchanger exchanger) {
		this.content = content;
		this.uri = uri;
		this.exchanger = exchanger;
	}

	@Override
	public final void run() {
		KeyInformation ki = null;
		try {
			// The finally offers null if the lookup throws. An exception from either the lookup or
			// the exchange is only logged.
			try {
				ki = this.content.getKeyExtensionManager().getKeyInformation(uri.toString());
				DRMUtilities.logDebug("DRMAgentNativeBridge", "Key information received, pursuing exchange");
			} finally {
				// Always hand over a result so the waiting thread is released
				exchanger.exchange(ki);
			}
		} catch (final Exception e) {
			DRMUtilities.logError("DRMAgentNativeBridge", "Error occurred during key information retrieval: " + e.getMessage(), e);
		}
	}

}
