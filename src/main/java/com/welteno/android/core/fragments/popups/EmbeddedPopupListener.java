/*
 * Callback for EmbeddedPopupFragment results: popup, action id, text and data.
 */
package com.welteno.android.core.fragments.popups;

import android.os.Bundle;

public interface EmbeddedPopupListener {
    void onEmbeddedPopupResult(EmbeddedPopupFragment popup, int actionId, CharSequence actionText, Bundle data);
}
