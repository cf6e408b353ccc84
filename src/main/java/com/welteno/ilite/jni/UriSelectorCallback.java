/*
 * Receives the provider list that UriSelector's dispatcher forwards for a registered callback id.
 */
package com.welteno.ilite.jni;

import java.util.List;

public interface UriSelectorCallback {
	void onUriSelectorProvidersUpdated(List<UriSelectorProvider> providers);
}
