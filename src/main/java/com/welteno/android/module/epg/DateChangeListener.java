/*
 * Scrolls the owning day fragment to the Date carried by a position change, unless the owner's
 * autoScroll flag is cleared.
 */
package com.welteno.android.module.epg;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Date;

class DateChangeListener implements PropertyChangeListener {
    final DayEpgFragment owner;

    DateChangeListener(DayEpgFragment owner) {
        this.owner = owner;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        if(owner.autoScroll) {
            Date date = (Date)evt.getNewValue();
            owner.scrollToTime(date);
        }

        // The flag is re-armed after every event, so clearing autoScroll suppresses exactly one
        // scroll.
        owner.autoScroll = true;
    }
}
