/*
 * Holds one shared Date and notifies registered PropertyChangeListeners each time it is set, under
 * the property name "currentPosition". Listeners are added and removed through the package-private
 * methods, and readers call getPosition to get the last value.
 */
package com.welteno.android.module.epg;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Date;

class CurrentPositionModel {
    private final PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);
    private Date position;

    CurrentPositionModel() {
    }

    public Date getPosition() {
        return this.position;
    }

    void addListener(PropertyChangeListener listener) {
        this.changeSupport.addPropertyChangeListener(listener);
    }

    public void setPosition(Date position) {
        Date old = this.position;
        this.position = position;
        // PropertyChangeSupport fires nothing when old and new are equal and non-null, so setting
        // a Date with the same instant notifies no one.
        this.changeSupport.firePropertyChange("currentPosition", old, position);
    }

    void removeListener(PropertyChangeListener listener) {
        this.changeSupport.removePropertyChangeListener(listener);
    }
}
