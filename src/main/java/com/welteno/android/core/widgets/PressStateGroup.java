/*
 * Keeps the pressed state of registered IconButtons in line with one selected button class.
 * Buttons are matched by runtime class, so all buttons of one class press together.
 */
package com.welteno.android.core.widgets;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

class PressStateGroup {
    /**
     * The copy-on-write set lets buttons be added or removed while setSelectedType iterates.
     */
    private final Set<IconButton> pressables = new CopyOnWriteArraySet<IconButton>();
    private Class<?> selectedType;

    public Class<?> getSelectedType() {
        return selectedType;
    }

    public void addPressable(IconButton pressable) {
        pressables.add(pressable);
    }

    public void setSelectedType(Class<?> selectedType) {
        // Reselecting the same class does nothing; otherwise only buttons of the old or the new
        // class are updated.
        if (this.selectedType != selectedType) {
            Class<?> prevType = this.selectedType;
            this.selectedType = selectedType;
            for (IconButton pressable : pressables) {
                boolean newPressed = pressable.getClass() == selectedType;
                if (newPressed || pressable.getClass() == prevType)// pressable was pressed or became pressed, notify
                {
                    pressable.setPressed(newPressed);
                }
            }
        }
    }

    public void removePressable(IconButton iconButton) {
        pressables.remove(iconButton);
    }
}
