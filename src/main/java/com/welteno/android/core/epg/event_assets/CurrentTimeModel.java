/*
 * Holds one time shared by all registered listeners and broadcasts each change as a property
 * change event named PROPERTY_CURRENT_TIME.
 */
package com.welteno.android.core.epg.event_assets;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Date;

final class CurrentTimeModel {

    static final String PROPERTY_CURRENT_TIME = "eventAssetsListCurrentTimePosition";

    Date currentTime;

    final PropertyChangeSupport changeSupport;

    {
        changeSupport = new PropertyChangeSupport(this);
        // Starts at construction time, before any list has scrolled.
        currentTime = new Date();
    }

    public Date getCurrentTime() {
        return currentTime;
    }

    void addListener(final PropertyChangeListener listener) {
        changeSupport.addPropertyChangeListener(listener);
    }

    public void setCurrentTime(final Date time) {
        final Date old = currentTime;
        currentTime = time;
        // PropertyChangeSupport skips the event when old and new are equal and non-null, so
        // republishing the same start time scrolls nothing.
        changeSupport.firePropertyChange(PROPERTY_CURRENT_TIME, old, time);
    }

    void removeListener(final PropertyChangeListener listener) {
        changeSupport.removePropertyChangeListener(listener);
    }

}
