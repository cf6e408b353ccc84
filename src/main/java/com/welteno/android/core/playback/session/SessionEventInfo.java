/*
 * Pairs an HGM session event with a list of URI selector providers, for delivery to session
 * listeners and for logging. The provider list is never null, because a null argument is replaced
 * by an immutable empty list.
 */
package com.welteno.android.core.playback.session;

import com.welteno.ilite.jni.HGMSessionEvent;
import com.welteno.ilite.jni.UriSelectorProvider;

import java.util.Collections;
import java.util.List;

public class SessionEventInfo {

	HGMSessionEvent event;
	List<UriSelectorProvider> providers;

	SessionEventInfo(HGMSessionEvent event,
			List<UriSelectorProvider> uriSelectorProviders) {
		this.event = event;
		// A non-null list is kept as given, not copied here.
		if (uriSelectorProviders != null) {
			providers = uriSelectorProviders;
		} else {
			providers = Collections.emptyList();
		}

	}

	public HGMSessionEvent getEvent() {
		return event;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		// With status X and no providers the result is { status:"X", providers: [  ] }; event must
		// be non-null or this line throws.
		builder.append("{ status:\"" + event.getSessionStatus() + "\"");
		builder.append(", providers: [ ");

		for (UriSelectorProvider provider : providers) {
			builder.append(provider).append(", ");
		}
		builder.append(" ] }");

		return builder.toString();
	}
}
