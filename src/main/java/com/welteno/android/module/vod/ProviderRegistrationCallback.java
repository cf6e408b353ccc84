/*
 * Continues the gated provider-click path once registration has finished: a successful
 * registration shows the PIN dialog for the clicked item.
 */
package com.welteno.android.module.vod;

class ProviderRegistrationCallback implements com.welteno.android.core.activities.RegistrationCallback {
    final ProviderClickListener clickHandler;

    ProviderRegistrationCallback(ProviderClickListener onClickListener) {
        this.clickHandler = onClickListener;
    }

    /**
     * The item comes from the click listener, so the PIN dialog and the later openProvider call
     * both act on the item that was clicked.
     */
    public void onRegistrationSuccess() {
        this.clickHandler.showParentalDialog(this.clickHandler.item);
    }

    public void onRegistrationFailed() {

    }
}
