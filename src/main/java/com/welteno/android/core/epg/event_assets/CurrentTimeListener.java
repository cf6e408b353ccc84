/*
 * Scrolls its fragment's list to each new time published on the shared CurrentTimeModel.
 */
package com.welteno.android.core.epg.event_assets;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Date;

class CurrentTimeListener implements PropertyChangeListener  {

    final EventAssetsListFragment fragment;

    CurrentTimeListener(final EventAssetsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        if (evt.getPropertyName().equals(CurrentTimeModel.PROPERTY_CURRENT_TIME)) {
            final Object value = evt.getNewValue();
            // Skipped while this fragment is itself publishing a time; set during the scroll so a
            // publish caused by that scroll is ignored rather than looping.
            if (value != null && (value instanceof Date) && !fragment.updatingPosition) {
                fragment.updatingPosition = true;
                fragment.scrollToTime((Date)value);
                fragment.updatingPosition = false;
            }
        }
    }

}
