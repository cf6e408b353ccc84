/*
 * Handles a tap in the quality list: a quality differing from the current one is reported and then
 * marked selected, and the window closes in every case.
 */
package com.welteno.android.core.widgets.popup.filter;

import android.view.View;
import android.widget.AdapterView;

class QualityItemClickListener implements AdapterView.OnItemClickListener {
    final QualityPopup qualityPopup;

    QualityItemClickListener(QualityPopup qualityPopup) {
        this.qualityPopup = qualityPopup;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,	long id) {
        String selectedQuality = qualityPopup.adapter.getCategory(position);
        if (!selectedQuality.equals(qualityPopup.adapter.getSelectedCategory())) {
            if (qualityPopup.qualitiesListener!=null) {
            	// Reported before the adapter changes, so the listener still sees the old
            	// selection through getSelectedQualities.
            	qualityPopup.qualitiesListener.onQualitySelected(selectedQuality);
            }
            qualityPopup.adapter.setSelectedCategory(selectedQuality);
            qualityPopup.adapter.notifyDataSetChanged();
        }
        // hidePopup leaves any posted auto-dismiss run in place.
        qualityPopup.hidePopup();
    }
}
