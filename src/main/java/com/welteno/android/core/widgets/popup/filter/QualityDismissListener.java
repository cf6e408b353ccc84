/*
 * Tells the quality popup's visibility listener, if one is set, each time its window closes,
 * including closes from a tap, an outside touch or the auto-dismiss timer.
 */
package com.welteno.android.core.widgets.popup.filter;

import android.widget.PopupWindow;

class QualityDismissListener implements PopupWindow.OnDismissListener {
    final QualityPopup qualityPopup;

    QualityDismissListener(QualityPopup qualityPopup) {
        this.qualityPopup = qualityPopup;
    }

    @Override
    public void onDismiss() {
        QualityVisibilityListener listener = qualityPopup.getOnQualitiesPopupVisibilityChangeListener();
        if (listener != null) {
            listener.onPopupDismissed(qualityPopup);
        }
    }
}
