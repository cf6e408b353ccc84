/*
 * Handles the outcome of the PIN dialog that ProviderClickListener.showParentalDialog shows, and
 * opens the provider only after a correct PIN.
 */
package com.welteno.android.module.vod;

import com.welteno.android.core.lazy.MediaItem;
import com.welteno.android.core.widgets.parental.PinResultListener;

class ParentalCallback implements PinResultListener {
    final ProviderClickListener clickHandler;
    final MediaItem item;

    ParentalCallback(ProviderClickListener onClickListener, MediaItem mediaItem) {
        this.clickHandler = onClickListener;
        this.item = mediaItem;
    }

    /**
     * This is the last step of the gated path: click, then registration, then PIN, then open. A
     * PIN failure or a dismissed dialog leaves the user on the provider grid.
     */
    public void onPinSuccess() {
        this.clickHandler.openProvider(this.item);
    }

    public void onPinFailure() {
    }

    public void onPinDismissed() {
    }
}
