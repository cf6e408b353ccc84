package com.welteno.android.core.fragments.popups;

/**
 * How to lay out popup action buttons on the screen.
 */
public enum EmbeddedButtonsLayout {
    /**
     * newInstance uses HORIZONTAL when it is given a null layout.
     */
    HORIZONTAL,
    VERTICAL
}
