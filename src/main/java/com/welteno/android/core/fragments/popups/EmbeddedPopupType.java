/*
 * Kinds of embedded popup; CONFIRM is used when none is given.
 */
package com.welteno.android.core.fragments.popups;

public enum EmbeddedPopupType {
    ERROR,
    INFO,
    CONFIRM
}
