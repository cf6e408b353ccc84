/*
 * Posted with a delay by QualityPopup.showAtBottom; when run it dismisses the popup, which also
 * unposts it.
 */
package com.welteno.android.core.widgets.popup.filter;

class AutoDismissRunnable implements Runnable {
    final QualityPopup qualityPopup;
    
    AutoDismissRunnable(QualityPopup qualityPopup) {
        this.qualityPopup = qualityPopup;
    }

    @Override
    public void run() {
        qualityPopup.dismiss();
    }
}
