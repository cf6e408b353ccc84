/*
 * Receives PopupFragment results; cancelling reports id -1 with null text and data.
 */
package com.welteno.android.core.fragments.popups;

import android.os.Bundle;

public interface PopupListener {
    void onPopupResult(PopupFragment popup, int actionId, CharSequence actionText, Bundle data);
}
